// Replacement for the old OSS Android SDK, written for this project: request signing with HMAC-SHA1.
package com.alibaba.sdk.android.oss.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

public class OSSToolKit {

	/** "OSS accessKey:signature", the signature being the Base64 HMAC-SHA1 of content under secretKey. */
	public static String generateToken(String accessKey, String secretKey, String content) {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(secretKey.getBytes("UTF-8"), "HmacSHA1"));
			byte[] sign = mac.doFinal(content.getBytes("UTF-8"));
			return "OSS " + accessKey + ":" + Base64.encodeToString(sign, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
