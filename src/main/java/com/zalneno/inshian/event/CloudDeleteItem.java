/*
 * Wraps one cloud item given at construction and returns it unchanged.
 */
package com.zalneno.inshian.event;

import com.zalneno.inshian.model.cloud;

public class CloudDeleteItem {
	private cloud mMsg;
	
	public CloudDeleteItem(cloud cloud){
		mMsg=cloud;
	}
	
	public cloud getMsg() {
		return mMsg;
	}

}
