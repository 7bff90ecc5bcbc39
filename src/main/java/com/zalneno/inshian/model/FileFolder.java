/*
 * Serializable description of one local folder of images or videos: its path, a name taken from
 * that path, the first file's path for use as a cover, a file count and a type tag.
 */
package com.zalneno.inshian.model;

import java.io.Serializable;

/**
 * 本地的一个图片或视频文件夹：路径、文件夹名、第一个文件（作封面）、文件数
 */
@SuppressWarnings("serial")
public class FileFolder implements Serializable {
	private String dir;
	private String name;
	private String firstFilePath;
	private int count;
	private int type;

	public String getDir() {
		return dir;
	}

	/**
	 * 同时取路径最后一段作为文件夹名
	 */
	public void setDir(String dir) {
		this.dir = dir;
		// Keeps the text after the last "/", e.g. /sdcard/DCIM/Camera gives Camera. A trailing
		// slash gives an empty name.
		this.name = dir.substring(dir.lastIndexOf("/") + 1);
	}

	public String getName() {
		return name;
	}

	public String getFirstFilePath() {
		return firstFilePath;
	}

	public void setFirstFilePath(String firstFilePath) {
		this.firstFilePath = firstFilePath;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setType(int type) {
		this.type = type;
	}
}
