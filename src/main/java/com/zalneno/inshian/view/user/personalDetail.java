/*
 * Shows the signed-in user's profile, lets them edit it, and sends the edits back over SOAP. On
 * create it logs in through NetworkUtil; a login reply stores the session, and the profile is then
 * fetched and rendered. Saving copies the form into mUserInfo and sends an update, but only after
 * checking the nickname and email. A new avatar comes from the gallery or camera through
 * onActivityResult and is uploaded with AvatarUploadTask. Its OSS callback then stores the avatar
 * URL and saves the profile through the same update path. Session errors in any SOAP reply go back
 * to login.
 */
package com.zalneno.inshian.view.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.zalneno.inshian.task.TaskMessage;
import com.zalneno.inshian.utils.BitmapUtil;
import com.zalneno.inshian.utils.CommonUtil;
import com.zalneno.inshian.utils.Constants;
import com.zalneno.inshian.widget.time.JudgeDate;
import com.zalneno.inshian.utils.MLog;
import com.zalneno.inshian.utils.NetworkUtil;
import com.zalneno.inshian.view.create.CustomGalleryActivity;
import com.zalneno.inshian.widget.LoadingDialog;
import com.zalneno.inshian.widget.NavBar;
import com.zalneno.inshian.widget.province.activity.ProvinceActivity;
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
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * 个人详情
 */
public class personalDetail extends AutoFragmentActivity implements
		SoapAsyncTask.OnTaskListener, OssAsyncTask.OnOssTaskListener, View.OnClickListener {

	public static final String EXTRA_USER_INFO = "user_info";
	// 个人信息对象
	private UserInfo mUserInfo;
	@ViewInject(R.id.nav_bar)
	private NavBar navBar;
	@ViewInject(R.id.avatar)
	private ImageView avatarIv;
	@ViewInject(R.id.name_et)
	private EditText name_et;
	@ViewInject(R.id.account)
	private TextView account;
	@ViewInject(R.id.date_et)
	private TextView date_et;
	@ViewInject(R.id.address_et)
	private TextView address_et;
	@ViewInject(R.id.signature_et)
	private EditText signature_et;
	@ViewInject(R.id.email_et)
	private EditText email_et;
	@ViewInject(R.id.sex_rg)
	private RadioGroup sexRg;
	@ViewInject(R.id.sex_male)
	private RadioButton sexMaleRb;
	@ViewInject(R.id.sex_female)
	private RadioButton sexFemalRb;

	/**
	 * Avatar action sheet. It is built on first use and reused after that; only its three buttons
	 * close it.
	 */
	private Dialog dialog;
	/**
	 * Request codes, together with REQUEST_PROV, tell onActivityResult which launched screen is
	 * returning.
	 */
	private final int REQUEST_CODE_CHOOSE_PICTURE = 1025;
	private final int REQUEST_CODE_CAPTURE = 1026;
	private LoadingDialog loading;
	/**
	 * File the camera writes into. It is cleared at the start of takePhoto, so if temp-file
	 * creation fails, the capture branch of onActivityResult does nothing.
	 */
	private String mCurrentPhotoPath;
	// 标识当前是否为可编辑状态
	private boolean editable;

	/**
	 * Runs on every SOAP reply. It first dismisses the loading dialog that onSoapPreExecute
	 * showed, then dispatches on the request type. Every branch passes resultCode to
	 * NetworkUtil.deal_returnCode before acting on it.
	 */
	@Override
	public void onSoapPostExecute(SoapAsyncTask.TaskMessage msg,
			Constants.SoapRequestInfo action,
			Constants.SoapReturnCode resultCode, SoapObject result) {
		loading.dismiss();
		switch (action) {
		// 用户登录
		case METHOD_LOGIN:
			NetworkUtil.deal_returnCode(resultCode);
			if (resultCode == Constants.SoapReturnCode.SERVER_OK) {
				// The session is stored in the InShianManager singleton because requestUserInfo
				// and updateUser read it from there to send as the "in" parameter.
				SoapObject object = (SoapObject) result.getProperty("session");
				VDCSession vdcSession = new VDCSession(object);
				InShianManager.getInstance().setVDCSession(vdcSession);
				requestUserInfo();
			}
			break;
		// 获取用户信息
		case METHOD_GET_CUSTOMER_INFO:
			NetworkUtil.deal_returnCode(resultCode);
			switch (resultCode) {
			case SERVER_OK:
				mUserInfo = new UserInfo(
						(SoapObject) result.getProperty("stVDCCustomerInfo"));
				InShianManager.getInstance().setUserInfo(mUserInfo);
				editable = false;
				updateViews(mUserInfo);
				break;
			case SERVER_INVALID_SESSION:
			case SERVER_SESSION_EXPIRED:
			case SERVER_KICKOUT:
				// On invalid, expired or kicked-out sessions, the request's msg.what is passed to
				// login(Bundle) under "offset".
				Bundle bundle = new Bundle();
				bundle.putInt("offset", msg.what);
				login(bundle);
				break;
			default:
				break;
			}
			break;
		case METHOD_UPDATE_USER_INFO:
			NetworkUtil.deal_returnCode(resultCode);
			switch (resultCode) {
			case SERVER_OK:
				// RESULT_OK tells the calling screen the profile changed, and it is set before
				// finish().
				setResult(RESULT_OK);
				MLog.showToast(this, "\u7528\u6237\u4fe1\u606f\u4fee\u6539\u6210\u529f");
				finish();
				break;
			case SERVER_INVALID_SESSION:
			case SERVER_SESSION_EXPIRED:
			case SERVER_KICKOUT:
				Bundle bundle = new Bundle();
				bundle.putString("which", action.toString());
				login(bundle);
				break;
			default:
				break;
			}
			break;
		case METHOD_UPDATE_CUSTOMER_INFO:
			NetworkUtil.deal_returnCode(resultCode);
			switch (resultCode) {
			case SERVER_OK:
				// Entries keyed by String.valueOf(msg.obj) are dropped from both ImageLoader
				// caches, so the next displayImage for that key loads afresh.
				if (msg != null) {
					MemoryCacheUtils.removeFromCache(
							String.valueOf(msg.obj), ImageLoader.getInstance()
									.getMemoryCache());
					DiskCacheUtils
							.removeFromCache(String.valueOf(msg.obj),
									ImageLoader.getInstance().getDiskCache());
				}
				setResult(RESULT_OK);
				// Re-fetching the profile re-renders every view from the server copy.
				requestUserInfo();
				break;
			case SERVER_INVALID_SESSION:
			case SERVER_SESSION_EXPIRED:
			case SERVER_KICKOUT:
				Bundle bundle = new Bundle();
				bundle.putInt("offset", msg.what);
				login(bundle);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	boolean hasModify = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		// Fills the @ViewInject fields and binds the @OnClick handler. It must run after
		// setContentView and before any view field is used.
		ViewUtils.inject(this, this);
		findViewById(R.id.nav_bar).setOnClickListener(this);
		// The profile is not fetched here; requestUserInfo only runs once the login reply arrives.
		login();
	}

	protected void login() {
		NetworkUtil.log_in_method(null, this);
	}

	/**
	 * The birthday is shown without zero padding, so Y=1990, M=5, D=3 shows "1990-5-3". Gender 1
	 * or 2 checks a radio button; any other value leaves the group as it was.
	 */
	private void updateViews(UserInfo userInfo) {
		ImageLoader.getInstance().displayImage(
				userInfo.getSzAcatar(),
				avatarIv,
				BitmapUtil.getDisplayImageOptions(this,
						R.drawable.avatar_default, R.dimen.user_avatar_width));
		name_et.setText(userInfo.getSzNickname());
		account.setText(userInfo.getSzCustomerName());
		date_et.setText(String.valueOf(userInfo.getnBirthdayY()) + "-"
				+ userInfo.getnBirthdayM() + "-" + userInfo.getnBirthdayD());
		address_et.setText(userInfo.getSzLocationProvince() + "-"
				+ userInfo.getSzLocationCity());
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

	private void requestUserInfo() {
		List<SoapAsyncTask.MNameValuePair> pairs = new ArrayList<SoapAsyncTask.MNameValuePair>();
		pairs.add(new SoapAsyncTask.MNameValuePair("in", InShianManager.getInstance()
				.getVDCSession(), true));
		// A TaskMessage with what=0 is passed so the callback's session-error branch has a
		// non-null msg to read.
		SoapAsyncTask.request(new SoapAsyncTask.TaskMessage(0, null), Constants.SoapRequestInfo.METHOD_GET_CUSTOMER_INFO,
				this, pairs.toArray(new SoapAsyncTask.MNameValuePair[0]));
	}

	/**
	 * Reads the form into mUserInfo, not into the argument. The birthday and gender are written
	 * before validation, so they stay changed even when the save is refused.
	 */
	private void updateUser(UserInfo userInfo) {
		String time = date_et.getText().toString();
		Calendar calendar = Calendar.getInstance();
		// If the text is not a valid yyyy-MM-dd date, calendar stays at the current time, so the
		// birthday saved is today's.
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based. For "1990-05-03" it returns 4, and 5 is stored.
		month = calendar.get(Calendar.MONTH) + 1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		mUserInfo.setnBirthdayY(year);
		mUserInfo.setnBirthdayM(month);
		mUserInfo.setnBirthdayD(day);

		// 1 is male, 2 is female.
		if (sexMaleRb.isChecked()) {
			mUserInfo.setnGender(1);
		} else if (sexFemalRb.isChecked()) {
			mUserInfo.setnGender(2);
		}

		// Checks run in order: nickname not empty, then email format. Only when both pass is the
		// update sent; otherwise a toast is shown.
		if (!name_et.getText().toString().equals("")) {
			mUserInfo.setSzNickname(name_et.getText().toString());// 昵称
			mUserInfo.setSzSignature(signature_et.getText().toString());// 座右铭

			// 验证email格式
			if (CommonUtil.isEmail(email_et.getText().toString())) {
				mUserInfo.setSzEmail(email_et.getText().toString());// 邮箱
				List<SoapAsyncTask.MNameValuePair> pairs = new ArrayList<SoapAsyncTask.MNameValuePair>();
				pairs.add(new SoapAsyncTask.MNameValuePair("in", InShianManager.getInstance()
						.getVDCSession(), true));
				pairs.add(new SoapAsyncTask.MNameValuePair("info", mUserInfo, true));
				// There is no TaskMessage here; the reply is handled by the
				// METHOD_UPDATE_USER_INFO branch, which finishes the screen on success.
				SoapAsyncTask.request(Constants.SoapRequestInfo.METHOD_UPDATE_USER_INFO, this,
						pairs.toArray(new SoapAsyncTask.MNameValuePair[0]));
			} else {
				MLog.showToast(this, "\u90ae\u7bb1\u683c\u5f0f\u4e0d\u6b63\u786e");
			}
		} else {
			MLog.showToast(this, "\u6635\u79f0\u4e0d\u4e3a\u7a7a");
		}
	}

	/**
	 * Also receives clicks from the action-sheet buttons (select_picture, take_photo, cancel),
	 * which showModifyAvatarDialog registers directly rather than through the annotation.
	 */
	@Override
	@OnClick({ R.id.imgbtn_left, R.id.right_tv, R.id.date_et, R.id.address_et, R.id.avatar_lt })
	public void onClick(View v) {
		switch (v.getId()) {

		/**
		 * 更改头像
		 */
		case R.id.avatar_lt:
			if (!isFinishing()) {
				showModifyAvatarDialog();
			}
			break;
		case R.id.date_et:

			showtime();

			break;
		case R.id.address_et:
			Intent intent = new Intent(this, ProvinceActivity.class);
			// The chosen province and city come back in onActivityResult under REQUEST_PROV.
			startActivityForResult(intent, REQUEST_PROV);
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

		case R.id.imgbtn_left:
			onBackPressed(); 
			break;

		/**
		 * 保存个人信息修改信息
		 */
		case R.id.right_tv:
			// Nothing to save until the profile has been loaded.
			if (mUserInfo != null) {
				updateUser(mUserInfo);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Kept as a field so the dialog's positive-button listener can read the picked time after
	 * showtime returns.
	 */
	WheelMain wheelMain;
	/**
	 * year, month and day are scratch values shared by showtime and updateUser; each method
	 * overwrites them before use.
	 */
	private int year;
	private int month;
	private int day;
	private final int REQUEST_PROV = 0x220;
	/**
	 * Shared by showtime and updateUser to parse date_et, whose format is checked first with
	 * JudgeDate.
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Opens a date wheel seeded from date_et, or from today if the text is not yyyy-MM-dd. The
	 * picked date is written back only if it is before today.
	 */
	private void showtime() {
		LayoutInflater inflater = LayoutInflater.from(this);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);
		ScreenInfo screenInfo = new ScreenInfo(this);
		wheelMain = new WheelMain(timepickerview);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = date_et.getText().toString();
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(time, "yyyy-MM-dd")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		year = calendar.get(Calendar.YEAR);
		// Unlike updateUser, the month is passed on 0-based, exactly as Calendar returns it.
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day);
		new AlertDialog.Builder(this).setTitle("\u9009\u62e9\u65f6\u95f4").setView(timepickerview)
				.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SimpleDateFormat sDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd");
						String date = sDateFormat.format(new java.util.Date());
						// The picked time is accepted only if it sorts strictly before today's
						// "yyyy-MM-dd" string, the wheel's own zero-padded layout.
						if (date.compareTo(wheelMain.getTime()) > 0) {
							date_et.setText(wheelMain.getTime());
						} else {
							MLog.showToast(QLApplication.getsInstance(),
									"\u4e0d\u5141\u8bb8\u8bbe\u7f6e\u5927\u4e8e\u5f53\u524d\u65f6\u95f4\u7684\u65f6\u95f4\u70b9");
						}
					}
				}).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();

	}

	/**
	 * The gallery is opened with action "action_pick"; its result carries the chosen file under
	 * "single_path".
	 */
	private void selectPicture() {
		Intent intent = new Intent(this, CustomGalleryActivity.class);
		intent.setAction("action_pick");
		startActivityForResult(intent, REQUEST_CODE_CHOOSE_PICTURE);
	}

	/**
	 * 拍照获取头像
	 */
	private void takePhoto() {
		mCurrentPhotoPath = null;
		File file;
		try {
			// The temp file gets a 16-character random name in the app's external pictures
			// directory. An IOException there ends in a storage toast and no camera launch.
			file = File.createTempFile(CommonUtil.createRandomStr(16), ".jpg",
					getExternalFilesDir(Environment.DIRECTORY_PICTURES));
			mCurrentPhotoPath = file.getAbsolutePath();
			if (mCurrentPhotoPath != null) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT set, the camera writes the full image into this file, which
				// onActivityResult later reads by mCurrentPhotoPath.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(
						Intent.createChooser(intent, "Select Picture"),
						REQUEST_CODE_CAPTURE);
			}
		} catch (IOException e) {
			MLog.showToast(this, "存储空间不足");
		}
	}

	/**
	 * 获取头像对话框
	 */
	private void showModifyAvatarDialog() {
		if (dialog == null) {
			View viewContainer = LayoutInflater.from(this).inflate(
					R.layout.user_avatar_modify_dialog, null);
			viewContainer.findViewById(R.id.select_picture)
					.setOnClickListener(this);
			viewContainer.findViewById(R.id.take_photo).setOnClickListener(
					this);
			viewContainer.findViewById(R.id.cancel).setOnClickListener(this);

			dialog = new Dialog(this, R.style.action_sheet);
			dialog.setContentView(viewContainer);
			// Touching outside the sheet does not close it, so one of its buttons must be used.
			dialog.setCanceledOnTouchOutside(false);

			Window window = dialog.getWindow();
			// The sheet spans the full width at the bottom of the screen and uses the action_sheet
			// animation.
			window.getAttributes().windowAnimations = R.style.action_sheet_animation;
			window.setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.BOTTOM);
		}
		dialog.show();
	}

	@Override
	public void onSoapPreExecute(SoapAsyncTask.TaskMessage msg,
			Constants.SoapRequestInfo action) {
		// A new LoadingDialog is created for every request and dismissed in onSoapPostExecute.
		loading = new LoadingDialog(this);
		loading.show();
	}

	@Override
	public void onOssPreExecute(TaskMessage msg) {
	}

	@Override
	public void onOssPostExecute(TaskMessage msg, Constants.OssRequestInfo action,
			Object result) {
		MLog.i("UserInfo", String.valueOf(result));
		// The upload counts as done only when result is non-null and its text is non-empty. The
		// avatar URL is then a fixed bucket base plus msg.obj. updateUser applies the same
		// nickname and email checks, so a failed check stops the new avatar from being saved.
		if (result != null && !TextUtils.isEmpty(String.valueOf(result))) {
			String filePath = "http://media-bucket.oss.example/" + msg.obj;
			mUserInfo.setSzAcatar(filePath);
			updateUser(mUserInfo);
		} else {
			MLog.showToast(this, "\u8bf7\u6c42\u7528\u6237\u4fe1\u606f\u5931\u8d25");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result except RESULT_CANCELED is acted on, and each branch reads its own extras
		// from data.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case REQUEST_PROV:
				String pro = data.getStringExtra("province");
				String city = data.getStringExtra("city");
				mUserInfo.setSzLocationProvince(pro);
				mUserInfo.setSzLocationCity(city);
				address_et.setText(pro + "-" + city);
				break;
			case REQUEST_CODE_CHOOSE_PICTURE:
				String picturePath = data.getStringExtra("single_path");
				updateUserInfo(picturePath);
				break;
			case REQUEST_CODE_CAPTURE:
				if (mCurrentPhotoPath != null) {
					// The captured file is added to the media store before it is uploaded.
					BitmapUtil.insertImageFileToMedia(this, mCurrentPhotoPath,
							"image/jpeg");
					updateUserInfo(mCurrentPhotoPath);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The upload key is built from the customer ID stored in InShianManager, e.g. ID 42 gives
	 * "zalneno/sysres/userheaderimage/42.png", so every upload for a user uses the same key.
	 */
	private void updateUserInfo(String filePath) {
		UserInfo userInfo = InShianManager.getInstance().getUserInfo();
		String path = "zalneno/sysres/userheaderimage/" + userInfo.getnCustomerID()
				+ ".png";
		new AvatarUploadTask(path, filePath, this).executeTask();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && editable) {
			editable = false;
			updateViews(mUserInfo);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
