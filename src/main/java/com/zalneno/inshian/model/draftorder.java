/*
 * Holds a draft order's ID, creation time and an image string, set in one constructor and read
 * back through plain accessors.
 */
package com.zalneno.inshian.model;

public class draftorder {
	String imageString;
	String createTime;
	int orderid;
	public String getImageString() {
		return imageString;
	}
	public void setImageString(String imageString) {
		this.imageString = imageString;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getOrderid() {
		return orderid;
	}
	public void setOrderid(int orderid) {
		this.orderid = orderid;
	}
	/**
	 * All three values are required here; there is no constructor that leaves any field unset.
	 */
	public draftorder(String imageString, String createTime, int orderid) {
		super();
		this.imageString = imageString;
		this.createTime = createTime;
		this.orderid = orderid;
	}
	
	
}
