/*
 * Signs a user in with a username and password, prefilled from default shared preferences, through
 * a two-step SOAP exchange, then closes with RESULT_OK. A tap on the login button checks the
 * fields, and login() sends METHOD_LOGIN with the entered credentials carried in the task message.
 * On success, onSoapPostExecute stores the session in the InShianManager singleton, may save the
 * credentials to preferences, and calls requestUserInfo. When METHOD_GET_CUSTOMER_INFO then
 * succeeds, the user info is stored, hasLogin is set and the activity finishes. Sign-up results
 * returned through onActivityResult close the screen the same way.
 */
package com.zalneno.inshian.view.user;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.zalneno.inshian.R;
import com.zalneno.inshian.base.MFragmentActivity;
import com.zalneno.inshian.dao.LocalOrderDao;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.UserInfo;
import com.zalneno.inshian.model.VDCSession;
import com.zalneno.inshian.task.SoapAsyncTask;
import com.zalneno.inshian.utils.CommonUtil;
import com.zalneno.inshian.utils.Constants;
import com.zalneno.inshian.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class LoginActivity extends MFragmentActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, SoapAsyncTask.OnTaskListener {

	private EditText mUsernameEt;
	private EditText mPasswordEt;

	/**
	 * Holds only the latest login request, so a new tap or a cancelled progress dialog can cancel
	 * it; the customer-info request is never stored here.
	 */
	private SoapAsyncTask task;

	/**
	 * Read once in onCreate; they fill the text fields and are compared with the entered
	 * credentials after a successful login.
	 */
	private String recordUserName;
	private String recordPassword;
	private boolean isRememberPassword;
	/**
	 * The "is_login" flag as read at startup; when it is already true, a successful login leaves
	 * the stored credentials untouched.
	 */
	private boolean isLogin;

	/**
	 * Becomes true only once customer info has arrived; the progress dialog's cancel listener
	 * checks it.
	 */
	private boolean hasLogin;

	private final int REQUEST_CODE_SIGN_UP = 0x2011;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViewById(R.id.nav_bar).setOnClickListener(this);

		// These keys are written after a successful login and removed by SettingActivity on
		// logout, so after logout both fields open empty.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		recordUserName = prefs.getString("user_name", null);
		recordPassword = prefs.getString("user_password", null);
		isRememberPassword = prefs.getBoolean("member_user", false);
		isLogin = prefs.getBoolean("is_login", false);

		findViewById(R.id.register).setOnClickListener(this);

		findViewById(R.id.forgetpwd).setOnClickListener(this);

		setupViews();
		updateViews();
	}

	private void setupViews() {
		findViewById(R.id.login_btn).setOnClickListener(this);
		mUsernameEt = (EditText) findViewById(R.id.username);
		mPasswordEt = (EditText) findViewById(R.id.password);
		
		mUsernameEt.setText(recordUserName);
		mPasswordEt.setText(recordPassword);
	}

	private void updateViews() {
	}

	private void login(String username, String password) {

		// A result of 0 counts as no connection: the settings dialog is shown instead of sending a
		// request.
		if (CommonUtil.isNetworkAvailable(this) == 0) {
			configNetwork();
		} else {
			// Cancelling the earlier task keeps at most one login request tracked at a time.
			if (task != null) {
				task.cancel(true);
			}
			List<SoapAsyncTask.MNameValuePair> params = new ArrayList<SoapAsyncTask.MNameValuePair>();
			params.add(new SoapAsyncTask.MNameValuePair("pszUserName", username));
			params.add(new SoapAsyncTask.MNameValuePair("pszPassword", password));
			params.add(new SoapAsyncTask.MNameValuePair("bEncrypt", false));
			params.add(new SoapAsyncTask.MNameValuePair("nPlatform", 3));
			params.add(new SoapAsyncTask.MNameValuePair("pszMainVersion", "1"));
			params.add(new SoapAsyncTask.MNameValuePair("pszSubVersion", "010"));
			// The bundle travels in the TaskMessage, so onSoapPostExecute reads the credentials
			// that were actually sent even if the fields changed afterwards.
			Bundle bundle = new Bundle();
			bundle.putString("username", username);
			bundle.putString("password", password);
			task = (SoapAsyncTask) SoapAsyncTask.request(new SoapAsyncTask.TaskMessage(0, bundle), Constants.SoapRequestInfo.METHOD_LOGIN, this,
					params.toArray(new SoapAsyncTask.MNameValuePair[0]));
		}
	}

	private void configNetwork() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.about_available)
				.setMessage(R.string.login_network_msg)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent;
						// Above API 10 the standard settings action is used; older releases open
						// the Settings component by explicit name.
						if (Build.VERSION.SDK_INT > 10) {
							intent = new Intent(Settings.ACTION_SETTINGS);
						} else {
							intent = new Intent();
							ComponentName component = new ComponentName("com.android.settings",
									"com.android.settings.Settings");
							intent.setComponent(component);
							intent.setAction("android.intent.action.VIEW");
						}
						startActivity(intent);

					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				}).create().show();
	}

	private void requestUserInfo(VDCSession session) {
		List<SoapAsyncTask.MNameValuePair> params = new ArrayList<SoapAsyncTask.MNameValuePair>();
		params.add(new SoapAsyncTask.MNameValuePair("in", session, true));
		// The returned task is not kept, so neither the login button nor the dialog cancel can
		// stop this request.
		SoapAsyncTask.request(Constants.SoapRequestInfo.METHOD_GET_CUSTOMER_INFO, this,
				params.toArray(new SoapAsyncTask.MNameValuePair[0]));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			// The pending login is cancelled before validation, so even a tap with an empty field
			// stops it.
			if (task != null) {
				task.cancel(true);
			}
			String username = mUsernameEt.getText().toString();
			String password = mPasswordEt.getText().toString();
			// Only empty input is rejected: a username of spaces passes and is sent as is.
			if (username.length() == 0) {
				Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
				break;
			}
			if (password.length() == 0) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
				break;
			}
			login(username, password);
			break;
		case R.id.forgetpwd:
			Intent forgetIntent = new Intent(this, SignUpActivity.class);
			startActivityForResult(forgetIntent, REQUEST_CODE_SIGN_UP);
			break;
		case R.id.register:
			Intent registerIntent = new Intent(this, SignUpActivity.class);
			startActivityForResult(registerIntent, REQUEST_CODE_SIGN_UP);
			break;
		case R.id.imgbtn_left:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		PreferenceManager.getDefaultSharedPreferences(this).edit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// requestCode is not checked, so any result other than RESULT_CANCELED from either
		// SignUpActivity launch closes this screen with RESULT_OK.
		if (resultCode != RESULT_CANCELED) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onSoapPreExecute(SoapAsyncTask.TaskMessage msg, Constants.SoapRequestInfo action) {
		switch (action) {
		case METHOD_LOGIN:
			showProgressDialog(R.string.logining);
			// Backing out of the progress dialog cancels the tracked login task.
			setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (task != null) {
						task.cancel(true);
					}
					if (!hasLogin) {
						updateViews();
					}
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onSoapPostExecute(SoapAsyncTask.TaskMessage msg, Constants.SoapRequestInfo action,
			Constants.SoapReturnCode resultCode, SoapObject result) {
		switch (action) {
		case METHOD_LOGIN:
			NetworkUtil.deal_returnCode(resultCode);
			// Any other return code is handled only by deal_returnCode above, and the dialog is
			// then dismissed below.
			if (resultCode == Constants.SoapReturnCode.SERVER_OK) {
				SoapObject object = (SoapObject) result.getProperty("session");

				VDCSession vdcSession = new VDCSession(object);
				InShianManager.getInstance().setVDCSession(vdcSession);
				LocalOrderDao orderDao=new LocalOrderDao();
				orderDao.makeOrderMyself(vdcSession.getnCustomerID());
				if (!isLogin) {
					SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("is_login", true);
					editor.putInt("login_env", 0);
					editor.commit();
					
					// -1 means no customer ID has been stored yet.
					int recordId = prefs.getInt("user_id", -1);
					
					Bundle bundle = (Bundle) msg.obj;
					String userName = bundle.getString("username");
					String userPassword = bundle.getString("password");
					// Credentials are saved when any one condition holds. Example: stored ID 5 and
					// name "a"; logging in as customer 5 with name "a" still saves them, because
					// the names match.
					if (recordId == -1 || recordId != vdcSession.getnCustomerID() || 
							TextUtils.isEmpty(recordUserName) || (userName != null && userName.equals(recordUserName)) ||
							TextUtils.isEmpty(recordPassword) || (userPassword != null && userPassword.equals(recordPassword))) {
						editor.putString("user_name", userName);
						editor.putString("user_password", userPassword);
						editor.putInt("user_id", vdcSession.getnCustomerID());
						editor.commit();
					}
				}
				requestUserInfo(vdcSession);

			}
			// This also runs on success, right after the customer-info request starts, so that
			// request has no progress dialog of its own.
			dismissProgressDialog();
			break;
		case METHOD_GET_CUSTOMER_INFO:
			NetworkUtil.deal_returnCode(resultCode);
			if(resultCode == Constants.SoapReturnCode.SERVER_OK){
				hasLogin = true;
				dismissProgressDialog();

				UserInfo userInfo = new UserInfo((SoapObject) result.getProperty("stVDCCustomerInfo"));
				InShianManager.getInstance().setUserInfo(userInfo);
				
				// The caller receives RESULT_OK only after both requests have succeeded.
				setResult(RESULT_OK);
				finish();
			}
			break;
		default:
			break;
		}

	}

}
