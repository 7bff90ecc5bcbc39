/*
 * Thin wrappers over android.util.Log and short Toasts, so logging and user messages go through
 * one place.
 */
package com.zalneno.inshian.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zalneno.inshian.BuildConfig;

/**
 * 日志与提示：i、e写日志，showToast给用户提示，showDebugToast只在调试版显示
 */
public class MLog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 调试提示，发布版不显示
	 */
	public static void showDebugToast(Context context, String msg) {
		// BuildConfig.DEBUG is fixed at build time, so release builds never show this toast.
		if (BuildConfig.DEBUG)
			showToast(context, msg);
	}
}
