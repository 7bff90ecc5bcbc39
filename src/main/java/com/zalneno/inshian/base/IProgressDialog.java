/*
 * Shows and dismisses a progress dialog by text or string id, or a delayed custom dialog.
 */
package com.zalneno.inshian.base;

public interface IProgressDialog {

	public void showProgressDialog(int pMessageId);
	
	public void showProgressDialog(String pMessage);
	
	public void showCustomDialog(long delayMillisecond);
	
	public void dismissProgressDialog();
	
}
