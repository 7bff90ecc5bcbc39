/*
 * Settings screen that sends each row tap to another activity, clears the image cache, or logs
 * out. Logging out runs showLogoutDialog, then the dialog's logout button, then logout(), which
 * sends a SOAP request with the current session. onSoapPreExecute shows a LoadingDialog, and
 * onSoapPostExecute removes the stored credentials, clears InShianManager and finishes with
 * RESULT_OK. One onClick handles both the screen's views and the dialog's buttons.
 */
package com.zalneno.inshian.view.user;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zalneno.inshian.R;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.task.SoapAsyncTask;
import com.zalneno.inshian.utils.Constants;
import com.zalneno.inshian.utils.MLog;
import com.zalneno.inshian.widget.LoadingDialog;
import com.zalneno.inshian.widget.NavBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class SettingActivity extends FragmentActivity implements View.OnClickListener, SoapAsyncTask.OnTaskListener{
	private final int REQUEST_CODE_INFO = 0x0301;
	/**
	 * Built on the first logout tap and reused afterwards; its buttons call back into onClick.
	 */
	private Dialog logoutDialog;
	/**
	 * A new LoadingDialog is made for each request and dismissed in onSoapPostExecute.
	 */
	private LoadingDialog loading;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_setting);
		NavBar navBar = (NavBar)findViewById(R.id.nav_bar);
		navBar.setOnClickListener(this);

		findViewById(R.id.user_info).setOnClickListener(this);
		findViewById(R.id.server_terms).setOnClickListener(this);
		findViewById(R.id.suggestion).setOnClickListener(this);
		findViewById(R.id.instructions).setOnClickListener(this);
		findViewById(R.id.clean_cache).setOnClickListener(this);
		findViewById(R.id.logout).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_info:
			// Missing user info is treated as not logged in, so a toast is shown instead.
			if(InShianManager.getInstance().getUserInfo() == null){
				MLog.showToast(this, R.string.login_please);
			}else{
				Intent userinfoIntent = new Intent(this, UserInfoActivity.class);
				startActivityForResult(userinfoIntent, REQUEST_CODE_INFO);
			}
			break;
		case R.id.server_terms:
			Intent termIntent = new Intent(this, TermActivity.class);
			startActivity(termIntent);
			break;
		case R.id.suggestion:
			Intent suggestIntent = new Intent(this, SuggestionActivity.class);
			startActivity(suggestIntent);
			break;
		case R.id.instructions:
			Intent instructionIntent = new Intent(this, InstructionActivity.class);
			startActivity(instructionIntent);
			break;
		case R.id.clean_cache:
			// Clears both the memory and disk caches of the shared ImageLoader instance.
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
			MLog.showToast(this, "缓存已清除");
			break;
		case R.id.logout:
			if(InShianManager.getInstance().getUserInfo() == null){
				MLog.showToast(this, R.string.login_please);
				return;
			}
			showLogoutDialog();
			
			break;
		case R.id.imgbtn_left:
			finish();
			break;
		// These ids belong to the logout dialog's buttons, which showLogoutDialog registers with
		// this activity.
		case R.id.dialog_logout:
			if(logoutDialog != null){
				logoutDialog.dismiss();
			}
			logout();
			break;
		case R.id.dialog_cancel:
			if(logoutDialog != null){
				logoutDialog.dismiss();
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Passes on RESULT_OK from UserInfoActivity without finishing, so the caller sees it when
		// this screen later closes.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
		}
	}
	
	private void showLogoutDialog() {
		if (logoutDialog == null) {
			View dialogContainer = LayoutInflater.from(this).inflate(R.layout.logout_dialog, null);
			dialogContainer.findViewById(R.id.dialog_logout).setOnClickListener(this);
			dialogContainer.findViewById(R.id.dialog_cancel).setOnClickListener(this);
			logoutDialog = new Dialog(this, R.style.action_sheet);
			logoutDialog.setContentView(dialogContainer);
			logoutDialog.setCanceledOnTouchOutside(false);
			Window window = logoutDialog.getWindow();
			// The animation and bottom-anchored full-width layout make the dialog slide in as a
			// sheet.
			window.getAttributes().windowAnimations = R.style.action_sheet_animation;
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.BOTTOM);
		}
		logoutDialog.show();
	}
	
	private void logout() {
		List<SoapAsyncTask.MNameValuePair> params = new ArrayList<SoapAsyncTask.MNameValuePair>();
		// The session comes from InShianManager as set at login; the third argument true is passed
		// as in LoginActivity.
		params.add(new SoapAsyncTask.MNameValuePair("in", InShianManager.getInstance().getVDCSession(), true));
		SoapAsyncTask.request(Constants.SoapRequestInfo.METHOD_GET_CUSTOMER_INFO, this,
				params.toArray(new SoapAsyncTask.MNameValuePair[0]));
	}

	@Override
	public void onSoapPreExecute(SoapAsyncTask.TaskMessage msg, Constants.SoapRequestInfo action) {
		loading = new LoadingDialog(this);
		loading.show();
	}

	/**
	 * The same teardown runs whatever resultCode is; "user_id" is kept, so LoginActivity still
	 * compares against it on the next login.
	 */
	@Override
	public void onSoapPostExecute(SoapAsyncTask.TaskMessage msg, Constants.SoapRequestInfo action,
			Constants.SoapReturnCode resultCode, SoapObject result) {
		loading.dismiss();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove("user_name");
		editor.remove("user_password");
		editor.putBoolean("is_login", false);
		editor.putInt("login_env", 0);
		editor.commit();
        
		InShianManager.getInstance().clear();
		setResult(RESULT_OK, new Intent());
		finish();
	}
}
