// Replacement for the old OSS Android SDK, written for this project: the store's error answer.
package com.alibaba.sdk.android.oss.model;

public class OSSResponseInfo {
	private final int statusCode;
	private final String code;
	private final String message;
	private final String requestId;
	private final String hostId;

	public OSSResponseInfo(int statusCode, String code, String message, String requestId, String hostId) {
		this.statusCode = statusCode;
		this.code = code;
		this.message = message;
		this.requestId = requestId;
		this.hostId = hostId;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getRequestId() {
		return requestId;
	}

	public String getHostId() {
		return hostId;
	}

	public String getResponseInfoDom() {
		return "<Error><Code>" + code + "</Code><Message>" + message + "</Message><RequestId>" + requestId
				+ "</RequestId><HostId>" + hostId + "</HostId></Error>";
	}
}
