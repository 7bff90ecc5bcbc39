// Replacement for the old OSS Android SDK, written for this project: a failed store call, always with its key and cause.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {

	public enum ExceptionType {
		LOCAL_EXCEPTION, OSS_EXCEPTION
	}

	private final ExceptionType exceptionType;
	private final String objectKey;
	private final Exception exception;
	private final OSSResponseInfo ossRespInfo;

	/** A local failure (I/O, a missing root folder, a cancelled task). */
	public OSSException(String objectKey, Exception cause) {
		this(ExceptionType.LOCAL_EXCEPTION, objectKey, null, cause);
	}

	/** A failure the store answers, such as a missing key. */
	public OSSException(String objectKey, OSSResponseInfo info, Exception cause) {
		this(ExceptionType.OSS_EXCEPTION, objectKey, info, cause);
	}

	private OSSException(ExceptionType type, String objectKey, OSSResponseInfo info, Exception cause) {
		super(objectKey + ": " + (info != null ? info.getCode() + " " : "") + cause.getMessage(), cause);
		this.exceptionType = type;
		this.objectKey = objectKey;
		this.ossRespInfo = info;
		this.exception = cause;
	}

	public ExceptionType getExceptionType() {
		return exceptionType;
	}

	public String getObjectKey() {
		return objectKey;
	}

	public Exception getException() {
		return exception;
	}

	public OSSResponseInfo getOssRespInfo() {
		return ossRespInfo;
	}
}
