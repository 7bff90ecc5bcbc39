// Stand-in for the Umeng social SDK (sign-in service), written for this project: hands out the service and keeps the added platforms.
package com.umeng.socialize.controller;

import java.util.EnumSet;
import java.util.Set;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMServiceFactory {
	private static final Set<SHARE_MEDIA> PLATFORMS = EnumSet.noneOf(SHARE_MEDIA.class);

	public static UMSocialService getUMSocialService(String descriptor) {
		return new UMSocialService(descriptor);
	}

	public static synchronized void addPlatform(SHARE_MEDIA platform) {
		PLATFORMS.add(platform);
	}

	static synchronized boolean hasPlatform(SHARE_MEDIA platform) {
		return PLATFORMS.contains(platform);
	}
}
