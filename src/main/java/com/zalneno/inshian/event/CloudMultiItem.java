/*
 * Holds the list of cloud items passed in and returns that same list reference.
 */
package com.zalneno.inshian.event;

import com.zalneno.inshian.model.cloud;

import java.util.List;

public class CloudMultiItem {
	private List<cloud> mMsg;
	
	public CloudMultiItem(List<cloud> list){
		mMsg=list;
	}
	
	public List<cloud> getMsg() {
		return mMsg;
	}

}
