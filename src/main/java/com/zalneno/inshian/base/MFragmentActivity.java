package com.zalneno.inshian.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.zalneno.inshian.widget.LoadingDialog;

import java.lang.ref.WeakReference;

/**
 * Fragment v4 Activity
 */
public class MFragmentActivity extends FragmentActivity implements IProgressDialog {

	private ProgressDialog mDialog;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This must be created here, because showCustomDialog with a positive delay posts to it.
		mHandler = new MHandler(this);
	}
	
	protected void onStart() {
		super.onStart();		
	}
	
	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
		// Both dialogs are closed whenever the activity leaves the foreground, finishing or not.
		dismissProgressDialog();
		dismissCostomDialog();
	}

	protected void onStop() {
		super.onStop();
		dismissProgressDialog();
		dismissCostomDialog();
	}
	
	@Override
	public void showProgressDialog(int pMessageId) {
		showProgressDialog(getString(pMessageId));
	}
	
	@Override
	public void showProgressDialog(String pMessage) {
		if (!isFinishing()) {
			// A new dialog is built only when none is showing. A call made while one is visible
			// keeps the old message.
			if (mDialog == null || !mDialog.isShowing()) {
				mDialog = new ProgressDialog(this);
				mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mDialog.setMessage(pMessage);
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.show();
			}
		}
	}
	
	public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
		// This works only after showProgressDialog has created mDialog.
		mDialog.setOnDismissListener(onDismissListener);
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
		// Called only when the user cancels the dialog, not when it is dismissed on pause.
		mDialog.setOnCancelListener(onCancelListener);
	}

	private LoadingDialog mCustomDialog;
	
	public void showCustomDialog(long delayMillisecond) {
		if (!isFinishing()) {
			// A positive delay posts message 0 to mHandler, which shows the dialog then.
			if (mCustomDialog == null || !mCustomDialog.isShowing()) {
				mCustomDialog = new LoadingDialog(this);
				if (delayMillisecond > 0) {
					mHandler.sendEmptyMessageDelayed(0, delayMillisecond);
				} else {
					mCustomDialog.show();
				}
			}
		}
	}
	
	public void dismissProgressDialog() {
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	
	public void dismissCostomDialog() {
		// A dialog still waiting for its delay is not shown any more.
		mHandler.removeMessages(0);
		if (mCustomDialog != null && mCustomDialog.isShowing()) {
			mCustomDialog.dismiss();
		}
	}
	
	private MHandler mHandler;

	// Shows the custom dialog when the delayed message arrives
	static class MHandler extends Handler {
		/**
		 * A weak reference lets a pending delayed message leave the activity free to be collected.
		 * Messages that arrive after collection are dropped.
		 */
		WeakReference<MFragmentActivity> activityReference;
		
		public MHandler(MFragmentActivity activity) {
			this.activityReference = new WeakReference<MFragmentActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			MFragmentActivity activity = activityReference.get();
			if (activity == null) {
				return;
			}
			
			super.handleMessage(msg);
			
			activity.mCustomDialog.show();
		}
	}

}
