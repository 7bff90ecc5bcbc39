// Replacement for the old OSS Android SDK, written for this project: signs a request (the local store asks for no signature).
package com.alibaba.sdk.android.oss.model;

public interface TokenGenerator {
	String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders,
			String resource);
}
