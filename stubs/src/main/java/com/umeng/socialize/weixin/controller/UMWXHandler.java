// Stand-in for the Umeng social SDK (sign-in service), written for this project: registers the WeChat platform.
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

public class UMWXHandler {
	private final String appId;
	private final String appSecret;

	public UMWXHandler(Context context, String appId, String appSecret) {
		this.appId = appId;
		this.appSecret = appSecret;
	}

	public void addToSocialSDK() {
		UMServiceFactory.addPlatform(SHARE_MEDIA.WEIXIN);
	}
}
