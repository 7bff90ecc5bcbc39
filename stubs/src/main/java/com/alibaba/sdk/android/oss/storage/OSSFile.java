// Replacement for the old OSS Android SDK, written for this project: an object uploaded from or downloaded to a local file.
package com.alibaba.sdk.android.oss.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

public class OSSFile extends OSSObject {
	private String uploadFilePath;
	private String contentType;

	public OSSFile(OSSBucket bucket, String objectKey) {
		super(bucket, objectKey);
	}

	public void setUploadFilePath(String filePath, String contentType) throws FileNotFoundException {
		if (filePath == null || !new File(filePath).isFile())
			throw new FileNotFoundException(filePath);
		this.uploadFilePath = filePath;
		this.contentType = contentType;
	}

	@Override
	void upload(TaskHandler handler, Object callback) throws OSSException {
		if (uploadFilePath == null)
			throw new OSSException(objectKey, new IllegalStateException("no upload file path set"));
		File src = new File(uploadFilePath);
		try {
			store(new FileInputStream(src), src.length(), handler, callback);
		} catch (FileNotFoundException e) {
			throw new OSSException(objectKey, e);
		}
	}

	/** The same as {@link #uploadInBackground}: the local store needs no resuming. */
	public TaskHandler ResumableUploadInBackground(SaveCallback callback) {
		return uploadInBackground(callback);
	}

	/** Copies the object to the local path on a worker thread, reporting progress, then success or failure. */
	public TaskHandler downloadToInBackground(final String filePath, final GetFileCallback callback) {
		final TaskHandler handler = new TaskHandler();
		new Thread(new Runnable() {
			public void run() {
				try {
					File src = bucket.fileOf(objectKey);
					if (!src.isFile())
						throw bucket.noSuchKey(objectKey);
					transfer(new FileInputStream(src), src.length(), new File(filePath), handler, callback);
				} catch (OSSException e) {
					callback.onFailure(objectKey, e);
					return;
				} catch (FileNotFoundException e) {
					callback.onFailure(objectKey, new OSSException(objectKey, e));
					return;
				}
				callback.onSuccess(objectKey, filePath);
			}
		}, "oss-download").start();
		return handler;
	}
}
