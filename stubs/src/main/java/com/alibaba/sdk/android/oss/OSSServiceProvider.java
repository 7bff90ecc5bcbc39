// Replacement for the old OSS Android SDK, written for this project: hands out the one shared service.
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {
	private static final OSSService SERVICE = new OSSService();

	public static OSSService getService() {
		return SERVICE;
	}
}
