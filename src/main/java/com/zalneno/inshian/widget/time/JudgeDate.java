/*
 * Checks a string strictly against a date pattern.
 */
package com.zalneno.inshian.widget.time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是否是给定格式的合法日期
 */
public class JudgeDate {

	/**
	 * 整个字符串按pattern严格解析成功才为true，例如"2015-02-30"不是"yyyy-MM-dd"的日期
	 */
	public static boolean isDate(String date, String pattern) {
		if (date == null)
			return false;
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		// The index check rejects trailing text: "2015-02-28x" parses up to index 10 of its 11
		// characters, so the result is false.
		return format.parse(date, position) != null && position.getIndex() == date.length();
	}
}
