/*
 * Records and runs transfers between the cloud bucket and the phone. download and upload both call
 * begin first, which saves a cloud row with status 0 and a task row pointing at it. They then
 * start the SDK's background transfer, whose callbacks call end; end posts to the main thread to
 * store the final status and show a toast. The static uploading counter is raised in upload and
 * lowered in end for uploads only. url and begin read the current VDCSession, so transfers need a
 * logged-in session.
 */
package com.zalneno.inshian.view.cloud;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.zalneno.inshian.QLApplication;
import com.zalneno.inshian.dao.cloudDao;
import com.zalneno.inshian.dao.taskDao;
import com.zalneno.inshian.event.CloudJobItem;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.VDCSession;
import com.zalneno.inshian.model.cloud;
import com.zalneno.inshian.model.task;
import com.zalneno.inshian.utils.MLog;
import com.zalneno.inshian.utils.OssUntils;
import com.zalneno.inshian.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 云空间与手机之间的上传和下载。每次传输记成一条cloud记录和一条指向它的task记录（任务类型UPLOAD或DOWNLOAD），
 * 传输列表从中读取。cloud记录：objectkey为对象的URL、filepath为本地文件、status 0传输中/1完成/2失败；
 * superDir为-2、文件名为空，目录缓存的列表、搜索和按key的查找都不会取到它
 */
class CloudTransfer {
	/** task的类型：0是订单的素材上传 */
	static final int UPLOAD = 1;
	static final int DOWNLOAD = 2;

	/** 正在上传的个数，随CloudJobItem发出，为0时云空间页刷新 */
	private static int uploading = 0;

	/**
	 * 把文件下载到手机的下载目录，完成后提示保存位置
	 */
	static void download(cloud item) {
		// Type 0 is refused before begin runs, so a refused download leaves no record in the
		// transfer list.
		if (item.getType() == 0) {
			MLog.showToast(QLApplication.getsInstance(), "文件夹不能下载");
			return;
		}
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		dir.mkdirs();
		// The row is written before the transfer starts so both callbacks can capture it; the
		// target is the public Downloads directory plus the item's file name.
		final cloud row = begin(DOWNLOAD, item.getObjectkey(), new File(dir, item.getFilename()).getAbsolutePath(), item.getType());
		file(item.getObjectkey()).downloadToInBackground(row.getFilepath(), new GetFileCallback() {
			@Override
			public void onSuccess(String objectKey, String filePath) {
				end(DOWNLOAD, row, 1, "已下载到：" + filePath);
			}

			@Override
			public void onProgress(String objectKey, int byteCount, int totalSize) {
			}

			@Override
			public void onFailure(String objectKey, OSSException ossException) {
				// The failure message shows the local target path, not the object key.
				end(DOWNLOAD, row, 2, "下载失败：" + row.getFilepath());
			}
		});
		MLog.showToast(QLApplication.getsInstance(), "开始下载：" + item.getFilename());
	}

	/**
	 * 把本地文件上传为key
	 */
	static void upload(String path, String key) {
		final cloud row = begin(UPLOAD, key, path, OssUntils.gettyped(path));
		// The counter is raised before the try, so the FileNotFoundException branch still reaches
		// end and lowers it again, keeping the count balanced.
		uploading++;
		OSSFile file = file(key);
		try {
			file.setUploadFilePath(path, StringUtils.getContentType(path));
			file.uploadInBackground(new SaveCallback() {
				@Override
				public void onSuccess(String objectKey) {
					end(UPLOAD, row, 1, "上传完成：" + objectKey);
				}

				@Override
				public void onProgress(String objectKey, int byteCount, int totalSize) {
				}

				@Override
				public void onFailure(String objectKey, OSSException ossException) {
					end(UPLOAD, row, 2, "上传失败：" + row.getFilepath());
				}
			});
		} catch (FileNotFoundException e) {
			// setUploadFilePath throws when the local file is missing; the row is marked 2 and the
			// toast and CloudJobItem are still sent through end.
			end(UPLOAD, row, 2, "上传失败：" + path);
		}
	}

	/**
	 * 某一类的传输记录，没有登录时为空
	 */
	static ArrayList<cloud> list(int type) {
		ArrayList<cloud> rows = new ArrayList<cloud>();
		// With no session the list stays empty; url would also fail without one.
		if (InShianManager.getInstance().getVDCSession() != null) {
			for (cloud c : new taskDao().selectCloudTask(type)) {
				// Null entries from the query are dropped rather than shown.
				if (c != null)
					rows.add(c);
			}
		}
		return rows;
	}

	/**
	 * 传输记录里的对象key（去掉URL前缀）
	 */
	static String key(cloud row) {
		// Strips the prefix by its length: the row holds url(key), so removing url("") gives back
		// key, e.g. "<prefix>a/b.png" returns "a/b.png". This holds only while the session's
		// bucket is the one the row was written under.
		return row.getObjectkey().substring(url("").length());
	}

	/**
	 * Builds the object's full URL from the current session's bucket name; a null session fails
	 * here.
	 */
	private static String url(String key) {
		return "http://" + InShianManager.getInstance().getVDCSession().getSzBucketName()
				+ ".oss-cn-beijing.aliyuncs.com/" + key;
	}

	/**
	 * SDK handle for key in the bucket given by OssUntils.bucket(); both transfer directions go
	 * through it.
	 */
	private static OSSFile file(String key) {
		return QLApplication.ossService.getOssFile(OssUntils.bucket(), key);
	}

	/**
	 * Inserts first, then reads the row back by URL so the returned object carries its database
	 * id. The task row needs that id, and end's update needs it too.
	 */
	private static cloud begin(int type, String key, String path, int fileType) {
		VDCSession s = InShianManager.getInstance().getVDCSession();
		cloudDao cdao = new cloudDao();
		cdao.insert(new cloud(0, url(key), path, null, 0L, 0, fileType, 0, -2,
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), s.getnCustomerID()));
		// 刚插入的一条：同一URL的记录里最后读到的
		cloud row = cdao.select(url(key));
		// taskstatus 4：订单的任务管理不会把它当成待办
		new taskDao().insert(new task(type, row.getId(), 4, s.getnCustomerID(), 0, 1));
		return row;
	}

	/**
	 * 在主线程记下结果并提示；上传结束时发出CloudJobItem
	 */
	private static void end(final int type, final cloud row, final int status, final String text) {
		// SDK callbacks may arrive off the main thread; posting here puts the toast, the update
		// and the uploading change on one thread. With two uploads running, the first to finish
		// sends 1 and the second sends 0.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// row is the object begin returned, so update writes the status to that same
				// record.
				row.setStatus(status);
				new cloudDao().update(row);
				MLog.showToast(QLApplication.getsInstance(), text);
				if (type == UPLOAD)
					EventBus.getDefault().post(new CloudJobItem(row, --uploading));
			}
		});
	}
}
