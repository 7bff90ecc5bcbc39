/*
 * Builds the shared part of the app's notifications and returns the unfinished builder, so the
 * caller can add text or progress and then post it.
 */
package com.zalneno.inshian.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

/**
 * 通知栏：建立基础通知，调用者再设置内容和进度
 */
public class AppNotification {

	/**
	 * 小图标icon、标题title、大图标largeIcon（可为null），点击打开intent
	 */
	public static NotificationCompat.Builder newBaseNotify(Context context, int icon, String title,
			Bitmap largeIcon, PendingIntent intent) {
		// The title is also used as the ticker text, and the timestamp is the moment the builder
		// is created.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(icon)
				.setContentTitle(title)
				.setTicker(title)
				.setWhen(System.currentTimeMillis())
				.setContentIntent(intent);
		if (largeIcon != null)
			builder.setLargeIcon(largeIcon);
		return builder;
	}
}
