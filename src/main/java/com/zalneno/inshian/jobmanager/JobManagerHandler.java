/*
 * Handler subclass that calls Handler's default handling, then ignores every message code.
 */
package com.zalneno.inshian.jobmanager;

import android.os.Handler;
import android.os.Message;

public class JobManagerHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		
		switch (msg.what) {
		default:
			break;
		}
	}

}
