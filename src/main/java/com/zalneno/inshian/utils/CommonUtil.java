/*
 * Stateless helpers for checking input format and connectivity, making random strings and escaping
 * text for SQLite string literals.
 */
package com.zalneno.inshian.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Random;
import java.util.regex.Pattern;

/**
 * 常用校验与工具
 */
public class CommonUtil {

	private static final int NETWORK_NONE = 0;
	private static final int NETWORK_WIFI = 1;
	private static final int NETWORK_MOBILE = 2;

	private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

	public static boolean isEmail(String str) {
		return str != null
				&& Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[a-zA-Z]{2,}$", str);
	}

	/**
	 * 中国大陆手机号：1开头的11位数字
	 */
	public static boolean isMobileNum(String str) {
		// The second digit must be 3 to 9, e.g. 13812345678 passes and 12812345678 fails.
		return str != null && Pattern.matches("^1[3-9]\\d{9}$", str);
	}

	/**
	 * 当前网络：0无网络，1 Wi-Fi，2其他（移动网络等）
	 */
	public static int isNetworkAvailable(Context context) {
		ConnectivityManager mgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (mgr == null)
			return NETWORK_NONE;
		NetworkInfo info = mgr.getActiveNetworkInfo();
		if (info == null || !info.isConnected())
			return NETWORK_NONE;
		// Any connected type other than Wi-Fi, not only mobile data, returns 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
	}

	/**
	 * 由字母和数字组成的随机串
	 */
	public static String createRandomStr(int length) {
		Random random = new Random();
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			// Each character is drawn uniformly from the 62 letters and digits, and length 0 gives
			// an empty string.
			sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * 放进SQL单引号字符串前转义：' 变为 ''
	 */
	public static String sqliteEscape(String str) {
		// For example, it's becomes it''s. A null argument throws.
		return str.replace("'", "''");
	}
}
