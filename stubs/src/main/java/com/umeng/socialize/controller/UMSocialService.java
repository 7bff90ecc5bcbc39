// Stand-in for the Umeng social SDK (sign-in service), written for this project: the WeChat profile comes from the system properties weixin.openid, weixin.unionid, weixin.nickname, weixin.sex, weixin.province, weixin.city, weixin.headimgurl.
package com.umeng.socialize.controller;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;
import com.umeng.socialize.exception.SocializeException;

/** No network sign-in: a set weixin.openid is an authorised account; callbacks come on the main thread. */
public class UMSocialService {
	private static final String[] KEYS = { "openid", "unionid", "nickname", "sex", "province", "city", "headimgurl" };
	private final String descriptor;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	/** Hands back a Bundle with uid (the openid), or onError when the platform was not added or no profile is set. */
	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final UMAuthListener listener) {
		listener.onStart(platform);
		final Map<String, Object> profile = profile();
		mainHandler.post(new Runnable() {
			public void run() {
				if (!UMServiceFactory.hasPlatform(platform))
					listener.onError(new SocializeException(platform + " is not added to the SDK"), platform);
				else if (profile == null)
					listener.onError(new SocializeException("no WeChat account is signed in"), platform);
				else {
					Bundle value = new Bundle();
					value.putString("uid", (String) profile.get("openid"));
					value.putString("openid", (String) profile.get("openid"));
					listener.onComplete(value, platform);
				}
			}
		});
	}

	/** Status 200 with the profile (values as strings, sex "0" when not set), or 404 and null without one. */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final UMDataListener listener) {
		listener.onStart();
		final Map<String, Object> profile = profile();
		mainHandler.post(new Runnable() {
			public void run() {
				listener.onComplete(profile == null ? 404 : 200, profile);
			}
		});
	}

	private static Map<String, Object> profile() {
		String openid = System.getProperty("weixin.openid");
		if (openid == null || openid.length() == 0)
			return null;
		Map<String, Object> info = new HashMap<String, Object>();
		for (String key : KEYS)
			info.put(key, System.getProperty("weixin." + key, key.equals("sex") ? "0" : ""));
		return info;
	}
}
