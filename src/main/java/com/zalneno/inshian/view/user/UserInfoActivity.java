/*
 * Shows the signed-in user's profile, lets the user edit it, and sends changes to the server over
 * SOAP. onCreate asks for the profile with the session from InShianManager, and onSoapPostExecute
 * fills the views when the reply arrives. Session errors hand off to a re-login, after which the
 * profile is fetched again. Edits to nickname, gender, birthday, email, signature and location are
 * copied into mUserInfo and sent by updateUser. A new avatar, from the gallery or the camera, is
 * uploaded first; onOssPostExecute then stores its URL in mUserInfo and submits the profile.
 */
package com.zalneno.inshian.view.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalneno.inshian.QLApplication;
import com.zalneno.inshian.R;
import com.zalneno.inshian.base.AutoFragmentActivity;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.UserInfo;
import com.zalneno.inshian.model.VDCSession;
import com.zalneno.inshian.task.OssAsyncTask;
import com.zalneno.inshian.task.SoapAsyncTask;
import com.zalneno.inshian.task.SoapAsyncTask.MNameValuePair;
import com.zalneno.inshian.task.TaskMessage;
import com.zalneno.inshian.utils.BitmapUtil;
import com.zalneno.inshian.utils.CommonUtil;
import com.zalneno.inshian.utils.Constants.OssRequestInfo;
import com.zalneno.inshian.utils.Constants.SoapRequestInfo;
import com.zalneno.inshian.utils.Constants.SoapReturnCode;
import com.zalneno.inshian.utils.MLog;
import com.zalneno.inshian.utils.NetworkUtil;
import com.zalneno.inshian.view.create.CustomGalleryActivity;
import com.zalneno.inshian.widget.LoadingDialog;
import com.zalneno.inshian.widget.NavBar;
import com.zalneno.inshian.widget.NavBar.RightMode;
import com.zalneno.inshian.widget.province.activity.ProvinceActivity;
import com.zalneno.inshian.widget.time.JudgeDate;
import com.zalneno.inshian.widget.time.ScreenInfo;
import com.zalneno.inshian.widget.time.WheelMain;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * User Information Activity.
 * 
 * 
 */
public class UserInfoActivity extends AutoFragmentActivity implements SoapAsyncTask.OnTaskListener, OssAsyncTask.OnOssTaskListener, View.OnClickListener {

	public static final String EXTRA_USER_INFO = "user_info";
	
	/**
	 * Request codes that onActivityResult uses to tell the gallery picker and the camera apart.
	 */
	private final int  REQUEST_CODE_CHOOSE_PICTURE= 0x401;
	private final int  REQUEST_CODE_CAPTURE = 0x402;
	/**
	 * Scratch date fields shared by showtime and updateUser; month holds a 0-based value after
	 * showtime but a 1-based one after updateUser.
	 */
	private int year;
	private int month;
	private int day;
	
	@ViewInject(R.id.nav_bar)
	private NavBar navBar;
	@ViewInject(R.id.avatar)
	private ImageView avatarIv;
	@ViewInject(R.id.name_et)
	private EditText name_et;
	@ViewInject(R.id.date_et)
	private TextView date_et;
	@ViewInject(R.id.address_et)
	private TextView address_et;
	@ViewInject(R.id.signature_et)
	private EditText signature_et;
	@ViewInject(R.id.account)
	private TextView account;
	@ViewInject(R.id.email_et)
	private EditText email_et;
	@ViewInject(R.id.sex_rg)
	private RadioGroup sexRg;
	@ViewInject(R.id.sex_male)
	private RadioButton sexMaleRb;
	@ViewInject(R.id.sex_female)
	private RadioButton sexFemalRb;

	/**
	 * Avatar action sheet, built once by showModifyAvatarDialog and then reused.
	 */
	private Dialog dialog;

	/**
	 * Set by takePhoto before the camera opens and read back in onActivityResult; stays null if
	 * the temp file could not be made.
	 */
	private String mCurrentPhotoPath;
	private LoadingDialog loading;

	private boolean editable;
	
	/**
	 * Null until the first successful profile reply; the save button checks for this, but the
	 * province result and the upload callback write to it directly.
	 */
	private UserInfo mUserInfo;
	WheelMain wheelMain;
	boolean hasModify = false;
	/**
	 * 0 until a radio button is checked, then 1 for male or 2 for female; updateUser copies it
	 * into the gender field.
	 */
	int sex = 0;
	private final int REQUEST_PROV = 0x220;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		ViewUtils.inject(this, this);
		NavBar navBar= (NavBar)findViewById(R.id.nav_bar);
		navBar.setOnClickListener(this);
		
		navBar.setTitle("个人信息");
		navBar.setLeftMode(RightMode.BUTTON);
		navBar.setLeftDrawable(R.drawable.back);
		navBar.setRightMode(RightMode.TEXT);
		navBar.setRightText("修改");
		// Load the profile right away; the reply arrives in onSoapPostExecute and fills the views
		// through updateViews.
		requestUserInfo();
		sexRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.sex_male:
					sex = 1;
					break;
				case R.id.sex_female:
					sex = 2;
					break;

				default:
					break;
				}
				
			}
		});
	}
	/**
	 * Logs in again with the user name and password kept in default SharedPreferences. The
	 * METHOD_LOGIN reply stores the new session and then fetches the profile again.
	 */
	protected void login() {
	        //得到存储的用户名密码
	         SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

	         String recordUserName = prefs.getString(
	                 "user_name", null);
	         String recordPassword = prefs.getString(
	                 "user_password", null);
	         List<MNameValuePair> pairs = new ArrayList<MNameValuePair>();
	         pairs.add(new MNameValuePair("pszUserName", recordUserName));
	         pairs.add(new MNameValuePair("pszPassword", recordPassword));
	         SoapAsyncTask.request(new SoapAsyncTask.TaskMessage(0, null), SoapRequestInfo.METHOD_LOGIN,
	                 this, pairs.toArray(new MNameValuePair[0]));
	    }
	@SuppressWarnings("deprecation")
	private void updateViews(UserInfo userInfo) {
		// Birthday parts are joined without zero padding, so year, month 3 and day 5 read as
		// "year-3-5". Checking a radio button here also fires the listener set in onCreate, which
		// keeps sex in line with the loaded gender. A gender other than 1 or 2 leaves both buttons
		// and sex as they were.
		ImageLoader.getInstance()
				.displayImage(userInfo.getSzAcatar(), avatarIv,
						BitmapUtil.getDisplayImageOptions(this,
								R.drawable.avatar_default,
								R.dimen.user_avatar_width));
		name_et.setText(userInfo.getSzNickname());
		account.setText(userInfo.getSzCustomerName());
		date_et.setText(userInfo.getnBirthdayY() + "-" + userInfo.getnBirthdayM()+"-"+userInfo.getnBirthdayD());
		address_et.setText(userInfo.getSzLocationProvince() + "-" + userInfo.getSzLocationCity());
		signature_et.setText(userInfo.getSzSignature());
		email_et.setText(userInfo.getSzEmail());
		switch (userInfo.getnGender()) {
		case 1:
			sexMaleRb.setChecked(true);
			break;
		case 2:
			sexFemalRb.setChecked(true);
			break;

		default:
			break;
		}
	}
	/**
	 * 请求用户信息
	 */
	private void requestUserInfo() {
		List<MNameValuePair> pairs = new ArrayList<MNameValuePair>();
		pairs.add(new MNameValuePair("in", InShianManager.getInstance()
				.getVDCSession(), true));
		SoapAsyncTask.request(new SoapAsyncTask.TaskMessage(0, null), SoapRequestInfo.METHOD_GET_CUSTOMER_INFO, this,
				pairs.toArray(new MNameValuePair[0]));
	}
	/**
	 * Shared by updateUser and showtime to parse the birthday text.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * 提交修改的用户信息
	 * @param userInfo
	 */
	private void updateUser(UserInfo userInfo){
		// If the text is not a valid yyyy-MM-dd date, or parsing fails, calendar keeps the current
		// date and that is sent as the birthday.
		String time = date_et.getText().toString();//你的时间字符串
	    Calendar calendar=Calendar.getInstance();
	    if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
	        try {
	            calendar.setTime(dateFormat.parse(time));
	        } catch (ParseException e) {
	            e.printStackTrace();
	        }   
	    }
		year = calendar.get(Calendar.YEAR) ;
		// Calendar.MONTH is 0-based, so a parsed month of 2 is stored as 3.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// The birthday is written to mUserInfo before the nickname and email checks, so an early
		// return still leaves it changed.
		mUserInfo.setnBirthdayY(year);
		mUserInfo.setnBirthdayM(month);
		mUserInfo.setnBirthdayD(day);
		if (!name_et.getText().toString().equals("")) {
			mUserInfo.setSzNickname(name_et.getText().toString());
		}else {
			MLog.showToast(UserInfoActivity.this, "昵称不为空");
			return;
		}
		switch (sex) {
		case 0:
			mUserInfo.setnGender(0);
			break;
		case 1:
			mUserInfo.setnGender(1);
			break;
		case 2:
			mUserInfo.setnGender(2);
			break;

		default:
			break;
		}
		mUserInfo.setSzSignature(signature_et.getText().toString());
		if (!CommonUtil.isEmail(email_et.getText().toString())) {
			MLog.showToast(UserInfoActivity.this, "邮箱格式不正确");
			return;
		}
		mUserInfo.setSzEmail(email_et.getText().toString());
		
		List<MNameValuePair> pairs = new ArrayList<MNameValuePair>();
		pairs.add(new MNameValuePair("in", InShianManager.getInstance().getVDCSession(), true));
		pairs.add(new MNameValuePair("info", mUserInfo, true));
		// Uses the overload without a TaskMessage; the METHOD_UPDATE_USER_INFO reply finishes the
		// activity on success.
		SoapAsyncTask.request( SoapRequestInfo.METHOD_UPDATE_USER_INFO, this, pairs.toArray(new MNameValuePair[0]));
	}

	@Override
	@OnClick({R.id.imgbtn_left,R.id.right_tv,R.id.date_et,R.id.address_et,R.id.avatar_lt})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			onBackPressed();
			break;
		// The avatar sheet's three buttons also land in this switch, through the listeners set in
		// showModifyAvatarDialog.
		case R.id.right_tv://修改
			// Nothing to save until the profile has been loaded.
			if (mUserInfo != null) {
				updateUser(mUserInfo);
			}
			break;
		case R.id.avatar_lt:
			if (!isFinishing()) {
				showModifyAvatarDialog();
			}
			break;
		case R.id.select_picture:
			if (dialog != null) {
				dialog.dismiss();
			}
			selectPicture();
			break;
		case R.id.take_photo:
			if (dialog != null) {
				dialog.dismiss();
			}
			takePhoto();
			break;
		case R.id.cancel:
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		case R.id.date_et:
			showtime();
			break;
		case R.id.address_et:
			Intent intent = new Intent(UserInfoActivity.this, ProvinceActivity.class);
			// ProvinceActivity returns "province" and "city" extras, which onActivityResult
			// applies under REQUEST_PROV.
			startActivityForResult(intent, REQUEST_PROV);
			break;
		}

	}
	/**
	 * Opens a wheel date picker preset to the current birthday text, or to today if that text is
	 * not a valid date. Unlike updateUser, it keeps Calendar's 0-based month when presetting the
	 * wheel.
	 */
	private void showtime() {
		final LayoutInflater inflater=LayoutInflater.from(this);
        final View timepickerview=inflater.inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(this);
        wheelMain = new WheelMain(timepickerview);
        wheelMain.screenheight = screenInfo.getHeight();
        String time = date_et.getText().toString();//你的时间字符串
	    Calendar calendar=Calendar.getInstance();
	    if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
	        try {
	            calendar.setTime(dateFormat.parse(time));
	        } catch (ParseException e) {
	            e.printStackTrace();
	        }   
	    }
		year = calendar.get(Calendar.YEAR) ;
		month = calendar.get(Calendar.MONTH) ;
		day = calendar.get(Calendar.DAY_OF_MONTH);
        wheelMain.initDateTimePicker(year,month,day);
        new AlertDialog.Builder(this)
        .setTitle("选择时间")
        .setView(timepickerview)
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	SimpleDateFormat mDateFormat=new SimpleDateFormat("yyyy-MM-dd");
            	String date = mDateFormat.format(new Date());
            	// Compares the picked date with today as strings; zero-padded yyyy-MM-dd text
            	// sorts in date order. Only a date strictly before today is accepted, so today is
            	// rejected as well.
            	if(date.compareTo(wheelMain.getTime())>0){
            		date_et.setText(wheelMain.getTime());
            	}else{
            		MLog.showToast(QLApplication.getsInstance(), "不允许设置大于当前时间的时间点");
            	}
            }
        })
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        })
        .show();
		
	}
	
	private void selectPicture() {
		Intent intent = new Intent(this, CustomGalleryActivity.class);
		intent.setAction("action_pick");
		startActivityForResult(intent, REQUEST_CODE_CHOOSE_PICTURE);
	}

	/**
	 * The photo goes to a temp .jpg with a random 16-character name in the app's external pictures
	 * folder. If the file cannot be created, a toast shows and the camera is not opened.
	 */
	private void takePhoto() {
		mCurrentPhotoPath = null;
		File f = null;

		try {
			f = File.createTempFile(CommonUtil.createRandomStr(16), ".jpg",
					getExternalFilesDir(Environment.DIRECTORY_PICTURES));
			mCurrentPhotoPath = f.getAbsolutePath();
		} catch (IOException ignore) {
			MLog.showToast(this, "存储空间不足");
		}

		if (mCurrentPhotoPath != null) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(f));
			startActivityForResult(Intent.createChooser(intent, "Select Picture"), REQUEST_CODE_CAPTURE);
		}
	}

	@Override
	public void onSoapPreExecute(SoapAsyncTask.TaskMessage msg, SoapRequestInfo action) {
		// A new dialog is made for each request and dismissed in onSoapPostExecute.
		loading = new LoadingDialog(this);
		loading.show();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onSoapPostExecute(SoapAsyncTask.TaskMessage msg, SoapRequestInfo action, SoapReturnCode resultCode,SoapObject result) {
		loading.dismiss();

		switch (action) {
		case METHOD_THIRDPARTY_LOGIN:
		case METHOD_LOGIN:
			// On a successful login, the session is parsed from the "session" property and stored,
			// then the profile is fetched again.
			NetworkUtil.deal_returnCode(resultCode );
            if (resultCode == SoapReturnCode.SERVER_OK) {
                    SoapObject object = (SoapObject) result
                            .getProperty("session");
                    VDCSession vdcSession = new VDCSession(object);
                    //将数据存入内存
                    InShianManager.getInstance().setVDCSession(vdcSession);
                    requestUserInfo();
            }
    		break;
		case METHOD_GET_CUSTOMER_INFO:
			NetworkUtil.deal_returnCode(resultCode );
			switch (resultCode) {
			case SERVER_OK:
				// The profile is stored in InShianManager as well, where updateUserInfo reads the
				// customer ID for the avatar key.
				mUserInfo = new UserInfo((SoapObject) result.getProperty("stVDCCustomerInfo"));
				InShianManager.getInstance().setUserInfo(mUserInfo);
				editable = false;
				updateViews(mUserInfo);
				break;
			case SERVER_INVALID_SESSION:
			case SERVER_SESSION_EXPIRED:
			case SERVER_KICKOUT:
				// Passes the request's what value under "offset" to login(Bundle).
				Bundle bundle = new Bundle();
				bundle.putInt("offset", msg.what);
				login(bundle);
				break;
			default:
				break;
			}
			break;
		case METHOD_UPDATE_USER_INFO:
			NetworkUtil.deal_returnCode(resultCode );
			switch (resultCode) {
			case SERVER_OK:
				// RESULT_OK tells the caller that the profile changed before this activity closes.
				setResult(Activity.RESULT_OK);
				MLog.showToast(UserInfoActivity.this, "用户信息修改成功");
				finish();
				break;
			case SERVER_INVALID_SESSION:
			case SERVER_SESSION_EXPIRED:
			case SERVER_KICKOUT:
				Bundle bundle = new Bundle();
				bundle.putString("which",  action.toString());
				login(bundle);
				break;
			default:
				break;
			}
			break;
		case METHOD_UPDATE_CUSTOMER_INFO:
			NetworkUtil.deal_returnCode(resultCode );
			switch (resultCode) {
			case SERVER_OK:
				if (msg != null) {
					// Drops the old image for msg.obj from both image caches so the reloaded
					// profile does not show a stale avatar.
					MemoryCacheUtils.removeFromCache(String.valueOf(msg.obj),ImageLoader.getInstance().getMemoryCache());
					DiskCacheUtils.removeFromCache(String.valueOf(msg.obj), ImageLoader.getInstance().getDiskCache());
				}
				setResult(Activity.RESULT_OK);
				requestUserInfo();
				break;
			case SERVER_INVALID_SESSION:
			case SERVER_SESSION_EXPIRED:
			case SERVER_KICKOUT:
				Bundle bundle = new Bundle();
				bundle.putInt("offset", msg.what);
				login(bundle);
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onOssPreExecute(TaskMessage msg) {

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onOssPostExecute(TaskMessage msg, OssRequestInfo action,
			Object result) {
		// A non-empty result counts as a finished upload; the avatar URL is built from msg.obj and
		// the whole profile is submitted through updateUser. So any failed check there, such as a
		// bad email, also blocks the avatar change.
		MLog.i("UserInfo", String.valueOf(result));
		// A null or empty result is a failed upload.
		if (result != null && !TextUtils.isEmpty(String.valueOf(result))) {
			String filePath ="http://media-bucket.example/"+ msg.obj;
			mUserInfo.setSzAcatar(filePath);
			updateUser(mUserInfo);
		} else {
			MLog.showToast(UserInfoActivity.this, "请求用户信息失败");
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result applies nothing. For the other codes below,
		// data is read as non-null.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_CHOOSE_PICTURE:
	        // CustomGalleryActivity returns the chosen file under "single_path".
	        String picturePath=data.getStringExtra("single_path");
	        updateUserInfo(picturePath);
			break;
		case REQUEST_CODE_CAPTURE:
			if (mCurrentPhotoPath != null) {
				// Registers the captured JPEG with the media store before it is uploaded.
				BitmapUtil.insertImageFileToMedia(this, mCurrentPhotoPath, "image/jpeg");
				updateUserInfo(mCurrentPhotoPath);
			}
			break;
		case REQUEST_PROV:
			String pro = data.getStringExtra("province");
			String city = data.getStringExtra("city");
			// Writes straight to mUserInfo; the location is only saved with the next updateUser
			// call.
			mUserInfo.setSzLocationProvince(pro);
			mUserInfo.setSzLocationCity(city);
			address_et.setText(pro+"-"+city);
			break;
		}
	}

	/**
	 * Builds the upload key from the stored customer ID, so ID 42 gives a key ending in "42.png".
	 * Each new avatar for a user therefore uses the same key.
	 */
	private void updateUserInfo(String userAvatarPath) {
		UserInfo userInfo = InShianManager.getInstance().getUserInfo();
		String avatarKey = "zalneno/sysres/userheaderimage/" + userInfo.getnCustomerID()+".png";
		new AvatarUploadTask(avatarKey, userAvatarPath, this).executeTask();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While editing, Back restores the views from mUserInfo and is consumed instead of closing
		// the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && editable) {
			editable = false;
			updateViews(mUserInfo);
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Builds the sheet on the first call only; later calls show the same dialog. It fills the
	 * width at the bottom of the screen, and touches outside do not close it, so it closes through
	 * its buttons or Back.
	 */
	private void showModifyAvatarDialog() {
		if (dialog == null) {
			View viewContainer = LayoutInflater.from(this).inflate(R.layout.user_avatar_modify_dialog, null);
			viewContainer.findViewById(R.id.select_picture).setOnClickListener(this);
			viewContainer.findViewById(R.id.take_photo).setOnClickListener(this);
			viewContainer.findViewById(R.id.cancel).setOnClickListener(this);

			dialog = new Dialog(this, R.style.action_sheet);
			dialog.setContentView(viewContainer);
			dialog.setCanceledOnTouchOutside(false);

			Window window = dialog.getWindow();
			window.getAttributes().windowAnimations = R.style.action_sheet_animation;
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.BOTTOM);
		}
		dialog.show();
		
	}
}
