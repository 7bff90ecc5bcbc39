/*
 * Mutable holder pairing a cloud item with a job number; both are plain fields behind getters and
 * setters.
 */
package com.zalneno.inshian.jobmanager;

import com.zalneno.inshian.model.cloud;

public class Job {
	private cloud current;
	private int jobNum;
	public cloud getCurrent() {
		return current;
	}
	public void setCurrent(cloud current) {
		this.current = current;
	}
	public int getJobNum() {
		return jobNum;
	}
	public void setJobNum(int jobNum) {
		this.jobNum = jobNum;
	}

}
