/*
 * Holds one locally stored video order: the chosen style, filter, music, caption and share
 * settings, its length and music range, its status, and its owner. Every value comes in through
 * the single fifteen-argument constructor and can be changed afterward through plain accessors. No
 * field is checked against another, so any ordering of musicstart and musicend, or any status
 * value, is kept exactly as given.
 */
package com.zalneno.inshian.model;

public class localOrder {
	/**
	 * Row key kept separate from orderid; both are plain ints, and nothing here ties one to the
	 * other.
	 */
	int _id;
	/**
	 * Nine int settings in one declaration; several sit next to each other in the constructor with
	 * the same type, so the compiler cannot catch swapped arguments.
	 */
	int orderid, styleid, filterid, musicid, captionid, videolength,musicstart,musicend,sharetype;
	String videoname;
	int orderStatus,nCustomerID;
	String datetime;
	/**
	 * Caption text stored beside the numeric captionid; the two are set independently.
	 */
	String ncaption;

	public String getNcaption() {
		return ncaption;
	}

	public void setNcaption(String ncaption) {
		this.ncaption = ncaption;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public int getOrderid() {
		return orderid;
	}

	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}

	public int getStyleid() {
		return styleid;
	}

	public void setStyleid(int styleid) {
		this.styleid = styleid;
	}

	public int getFilterid() {
		return filterid;
	}

	public void setFilterid(int filterid) {
		this.filterid = filterid;
	}

	public int getMusicid() {
		return musicid;
	}

	public void setMusicid(int musicid) {
		this.musicid = musicid;
	}

	public int getCaptionid() {
		return captionid;
	}

	public void setCaptionid(int captionid) {
		this.captionid = captionid;
	}

	public int getVideolength() {
		return videolength;
	}

	public void setVideolength(int videolength) {
		this.videolength = videolength;
	}

	public int getMusicstart() {
		return musicstart;
	}

	public void setMusicstart(int musicstart) {
		this.musicstart = musicstart;
	}

	public int getMusicend() {
		return musicend;
	}

	public void setMusicend(int musicend) {
		this.musicend = musicend;
	}

	public int getSharetype() {
		return sharetype;
	}

	public void setSharetype(int sharetype) {
		this.sharetype = sharetype;
	}

	public String getVideoname() {
		return videoname;
	}

	public void setVideoname(String videoname) {
		this.videoname = videoname;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getnCustomerID() {
		return nCustomerID;
	}

	public void setnCustomerID(int nCustomerID) {
		this.nCustomerID = nCustomerID;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	/**
	 * Arguments are positional and mostly ints, so their order must match the field list exactly:
	 * _id, orderid, styleid, filterid, musicid, captionid, videolength, musicstart, musicend,
	 * sharetype, then videoname, orderStatus, nCustomerID, datetime and ncaption.
	 */
	public localOrder(int _id, int orderid, int styleid, int filterid,
			int musicid, int captionid, int videolength,int musicstart,int musicend,int sharetype, String videoname,
			int orderStatus, int nCustomerID, String datetime,String ncaption) {
		super();
		this._id = _id;
		this.orderid = orderid;
		this.styleid = styleid;
		this.filterid = filterid;
		this.musicid = musicid;
		this.captionid = captionid;
		this.videolength = videolength;
		this.musicstart = musicstart;
		this.musicend = musicend;
		this.sharetype = sharetype;
		this.videoname = videoname;
		this.orderStatus = orderStatus;
		this.nCustomerID = nCustomerID;
		this.datetime = datetime;
		this.ncaption = ncaption;
	}

	

	
}
