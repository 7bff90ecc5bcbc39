/*
 * Entry for one object in a cloud listing, built by OssUntils.sort and without setters. Folders
 * get size 0 and type 0, and createtime is formatted text, or null when the listing gave no
 * modified time.
 */
package com.zalneno.inshian.model;

/**
 * 云端列表中的一项：对象key、显示名、大小、类型（0文件夹，1视频，2图片，3其他）、修改时间
 */
public class ossFile {
	private String pathkey;
	private String fileName;
	private Long fileSize;
	private int type;
	private String createtime;

	public ossFile(String pathkey, String fileName, Long fileSize, int type, String createtime) {
		this.pathkey = pathkey;
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.type = type;
		this.createtime = createtime;
	}

	public String getPathkey() {
		return pathkey;
	}

	public String getFileName() {
		return fileName;
	}

	public Long getFileSize() {
		return fileSize;
	}

	public int getType() {
		return type;
	}

	public String getCreatetime() {
		return createtime;
	}
}
