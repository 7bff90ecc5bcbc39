package com.zalneno.inshian.view.user;

import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.zalneno.inshian.QLApplication;
import com.zalneno.inshian.task.OssAsyncTask;
import com.zalneno.inshian.task.TaskMessage;
import com.zalneno.inshian.utils.Constants.OssRequestInfo;

/**
 * Uploads a picture to an avatar key through the OSS SDK for the profile screens. The listener's
 * onOssPostExecute gets the key in msg.obj and as the result, or "" when the upload failed.
 */
class AvatarUploadTask extends OssAsyncTask<Void, Void, String> {

	/** The image bucket, as upLoadService uses for thumbnails. */
	private static final String BUCKET = "zalneno-image";

	private final String filePath;

	AvatarUploadTask(String key, String filePath, OnOssTaskListener listener) {
		super(new TaskMessage(0, key), OssRequestInfo.METHOD_CREATEFILE, listener);
		this.filePath = filePath;
	}

	@Override
	protected String doInBackground(Void... params) {
		OSSFile file = QLApplication.ossService.getOssFile(
				QLApplication.ossService.getOssBucket(BUCKET), (String) msg.obj);
		try {
			file.setUploadFilePath(filePath, "image/png");
			file.upload();
			return (String) msg.obj;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
