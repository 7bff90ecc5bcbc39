// Replacement for the old OSS Android SDK, written for this project: what OSSFile and OSSData share (store, delete, copy, background runs).
package com.alibaba.sdk.android.oss.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import com.alibaba.sdk.android.oss.callback.GetFileCallback;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;

public abstract class OSSObject {
	protected final OSSBucket bucket;
	protected final String objectKey;

	OSSObject(OSSBucket bucket, String objectKey) {
		this.bucket = bucket;
		this.objectKey = objectKey;
	}

	public OSSBucket getBucket() {
		return bucket;
	}

	public String getObjectKey() {
		return objectKey;
	}

	/** Stores the content now, on the calling thread. */
	public void upload() throws OSSException {
		upload(null, null);
	}

	abstract void upload(TaskHandler handler, Object callback) throws OSSException;

	/** Stores the content on a worker thread, reporting progress, then success or failure. */
	public TaskHandler uploadInBackground(final SaveCallback callback) {
		final TaskHandler handler = new TaskHandler();
		new Thread(new Runnable() {
			public void run() {
				try {
					upload(handler, callback);
				} catch (OSSException e) {
					callback.onFailure(objectKey, e);
					return;
				}
				callback.onSuccess(objectKey);
			}
		}, "oss-upload").start();
		return handler;
	}

	/** Removes the key; a folder that still holds keys stays (its keys keep it listed), a missing key is no error. */
	public void delete() throws OSSException {
		File f = bucket.fileOf(objectKey);
		String[] children = f.list();
		if (children != null && children.length > 0)
			return;
		if (f.exists() && !f.delete())
			throw new OSSException(objectKey, new IOException("cannot delete " + f));
	}

	/** Makes this key a copy of the source object. */
	public void copyFrom(OSSBucket sourceBucket, String sourceKey) throws OSSException {
		File src = sourceBucket.fileOf(sourceKey);
		if (!src.exists())
			throw sourceBucket.noSuchKey(sourceKey);
		if (src.isDirectory())
			store(null, 0, null, null);
		else {
			try {
				store(new FileInputStream(src), src.length(), null, null);
			} catch (IOException e) {
				throw new OSSException(objectKey, e);
			}
		}
	}

	/** Writes the stream under this key; a key ending in "/" is a folder and takes no bytes. */
	void store(InputStream in, long total, TaskHandler handler, Object callback) throws OSSException {
		File target = bucket.fileOf(objectKey);
		if (objectKey.endsWith("/")) {
			close(in);
			if (!target.isDirectory() && !target.mkdirs())
				throw new OSSException(objectKey, new IOException("cannot create " + target));
			progress(callback, 0, 0);
		} else
			transfer(in, total, target, handler, callback);
	}

	void transfer(InputStream in, long total, File target, TaskHandler handler, Object callback)
			throws OSSException {
		OutputStream out = null;
		boolean done = false;
		try {
			File parent = target.getParentFile();
			if (parent != null && !parent.isDirectory() && !parent.mkdirs())
				throw new IOException("cannot create " + parent);
			out = new FileOutputStream(target);
			byte[] buf = new byte[64 * 1024];
			long sent = 0;
			int n;
			while ((n = in.read(buf)) > 0) {
				if (handler != null && handler.isCancelled())
					throw new InterruptedIOException("cancelled");
				out.write(buf, 0, n);
				sent += n;
				progress(callback, sent, total);
			}
			if (total == 0)
				progress(callback, 0, 0);
			out.close();
			done = true;
		} catch (IOException e) {
			throw new OSSException(objectKey, e);
		} finally {
			close(in);
			close(out);
			if (!done)
				target.delete();
		}
	}

	private void progress(Object callback, long done, long total) {
		if (callback instanceof SaveCallback)
			((SaveCallback) callback).onProgress(objectKey, (int) done, (int) total);
		else if (callback instanceof GetFileCallback)
			((GetFileCallback) callback).onProgress(objectKey, (int) done, (int) total);
	}

	private static void close(java.io.Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (IOException ignored) {
		}
	}
}
