/*
 * Runs a two-step login for a fragment: login hands the request to NetworkUtil with this fragment
 * as listener, and the SOAP callbacks then route by request type. A successful plain or
 * third-party login stores the new session in the InShianManager singleton and then requests the
 * customer info, whose success stores the user info and calls loginSuccess. A failing return code
 * at either step calls loginFail instead. Each reply's message obj is cast to a Bundle and passed
 * to the hooks, which do nothing here so that subclasses can override them.
 */
package com.zalneno.inshian.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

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

public class AutoFragment extends Fragment implements OnTaskListener {

	protected void login(Bundle extras) {
		NetworkUtil.log_in_method(extras, this);
	}

	/**
	 * Sends the session under the parameter name "in" and wraps extras in message 0, so the
	 * customer-info reply hands the same Bundle to loginSuccess or loginFail.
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
		// Only a plain login triggers loggingIn, and a third-party login starts with no hook.
		switch (requestInfo) {
		case METHOD_LOGIN:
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

				// The result is read only on SERVER_OK, so a failed reply never has its properties
				// fetched.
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
