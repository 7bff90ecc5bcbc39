// Stand-in for the Umeng social SDK (sign-in service), written for this project: its log, handed on to android.util.Log.
package com.umeng.socialize.utils;

public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
