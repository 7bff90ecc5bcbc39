/*
 * Pairs one cloud item with an integer job count, both fixed at construction and read through
 * getters.
 */
package com.zalneno.inshian.event;

import com.zalneno.inshian.model.cloud;

public class CloudJobItem {
	private cloud mMsg;
	private int mJobSum;
	
	public CloudJobItem(cloud cloud,int jobSum){
		mMsg=cloud;
		mJobSum=jobSum;
	}
	
	public cloud getMsg() {
		return mMsg;
	}
	
	public int getJobSum() {
		return mJobSum;
	}

}
