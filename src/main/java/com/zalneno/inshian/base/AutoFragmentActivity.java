/*
 * Gives an activity the same two-step login as AutoFragment (login, then customer info, then
 * loginSuccess or loginFail) and adds automatic re-login on resume. onPause records in hasLogin
 * that a session or user info existed. onResume then logs in again with null extras when three
 * things hold: the saved is_login preference is true, hasLogin is set, and either value is now
 * missing in InShianManager. Before a plain login, the inherited progress dialog is shown only
 * when the task message is null.
 */
package com.zalneno.inshian.base;

import android.os.Bundle;
import android.preference.PreferenceManager;

import com.zalneno.inshian.R;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.UserInfo;
import com.zalneno.inshian.model.VDCSession;
import com.zalneno.inshian.task.SoapAsyncTask;
import com.zalneno.inshian.task.SoapAsyncTask.MNameValuePair;
import com.zalneno.inshian.task.SoapAsyncTask.OnTaskListener;
import com.zalneno.inshian.task.SoapAsyncTask.TaskMessage;
import com.zalneno.inshian.utils.Constants.SoapRequestInfo;
import com.zalneno.inshian.utils.Constants.SoapReturnCode;
import com.zalneno.inshian.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Fragment v4 Activity
 */
public class AutoFragmentActivity extends MFragmentActivity implements OnTaskListener {

	/**
	 * Set by a pause that sees a session or user info and never cleared here, so after the first
	 * such pause any later resume can re-login.
	 */
	private volatile boolean hasLogin = false;

	@Override
	protected void onResume() {
		super.onResume();
		boolean isLogin = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("is_login", false);
		// Log in again if the session or user info was lost while paused
		if (isLogin &&
				(InShianManager.getInstance().getVDCSession() == null
				|| InShianManager.getInstance().getUserInfo() == null)
				&& hasLogin) {
			NetworkUtil.log_in_method(null, this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Either value alone is enough: a session with no user info yet still sets the flag.
		if (InShianManager.getInstance().getVDCSession() != null || InShianManager.getInstance().getUserInfo() != null) {
			hasLogin = true;
		}
	}

	protected void login(Bundle extras) {
		NetworkUtil.log_in_method(extras, this);
	}

	/**
	 * Wraps extras in message 0 so the customer-info reply hands the same Bundle to loginSuccess
	 * or loginFail.
	 */
	protected void requestUserInfo(Bundle extras, VDCSession session) {
		List<MNameValuePair> nameValuePairs = new ArrayList<MNameValuePair>();
		nameValuePairs.add(new MNameValuePair("in", session, true));

		TaskMessage message = new SoapAsyncTask.TaskMessage(0, extras);
		SoapAsyncTask.request(message,
				SoapRequestInfo.METHOD_GET_CUSTOMER_INFO, this,
				nameValuePairs.toArray(new MNameValuePair[] {}));
	}
	
	protected void loggingIn() {
	}

	protected void loginSuccess(Bundle extras) {
	}

	protected void loginFail(Bundle extras) {
	}

	@Override
	public void onSoapPreExecute(TaskMessage message, SoapRequestInfo requestInfo) {
		switch (requestInfo) {
		case METHOD_LOGIN:
			// A null message gets the spinner with the logining string, while with a message only
			// the loggingIn hook runs.
			if (message == null) {
				showProgressDialog(R.string.logining);
			}
			loggingIn();
			break;
		}
	}

	@Override
	public void onSoapPostExecute(TaskMessage message, SoapRequestInfo requestInfo,
			SoapReturnCode returnCode, SoapObject result) {
		switch (requestInfo) {
		case METHOD_THIRDPARTY_LOGIN:
		case METHOD_LOGIN:
			NetworkUtil.deal_returnCode(returnCode);
			if (returnCode == SoapReturnCode.SERVER_OK) {

				SoapObject object = (SoapObject) result.getProperty("session");
				VDCSession vdcSession = new VDCSession(object);
				InShianManager.getInstance().setVDCSession(vdcSession);

				// Logged in: fetch the customer info with the new session
				requestUserInfo((Bundle)message.obj, vdcSession);
			} else {
				loginFail((Bundle)message.obj);
			}
			break;

		case METHOD_GET_CUSTOMER_INFO:
			NetworkUtil.deal_returnCode(returnCode);
			if (returnCode == SoapReturnCode.SERVER_OK) {

				SoapObject object = (SoapObject) result
						.getProperty("stVDCCustomerInfo");
				UserInfo userInfo = new UserInfo(object);
				InShianManager.getInstance().setUserInfo(userInfo);

				loginSuccess((Bundle)message.obj);
			} else {
				loginFail((Bundle)message.obj);
			}
			break;
		}
	}
	

}
