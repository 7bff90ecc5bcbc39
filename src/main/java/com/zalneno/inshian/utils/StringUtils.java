/*
 * Stateless string helpers for SOAP values, display width, file names and types, readable sizes,
 * time differences and slash counts.
 */
package com.zalneno.inshian.utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * SOAP对空值返回"anyType{}"，转为""；其他值（如数字）原样返回
	 */
	public static String deleteString(String str) {
		if (str == null || str.equals("anyType{}"))
			return "";
		return str;
	}

	/**
	 * 按显示宽度截取：汉字等非ASCII字符算2，其他算1，总宽度不超过len
	 */
	public static String subStringCN(String str, int len) {
		if (str == null)
			return "";
		int width = 0;
		for (int i = 0; i < str.length(); i++) {
			// Every char above 0x7F counts as 2. For len 5, "ab中文" reaches a=1, b=2, 中=4, and 文
			// would make 6, so "ab中" is returned.
			width += str.charAt(i) > 0x7F ? 2 : 1;
			if (width > len)
				return str.substring(0, i);
		}
		return str;
	}

	/**
	 * 只保留数字、英文字母和汉字
	 */
	public static String stringFilter(String str) {
		return str.replaceAll("[^a-zA-Z0-9\u4E00-\u9FA5]", "");
	}

	/**
	 * 文件扩展名（不含"."），例如"/sdcard/a.jpg"得到"jpg"；没有"."时为整个文件名
	 */
	public static String getsuffixname(String path) {
		String name = path.substring(path.lastIndexOf("/") + 1);
		// Only the last path segment is examined, e.g. a.tar.gz gives gz and /dir.x/file gives
		// file.
		return name.substring(name.lastIndexOf(".") + 1);
	}

	/**
	 * 按扩展名得到MIME类型，不认识的为"application/octet-stream"
	 */
	public static String getContentType(String path) {
		String suffix = getsuffixname(path).toLowerCase();
		if (suffix.equals("jpg") || suffix.equals("jpeg"))
			return "image/jpeg";
		if (suffix.equals("png") || suffix.equals("gif") || suffix.equals("bmp"))
			return "image/" + suffix;
		if (suffix.equals("mp4"))
			return "video/mp4";
		if (suffix.equals("mov"))
			return "video/quicktime";
		if (suffix.equals("flv"))
			return "video/x-flv";
		if (suffix.equals("3gp"))
			return "video/3gpp";
		return "application/octet-stream";
	}

	/**
	 * 去掉OSS前缀中的换行、回车和制表符
	 */
	public static String replaceSpecialString(String str) {
		if (str == null)
			return null;
		return str.replaceAll("[\t\r\n]", "");
	}

	/**
	 * 字节数转为可读大小，例如"1536"得到"1.5K"
	 */
	public static String FormateFileSize(String size) {
		DecimalFormat df = new DecimalFormat("0.##");
		// Non-numeric text throws NumberFormatException. For example, 1536 / 1024 = 1.5 gives
		// 1.5K, and the 0.## pattern drops trailing zeros, so 2048 gives 2K.
		double bytes = Double.parseDouble(size);
		if (bytes < 1024)
			return df.format(bytes) + "B";
		if (bytes < 1024 * 1024)
			return df.format(bytes / 1024) + "K";
		// 1024 * 1024 * 1024 is 1073741824, which still fits in an int.
		if (bytes < 1024 * 1024 * 1024)
			return df.format(bytes / 1024 / 1024) + "M";
		return df.format(bytes / 1024 / 1024 / 1024) + "G";
	}

	/**
	 * 两个"yyyy-MM-dd HH:mm:ss"时间相差的秒数（end - start），无法解析时为0
	 */
	public static long calDateDifferent(String start, String end) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			// The millisecond difference divided by 1000 truncates toward zero. Both times are
			// parsed in the default time zone, and a start later than the end gives a negative
			// count.
			return (df.parse(end).getTime() - df.parse(start).getTime()) / 1000;
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * 字符串中"/"的个数
	 */
	public static int numOfSeparator(String str) {
		int num = 0;
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) == '/')
				num++;
		}
		return num;
	}
}
