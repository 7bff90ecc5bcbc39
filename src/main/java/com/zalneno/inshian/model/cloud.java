/*
 * Holds one file or folder entry of the user's cloud storage, plus the upload and selection state
 * shown for it. Four constructors each fill a different subset of fields, so anything a
 * constructor does not set stays at its Java default (0, null or false), except authority, which
 * starts at 0 through its initializer. The ossFile constructor is the only one that reads global
 * state: it takes the customer ID from the current session held by InShianManager. The remaining
 * members are plain accessors, so the object carries no rules between fields beyond what callers
 * impose.
 */
package com.zalneno.inshian.model;

import com.zalneno.inshian.manager.InShianManager;

public class cloud {
	private int id;
	private String objectkey;
	private String filepath;
	private String filename;
	/**
	 * Boxed Long rather than long, so the size can be null; the third constructor never sets it,
	 * and unboxing it in that case would throw a NullPointerException.
	 */
	private Long filesize;
	private int authority=0;
	private int type;
	private int status;
	private int superDir;
	private String createtime;
	private int nCustomerID;
	private int progress;
	/**
	 * Two independent selection flags, both starting false; no member here links one to the other,
	 * so callers must keep them consistent themselves.
	 */
	private boolean isSelected = false;
	private boolean fileSelected = false;
	
	/**
	 * Sets only type, key, name, size and time; id, filepath, status, superDir, nCustomerID and
	 * progress stay 0 or null.
	 */
	public cloud(int type, String objectkey, String filename, Long filesize, String createtime) {
		super();
		this.type = type;
		this.objectkey = objectkey;
		this.filename = filename;
		this.filesize = filesize;
		this.createtime = createtime;
	}
	
	/**
	 * Copies key, size, type, name and time from the ossFile and forces status to 0. The customer
	 * ID comes from the session, so a session must exist before this runs; otherwise the chained
	 * getnCustomerID call fails. filepath, id and superDir are left unset.
	 */
	public cloud(ossFile ossfile){
		this.objectkey=ossfile.getPathkey();
		this.filesize = ossfile.getFileSize();
		this.type = ossfile.getType();
		this.status = 0;
		this.filename=ossfile.getFileName();
		this.createtime=ossfile.getCreatetime();
		this.nCustomerID=InShianManager.getInstance().getVDCSession().getnCustomerID();
	}

	/**
	 * Leaves filename, filesize and createtime null and id and superDir 0.
	 */
	public cloud(String objectkey, String filepath, int authority, int type,
			int status, int nCustomerID) {
		super();
		this.objectkey = objectkey;
		this.filepath = filepath;
		this.authority = authority;
		this.type = type;
		this.status = status;
		this.nCustomerID = nCustomerID;
	}

	/**
	 * The only constructor that sets every stored field apart from progress and the two selection
	 * flags.
	 */
	public cloud(int id, String objectkey, String filepath, String filename,
			Long filesize, int authority, int type, int status, int superDir,
			String createtime, int nCustomerID) {
		super();
		this.id = id;
		this.objectkey = objectkey;
		this.filepath = filepath;
		this.filename = filename;
		this.filesize = filesize;
		this.authority = authority;
		this.type = type;
		this.status = status;
		this.superDir = superDir;
		this.createtime = createtime;
		this.nCustomerID = nCustomerID;
	}
	
	

	/**
	 * Progress is never set by any constructor and starts at 0 until setProgress is called.
	 */
	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * Lists every field, including progress and both selection flags, so two entries that look
	 * alike in a log may still differ in UI state.
	 */
	@Override
	public String toString() {
		return "cloud [id=" + id + ", objectkey=" + objectkey + ", filepath="
				+ filepath + ", filename=" + filename + ", filesize="
				+ filesize + ", authority=" + authority + ", type=" + type
				+ ", status=" + status + ", superDir=" + superDir
				+ ", createtime=" + createtime + ", nCustomerID=" + nCustomerID
				+ ", progress=" + progress + ", isSelected=" + isSelected
				+ ", fileSelected=" + fileSelected + "]";
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isFileSelected() {
		return fileSelected;
	}

	public void setFileSelected(boolean fileSelected) {
		this.fileSelected = fileSelected;
	}
	
	

	public int getnCustomerID() {
		return nCustomerID;
	}

	public void setnCustomerID(int nCustomerID) {
		this.nCustomerID = nCustomerID;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getObjectkey() {
		return objectkey;
	}

	public void setObjectkey(String objectkey) {
		this.objectkey = objectkey;
	}

	public String getFilepath() {
		return filepath;
	}

	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}

	public Long getFilesize() {
		return filesize;
	}

	public void setFilesize(Long filesize) {
		this.filesize = filesize;
	}

	public int getAuthority() {
		return authority;
	}

	public void setAuthority(int authority) {
		this.authority = authority;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSuperDir() {
		return superDir;
	}

	public void setSuperDir(int superDir) {
		this.superDir = superDir;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

}
