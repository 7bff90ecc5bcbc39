/*
 * Records one file the user picked for a local order: its local path, its cloud path, a status
 * code and the ID of the local order it belongs to. Two constructors differ only in whether the
 * row ID is supplied.
 */
package com.zalneno.inshian.model;

public class userSelected {
	int _id;
	String filepath;
	String cloudpath;
	/**
	 * Capitalized field name; the setter assigns it without this. because the parameter name,
	 * fileStatus, differs only in case.
	 */
	int FileStatus;
	int localOrderID;
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getFilepath() {
		return filepath;
	}
	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
	public String getCloudpath() {
		return cloudpath;
	}
	public void setCloudpath(String cloudpath) {
		this.cloudpath = cloudpath;
	}
	public int getFileStatus() {
		return FileStatus;
	}
	public void setFileStatus(int fileStatus) {
		FileStatus = fileStatus;
	}
	public int getLocalOrderID() {
		return localOrderID;
	}
	public void setLocalOrderID(int localOrderID) {
		this.localOrderID = localOrderID;
	}
	public userSelected(int _id, String filepath, String cloudpath,
			int fileStatus, int localOrderID) {
		super();
		this._id = _id;
		this.filepath = filepath;
		this.cloudpath = cloudpath;
		FileStatus = fileStatus;
		this.localOrderID = localOrderID;
	}
	/**
	 * Leaves _id at 0.
	 */
	public userSelected(String filepath, String cloudpath,
			int fileStatus, int localOrderID) {
		super();
		this.filepath = filepath;
		this.cloudpath = cloudpath;
		FileStatus = fileStatus;
		this.localOrderID = localOrderID;
	}
	
	
}
