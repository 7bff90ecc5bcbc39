/*
 * Runs a phone-number sign-up screen that switches to password reset when the number is already
 * registered. Tapping the code button first asks the SOAP service whether the number is
 * registered. A free number gets an SMS code and a 60-second resend countdown; a taken one gets a
 * dialog offering login or reset. The submit button checks the entered SMS code, and the shared
 * registered flag decides whether a successful check leads to sign-up or to reset. Every SOAP
 * reply arrives in onSoapPostExecute, which stores the credentials in default shared preferences
 * on success and then either opens the detail screen or returns the credentials to the caller.
 */
package com.zalneno.inshian.view.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.smssdk.SMSSDK;
import cn.smssdk.SMSReceiver;

import com.zalneno.inshian.QLApplication;
import com.zalneno.inshian.R;
import com.zalneno.inshian.base.MFragmentActivity;
import com.zalneno.inshian.task.SoapAsyncTask;
import com.zalneno.inshian.utils.CommonUtil;
import com.zalneno.inshian.utils.Constants;
import com.zalneno.inshian.utils.MLog;
import com.zalneno.inshian.utils.NetworkUtil;
import com.zalneno.inshian.utils.ToolSMS;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.ksoap2.serialization.SoapObject;

public class SignUpActivity extends MFragmentActivity implements View.OnClickListener,SoapAsyncTask.OnTaskListener {
    /**
     * Request code for the detail screen; onActivityResult checks only the result code, not this
     * request code.
     */
    private final int REQUEST_CODE_DETAIL =8209;
    private EditText userEt;
    private EditText passwordEt;
    private EditText et_cod;
    private Button bt_gain_smscode;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * SMS broadcast receiver that fills the code field from an incoming message; it is registered
     * in onCreate and unregistered in onDestroy, and the two calls must stay paired.
     */
    private BroadcastReceiver smsReceiver;
    /**
     * Seconds left in the resend countdown; stopTimer sets it to 60, and each handler tick on the
     * main thread decrements it.
     */
    private int count;
    /**
     * Set true by forgetPWD once the server reports the number as taken; from then on a successful
     * code check calls reset instead of signUp.
     */
    boolean registered = false;
    
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than cancel, custom codes included, closes this screen with RESULT_OK
        // so the caller learns the user finished; a cancelled detail screen leaves the user here.
        if(resultCode!=Activity.RESULT_CANCELED) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        
        // The SMS SDK is initialised before any code is requested or verified on this screen.
        ToolSMS.initSDK(ToolSMS.APPKEY, ToolSMS.APPSECRET);
        
        findViewById(R.id.nav_bar).setOnClickListener(this);
        findViewById(R.id.next_btn).setOnClickListener(this);
        userEt = (EditText)findViewById(R.id.username);
        passwordEt = (EditText)findViewById(R.id.password);
        
        et_cod = (EditText) findViewById(R.id.et_code);
        bt_gain_smscode = (Button) findViewById(R.id.btn_gain_smscode);
        bt_gain_smscode.setText("发送验证码");
        bt_gain_smscode.setOnClickListener(this);
        
        // The listener writes the code read from an incoming SMS into et_cod so the user need not
        // type it; verifyCode still reads the code from that field.
        smsReceiver = new SMSReceiver(new SMSSDK.VerifyCodeReadListener() {
            @Override
            public void onReadVerifyCode(final String verifyCode) {
                et_cod.setText(verifyCode);
            }
        });
        
        // Kept so the anonymous callbacks below can show toasts, because inside them this refers
        // to the callback object rather than the activity.
        context = this;
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    Context context;
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.next_btn:
            // Every submit path and the code button share the same gate: a phone-shaped number and
            // an available network, with a separate toast for each failure.
            if (CommonUtil.isMobileNum(userEt.getText().toString())) {
                if(QLApplication.getsInstance().isAvailable()) {
                    verifyCode();
                }else {
                    MLog.showToast(this, "请先开启网络测试");
                }
            } else {
                MLog.showToast(this, "手机号码格式不正确");
            }
            break;
        case R.id.imgbtn_left:
            finish();
            // right_tv runs the same phone and network checks as next_btn before verifying the
            // code.
            break;case R.id.right_tv:
                if (CommonUtil.isMobileNum(userEt.getText().toString())) {
                    if(QLApplication.getsInstance().isAvailable()) {
                        verifyCode();
                    }else {
                        MLog.showToast(this, "请先开启网络测试");
                    }
                } else {
                    MLog.showToast(this, "手机号码格式不正确");
                }
                
            break;case R.id.btn_gain_smscode:
                if (CommonUtil.isMobileNum(userEt.getText().toString())) {
                    if(QLApplication.getsInstance().isAvailable()) {
                        // checkphone only queries registration; the SMS code itself is requested
                        // later in onSoapPostExecute, depending on the reply.
                        checkphone();
                    }else {
                        MLog.showToast(this, "请先开启网络测试");
                    }
                } else {
                    MLog.showToast(this, "手机号码格式不正确");
                }
            break;
        }
    }

    // 验证验证码
    private void verifyCode() {
        // Checks run in the order phone, password, code, and only the first failure shows a toast;
        // the password must be at least seven characters, so "abcdef" is rejected and "abcdefg"
        // passes.
        if (!userEt.getText().toString().equals("")) {
            if (passwordEt.getText().toString().length() > 6) {
                if (!et_cod.getText().toString().equals("")) {
                    // Verification is asynchronous, so the registered flag is read when the SDK
                    // reports success, not when the button was tapped.
                    ToolSMS.submitVerificationCode(userEt.getText().toString(),
                            et_cod.getText().toString(),
                            new ToolSMS.IValidateSMSCode() {

                                @Override
                                public void onSucced() {
                                    if (!registered)
                                        signUp();
                                    else
                                        reset();
                                    // The SDK is released after a successful check, whichever
                                    // branch ran; a failed check leaves it initialised so the user
                                    // can retry.
                                    ToolSMS.release();
                                }

                                @Override
                                public void onFailed(Throwable throwable) {
                                    MLog.showToast(context, "验证码不正确");

                                }
                            });
                } else {
                    MLog.showToast(this, "请输入验证码");
                }
            } else {
                MLog.showToast(this, "密码需大于6位");
            }
        } else {
            MLog.showToast(this, "请输入手机号");
        }
    }

    private void signUp() {
        String userName = userEt.getText().toString();
        String password = passwordEt.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            MLog.showToast(this, "用户名为空");
        }
        // The pattern accepts any password without angle brackets: "pass1234" matches, while "a<b"
        // fails and stops sign-up here.
        if (TextUtils.isEmpty(password) || !Pattern.matches("[^<>]*", password)) {
            MLog.showToast(this, "密码为空或格式不正确");
            return;
        }
        // A phone number goes to the phone method and an e-mail address to the e-mail method;
        // anything else only shows a toast and sends nothing.
        if (CommonUtil.isMobileNum(userName)) {
            signUpByPhone(userName, password);
        } else if (CommonUtil.isEmail(userName)) {
            signUpByEmail(userName, password);
        } else {
            MLog.showToast(this, "用户名格式不正确,请使用手机号进行注册");
        }
    }
    
    private void reset() {
        String userName = userEt.getText().toString();
        String password = passwordEt.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            MLog.showToast(this, "用户名为空");
        }
        else if (TextUtils.isEmpty(password) || !Pattern.matches("[^<>]*", password)) {
            MLog.showToast(this, "密码为空或格式不正确");
        }else {
            if (CommonUtil.isMobileNum(userName)) {
                // resetByPhone reads the fields again instead of taking the values checked here.
                resetByPhone();
            } else {
                MLog.showToast(this, "用户名格式不正确,请使用手机号进行注册");
            }
        }
    }
    
    private void checkphone() {
        // Only the phone number is sent, with request id 0 and no bundle, since the reply is
        // handled by action alone.
        List<SoapAsyncTask.MNameValuePair> values = new ArrayList<SoapAsyncTask.MNameValuePair>();
        values.add(new SoapAsyncTask.MNameValuePair("pszTelnum",userEt.getText().toString()));
        SoapAsyncTask.request(new SoapAsyncTask.TaskMessage(0, null), Constants.SoapRequestInfo.METHOD_CHECK_PHONE_REG, this, values.toArray(new SoapAsyncTask.MNameValuePair[0]));
    }

    private void signUpByPhone(String userName, String password) {
        List<SoapAsyncTask.MNameValuePair> values = new ArrayList<SoapAsyncTask.MNameValuePair>();
        // The phone number is sent as both user name and phone; the bundle travels with the task
        // message, but the success handler reads the fields again.
        values.add(new SoapAsyncTask.MNameValuePair("pszUserName",userName));
        values.add(new SoapAsyncTask.MNameValuePair("pszTel", userName));
        values.add(new SoapAsyncTask.MNameValuePair("pszPassword", password));
        Bundle data=new Bundle();
        data.putString("user_name", userName);
        data.putString("password", password);
        SoapAsyncTask.request(new SoapAsyncTask.TaskMessage(0, data), Constants.SoapRequestInfo.METHOD_SIGN_UP_BY_PHONE, this, values.toArray(new SoapAsyncTask.MNameValuePair[0]));
    }
    
    private void resetByPhone() {
        List<SoapAsyncTask.MNameValuePair> values = new ArrayList<SoapAsyncTask.MNameValuePair>();
        values.add(new SoapAsyncTask.MNameValuePair("pszTel", userEt.getText().toString()));
        // The code sent with the reset is an empty string; the SMS code has already been checked
        // through the SDK in verifyCode before this request is made.
        values.add(new SoapAsyncTask.MNameValuePair("pszCode", ""));
        values.add(new SoapAsyncTask.MNameValuePair("pszNewPwd",passwordEt.getText().toString()));
        Bundle data=new Bundle();
        data.putString("user_name", userEt.getText().toString());
        data.putString("password", passwordEt.getText().toString());
        SoapAsyncTask.request(new SoapAsyncTask.TaskMessage(0, data), Constants.SoapRequestInfo.METHOD_RESET_PASSWORD, this, values.toArray(new SoapAsyncTask.MNameValuePair[0]));
    }

    private void signUpByEmail(String userName, String password) {
        List<SoapAsyncTask.MNameValuePair> values = new ArrayList<SoapAsyncTask.MNameValuePair>();
        values.add(new SoapAsyncTask.MNameValuePair("pszUserName",userName));
        values.add(new SoapAsyncTask.MNameValuePair("pszEmail", userName));
        values.add(new SoapAsyncTask.MNameValuePair("pszPassword", password));
        Bundle data=new Bundle();
        data.putString("user_name", userName);
        data.putString("password", password);
        SoapAsyncTask.request(new SoapAsyncTask.TaskMessage(0, data), Constants.SoapRequestInfo.METHOD_SIGN_UP_BY_EMAIL, this, values.toArray(new SoapAsyncTask.MNameValuePair[0]));
    }

    @Override
    public void onSoapPreExecute(SoapAsyncTask.TaskMessage msg, Constants.SoapRequestInfo action) {
        // A progress dialog is shown for each request and dismissed first thing in
        // onSoapPostExecute.
        showCustomDialog(0L);
    }

    @Override
    public void onSoapPostExecute(SoapAsyncTask.TaskMessage msg, Constants.SoapRequestInfo action,
            Constants.SoapReturnCode resultCode, SoapObject result) {
        // Dismissed before branching, so the dialog closes for every action, including those that
        // fall to default.
        dismissCostomDialog();
        switch (action) {
            case METHOD_SIGN_UP_BY_PHONE: {
                // deal_returnCode receives every result code before the branch, for success and
                // failure alike.
                NetworkUtil.deal_returnCode(resultCode);
                if(resultCode==Constants.SoapReturnCode.SERVER_OK) {
                    // The credentials are stored from the current fields under is_login, user_name
                    // and user_password, and then the detail screen opens; its result is handled
                    // in onActivityResult.
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor e = sp.edit();
                    e.putBoolean("is_login", true);
                    e.putString("user_name",userEt.getText().toString());
                    e.putString("user_password",passwordEt.getText().toString());
                    e.commit();
                    Intent intent = new Intent(this, personalDetail.class);
                    startActivityForResult(intent, REQUEST_CODE_DETAIL);
                }
                break;
            }
            case METHOD_CHECK_PHONE_REG: {
                NetworkUtil.deal_returnCode(resultCode);
                if(resultCode==Constants.SoapReturnCode.SERVER_OK) {
                    // nVal is parsed from the reply in both branches, and a non-numeric value
                    // makes parseInt throw NumberFormatException.
                    int nval = Integer.parseInt(result.getPropertyAsString("nVal"));
                    
                    // For example, nVal 3 on an OK reply requests an SMS and starts the countdown,
                    // while nVal 4 or more shows the limit dialog instead.
                    if(nval<4) {
                        ToolSMS.getVerificationCode(userEt.getText().toString());
                        startTimer();
                    }
                    else showReachMax();
                }else {
                    // A reply other than SERVER_OK is treated as an already-registered number;
                    // with nVal below 4 the user is offered login or reset.
                    int nval = Integer.parseInt(result.getPropertyAsString("nVal"));
                    if(nval<4) {
                        MLog.showToast(this, "已注册");
                        forgetPWD();
                    }else showReachMax();
                }
                break;
            }case METHOD_RESET_PASSWORD: {
                NetworkUtil.deal_returnCode(resultCode);
                // Stores the same keys as sign-up, then sends the new credentials back to the
                // caller in the result intent and closes the screen.
                if(resultCode==Constants.SoapReturnCode.SERVER_OK) {
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
                    SharedPreferences.Editor e = sp.edit();
                    e.putBoolean("is_login", true);
                    e.putString("user_name",userEt.getText().toString());
                    e.putString("user_password",passwordEt.getText().toString());
                    e.commit();
                    Intent data=new Intent();
                    data.putExtra("user_name",userEt.getText().toString());
                    data.putExtra("password",passwordEt.getText().toString());
                    this.setResult(Activity.RESULT_OK,data);
                    finish();
                    MLog.showToast(this, "密码重置成功");
                }
                break;
            } default:
                break;
        }
    }

    private void forgetPWD() {
        // Set before the dialog so the next successful code check resets the password instead of
        // creating an account.
        this.registered = true;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("你的手机号码已被注册")
                .setCancelable(false)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        Intent data=new Intent();
                        data.putExtra("user_name",userEt.getText().toString());
                        // Login returns the number with an empty password, leaving the caller to
                        // ask for it.
                        data.putExtra("password","");
                        SignUpActivity.this.setResult(Activity.RESULT_OK,data);
                        finish();
                    }
                })
                .setNegativeButton("重置密码", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // The reset path requests the code directly, without another registration
                        // query, and then starts the same countdown.
                        ToolSMS.getVerificationCode(userEt.getText().toString());
                        MLog.showToast(context, "验证码已发送，请查收");
                        startTimer();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
    
    private void showReachMax() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("同一手机号一天内最多发送三条验证信息")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so the receiver does not outlive this activity.
        unregisterReceiver(smsReceiver);
    }
    
    private void startTimer() {
        // stopTimer first clears any running countdown and resets count to 60, so a second start
        // never runs two timers; the phone field and code button are then locked until the
        // countdown ends.
        stopTimer();
        userEt.setEnabled(false);
        bt_gain_smscode.setEnabled(false);
        if (mTimer == null) {
            // A cancelled Timer cannot be scheduled again, which is why stopTimer nulls it and a
            // fresh one is created here.
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                
                @Override
                public void run() {
                    // The TimerTask runs on the timer's own thread, so it only posts a message,
                    // and the handler updates the button on the main thread.
                    Message message = Message.obtain(handler, UPDATE_TEXTVIEW);
                    handler.sendMessage(message);
                }
            };
        }
        
        if (mTimer != null && mTimerTask != null) {
            // The first tick comes after one second and then one every second; starting from 60,
            // the button reaches zero after 60 ticks.
            mTimer.schedule(mTimerTask, 1000, 1000);
        }
    }
    
    private void stopTimer() {
        userEt.setEnabled(true);
        bt_gain_smscode.setEnabled(true);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        // Drops ticks already queued, so a late tick cannot decrement the fresh count of 60.
        handler.removeMessages(UPDATE_TEXTVIEW);
        count = 60;
        bt_gain_smscode.setText("重新发送");
    }
    
    private void updateTextView() {
        // At zero the countdown ends through stopTimer, which unlocks the field and shows the
        // resend label.
        if (count == 0) {
            stopTimer();
        } else {
            // Values below ten get a leading zero, so 9 is shown as "09" and 10 as "10".
            if (count < 10) {
                bt_gain_smscode.setText(String.format(getResources().getString(R.string.sms_timer), "0"
                        + String.valueOf(count)));
            } else {
                bt_gain_smscode.setText(String.format(getResources().getString(R.string.sms_timer), count));
            }
        }
    }
    
    private static final int UPDATE_TEXTVIEW = 99;
    
    /**
     * Created as an activity field on the main thread, so it is bound to the main looper and its
     * messages run there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TEXTVIEW:
                    // The count is kept on the main thread only, where stopTimer resets it.
                    count--;
                    updateTextView();
                    break;
                default:
                    break;
            }
        }
    };  
}
