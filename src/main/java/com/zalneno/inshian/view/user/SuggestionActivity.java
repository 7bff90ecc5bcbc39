/*
 * Collects a feedback text and a contact entry, checks that neither is empty, and sends both with
 * the current session as one SOAP request. The reply comes back through onSoapPostExecute, which
 * closes the screen once the server reports success.
 */
package com.zalneno.inshian.view.user;

import static com.zalneno.inshian.task.SoapAsyncTask.request;
import static com.zalneno.inshian.utils.NetworkUtil.deal_returnCode;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalneno.inshian.R;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.FeedBack;
import com.zalneno.inshian.task.SoapAsyncTask.MNameValuePair;
import com.zalneno.inshian.task.SoapAsyncTask.OnTaskListener;
import com.zalneno.inshian.task.SoapAsyncTask.TaskMessage;
import com.zalneno.inshian.utils.CommonUtil;
import com.zalneno.inshian.utils.Constants.SoapRequestInfo;
import com.zalneno.inshian.utils.Constants.SoapReturnCode;
import com.zalneno.inshian.utils.MLog;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class SuggestionActivity extends FragmentActivity implements OnClickListener, OnTaskListener {
	@ViewInject(R.id.suggestion_et)
	private EditText suggestionEt;
	@ViewInject(R.id.contact_et)
	private EditText contactEt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_suggestion);
		// Binds the two @ViewInject fields, so it has to come after setContentView: the views are
		// looked up in that layout.
		ViewUtils.inject(this);
		
		findViewById(R.id.nav_bar).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
		case R.id.right_tv:
			String content = suggestionEt.getText().toString();
			String contact = contactEt.getText().toString();
			
			// Only an exactly empty string is rejected here, so text made only of spaces passes
			// both checks and is sent.
			if (content.equals("")) {
				MLog.showToast(this, "反馈内容不能为空！");
				return;
			}
			
			if (contact.equals("")) {
				MLog.showToast(this, "请填写联系人");
				return;
			}
			
			List<MNameValuePair> paramsList = new ArrayList<MNameValuePair>();
			// The session goes in under the name "in", followed by the feedback object built
			// below.
			paramsList.add(new MNameValuePair("in", InShianManager.getInstance().getVDCSession(), true));
			
			if (CommonUtil.isEmail(InShianManager.getInstance().getUserInfo().getSzCustomerName())) {
			} else if (CommonUtil.isMobileNum(InShianManager.getInstance().getUserInfo().getSzCustomerName())) {
			} else {
			}
			
			FeedBack feedback = new FeedBack(0, contact, content);
			paramsList.add(new MNameValuePair("feedback", feedback, true));
			// The request runs asynchronously with this activity as its listener, so the outcome
			// is handled in onSoapPostExecute, not here.
			request(SoapRequestInfo.METHOD_SUGGESTION, this, paramsList.toArray(new MNameValuePair[] {}));
			break;
		}
	}
	
	@Override
	public void onSoapPreExecute(TaskMessage msg, SoapRequestInfo action) {
		
	}
	
	@Override
	public void onSoapPostExecute(TaskMessage msg, SoapRequestInfo action, SoapReturnCode resultCode, SoapObject result) {
		// Every return code goes to deal_returnCode first. Only SERVER_OK closes the screen, so on
		// any other code the typed text stays for another try.
		deal_returnCode(resultCode);
		
		if (resultCode == SoapReturnCode.SERVER_OK) {
			MLog.showToast(this, "反馈成功");
			finish();
		}
	}
}
