// Replacement for the old OSS Android SDK, written for this project: an object uploaded from bytes in memory.
package com.alibaba.sdk.android.oss.storage;

import java.io.ByteArrayInputStream;

import com.alibaba.sdk.android.oss.model.OSSException;

public class OSSData extends OSSObject {
	private byte[] data;
	private String contentType;

	public OSSData(OSSBucket bucket, String objectKey) {
		super(bucket, objectKey);
	}

	public void setData(byte[] data, String contentType) {
		this.data = data;
		this.contentType = contentType;
	}

	@Override
	void upload(TaskHandler handler, Object callback) throws OSSException {
		byte[] bytes = data == null ? new byte[0] : data;
		store(new ByteArrayInputStream(bytes), bytes.length, handler, callback);
	}
}
