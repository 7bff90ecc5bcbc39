/*
 * Plain record for one row of the materialMap table, linking a local file path to its cloud path.
 * id and filepath are fixed when it is built, while cloudpath and fileStatus have setters so they
 * can change after the row is read.
 */
package com.zalneno.inshian.model;

/**
 * 本地素材与云端地址的对应（materialMap表）：fileStatus为1表示已上传完成
 */
public class materialMap {
	private int id;
	private String filepath;
	private String cloudpath;
	private int fileStatus;

	public materialMap(int id, String filepath, String cloudpath, int fileStatus) {
		this.id = id;
		this.filepath = filepath;
		this.cloudpath = cloudpath;
		this.fileStatus = fileStatus;
	}

	public int getId() {
		return id;
	}

	public String getFilepath() {
		return filepath;
	}

	public String getCloudpath() {
		return cloudpath;
	}

	public void setCloudpath(String cloudpath) {
		this.cloudpath = cloudpath;
	}

	public int getFileStatus() {
		return fileStatus;
	}

	public void setFileStatus(int fileStatus) {
		this.fileStatus = fileStatus;
	}
}
