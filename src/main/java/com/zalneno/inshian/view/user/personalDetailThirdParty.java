/*
 * Lets a user who signed in through a third party review the profile held in the application's
 * info map, then complete registration. onCreate fills the avatar, nickname, sex and address from
 * that map. The province picker and the avatar upload write new values back into it, and tapping
 * right_tv stores the typed nickname and sends the whole map to the registration call. The SOAP
 * callbacks show a loading dialog while a request runs, and on a successful registration they
 * return RESULT_OK to the caller.
 */
package com.zalneno.inshian.view.user;

import static com.zalneno.inshian.task.SoapAsyncTask.request;
import static com.zalneno.inshian.utils.NetworkUtil.deal_returnCode;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalneno.inshian.QLApplication;
import com.zalneno.inshian.R;
import com.zalneno.inshian.base.AutoFragmentActivity;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.task.OssAsyncTask;
import com.zalneno.inshian.task.SoapAsyncTask.MNameValuePair;
import com.zalneno.inshian.task.SoapAsyncTask.OnTaskListener;
import com.zalneno.inshian.task.SoapAsyncTask.TaskMessage;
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
import com.zalneno.inshian.widget.province.activity.ProvinceActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

/**
 * Profile screen for a third-party login. It fills its fields from the application's info map,
 * puts the typed nickname and the chosen province and city back into it, and sends that map to
 * complete registration.
 */
public class personalDetailThirdParty extends AutoFragmentActivity implements OnTaskListener, OnClickListener{
	@ViewInject(R.id.nav_bar)
	private NavBar navBar;
	@ViewInject(R.id.avatar)
	private ImageView avatarIv;
	@ViewInject(R.id.address_et)
	private TextView address_et;
	@ViewInject(R.id.name_et)
	private EditText name_et;
	@ViewInject(R.id.sex_et)
	private TextView sex_et;
	/**
	 * Null until onCreate. The click, result and upload handlers read and write it, and the
	 * registration sends it whole.
	 */
	private Map<String, Object> inforMap = null;
	
	
	/**
	 * Built once in showModifyAvatarDialog and then reused. The click handler checks it for null
	 * before dismissing it.
	 */
	private Dialog dialog;
	private final int REQUEST_CODE_CHOOSE_PICTURE = 0x401;
	private final int REQUEST_CODE_CAPTURE = 0x402;
	private final int REQUEST_PROV = 0x220;
	/**
	 * A new instance is made in each onSoapPreExecute and dismissed in onSoapPostExecute, so this
	 * relies on pre-execute running before post-execute.
	 */
	private LoadingDialog loading;
	private int year;
	private int month;
	private int day;
	/**
	 * Set by takePhoto before the camera starts and read when the capture result arrives. The
	 * camera writes into this file rather than returning the picture.
	 */
	private String mCurrentPhotoPath;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo_thirdparty);
		ViewUtils.inject(this, this);
		// The keys headimgurl, nickname, sex, province and city must all be present. A missing key
		// gives null, and calling toString on it throws a NullPointerException.
		inforMap = QLApplication.getsInstance().getInforMap();

		ImageLoader.getInstance().displayImage(inforMap.get("headimgurl").toString(), avatarIv, BitmapUtil.getDisplayImageOptions(this,
				R.drawable.avatar_default, R.dimen.user_avatar_width));
		name_et.setText(inforMap.get("nickname").toString());
		// The sex value is parsed as an integer. 1 selects the first label, and any other number,
		// such as 2 or 0, selects the second. A non-numeric value throws NumberFormatException.
		switch (Integer.valueOf(inforMap.get("sex").toString())) {
		case 1:
			sex_et.setText("男");
			break;
		default:
			sex_et.setText("女");
			break;
		}
		// The first address is joined with a space, while a province picked later is shown joined
		// with a hyphen.
		address_et.setText(inforMap.get("province").toString()+" "+inforMap.get("city").toString());
		findViewById(R.id.nav_bar).setOnClickListener(this);
	}
	
	private void requestUserInfo() {
		List<MNameValuePair> paramsList = new ArrayList<MNameValuePair>();
		paramsList.add(new MNameValuePair("in", InShianManager.getInstance().getVDCSession(), true));
		request(SoapRequestInfo.METHOD_GET_CUSTOMER_INFO, this, paramsList.toArray(new MNameValuePair[] {}));
	}

	/**
	 * These four ids are bound by xUtils. The action-sheet buttons get this listener in
	 * showModifyAvatarDialog.
	 */
	@OnClick({R.id.imgbtn_left, R.id.right_tv, R.id.avatar_lt, R.id.address_et})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.avatar_lt:
			// Skipped while the activity is finishing, so no dialog gets attached to a window that
			// is going away.
			if (! isFinishing())
				showModifyAvatarDialog();
			break;
		case R.id.address_et:
			Intent intent = new Intent(this, ProvinceActivity.class);
			startActivityForResult(intent, REQUEST_PROV);
			break;

		case R.id.cancel:
			if (dialog != null)
				dialog.dismiss();
			break;
		case R.id.imgbtn_left:
			onBackPressed();
			break;
		
		case R.id.right_tv:
			// Only the nickname is copied here. Province, city and headimgurl were already put
			// into the map when their results arrived.
			inforMap.put("nickname", name_et.getText().toString());
			NetworkUtil.register_using_thirdparty_method(inforMap, this);
			break;
		case R.id.select_picture:
			if (dialog != null)
				dialog.dismiss();
			selectPicture();
			break;
		case R.id.take_photo:
			if (dialog != null)
				dialog.dismiss();
			takePhoto();
			break;
		default:
			break;
		}
	}
	
	/**
	 *  选择图片
	 */
	private void selectPicture() {
		Intent intent = new Intent(this, CustomGalleryActivity.class);
		intent.setAction("action_pick");
		startActivityForResult(intent, REQUEST_CODE_CHOOSE_PICTURE);
	}
	
	/**
	 * 拍照
	 */
	private void takePhoto() {
		// Cleared first so that, if creating the file fails, a later capture result does not pick
		// up an earlier path.
		mCurrentPhotoPath = null;
		try {
			// Creates an empty .jpg in the app's external pictures folder. Its name is a
			// 16-character random string plus the random part that createTempFile adds.
			File photoFile = File.createTempFile(CommonUtil.createRandomStr(16), ".jpg", 
					getExternalFilesDir(Environment.DIRECTORY_PICTURES));
			mCurrentPhotoPath = photoFile.getAbsolutePath();
			if (mCurrentPhotoPath != null) {
				Intent imageCaptureIntent = new Intent("android.media.action.IMAGE_CAPTURE");
				imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
				// EXTRA_OUTPUT makes the camera save into photoFile, so the result handler works
				// from mCurrentPhotoPath and not from the returned intent.
				startActivityForResult(Intent.createChooser(imageCaptureIntent, "Select Picture"), REQUEST_CODE_CAPTURE);
			}
		} catch (IOException ex) {
			// Error occurred while creating the File
			MLog.showToast(this, "存储空间不足");
		}
	}

	@Override
	public void onSoapPreExecute(TaskMessage msg, SoapRequestInfo action) {
		loading = new LoadingDialog(this);
		loading.show();
	}
	
	@Override
	public void onSoapPostExecute(TaskMessage msg, SoapRequestInfo action, SoapReturnCode resultCode, SoapObject result) {
		// The loading dialog is closed and the return code handled for every action before the
		// switch runs.
		loading.dismiss();
		deal_returnCode(resultCode);
		
		switch (action) {
		case METHOD_REGISTER_USINGTHIRDPARTY:
			if (resultCode == SoapReturnCode.SERVER_OK) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any code other than RESULT_CANCELED is handled. The province and picture cases read
		// extras from data.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case REQUEST_PROV:
				String pro = data.getStringExtra("province");
				String city = data.getStringExtra("city");
				// The picked pair replaces the map's province and city, so the registration sends
				// the new location.
				inforMap.put("province", pro);
				inforMap.put("city", city);
				address_et.setText(pro +"-"+city);
				break;
			case REQUEST_CODE_CHOOSE_PICTURE:
				String picturePath = data.getStringExtra("single_path");
				updateUserInfo(picturePath);
				break;
			case REQUEST_CODE_CAPTURE:
				if (mCurrentPhotoPath != null) {
					BitmapUtil.insertImageFileToMedia(this, mCurrentPhotoPath, "image/jpeg");
					updateUserInfo(mCurrentPhotoPath);
				}
				break;
			}
		}
	}
	
	/**
	 * 更新用户信息
	 * 上传头像，注册时作为headimgurl发送
	 * @param filePath 图片路径
	 */
	private void updateUserInfo(String filePath) {
		// No user info exists before registration: the picture goes under the WeChat openid.
		String avatarPath = "zalneno/sysres/userheaderimage/" + inforMap.get("openid") + ".png";
		// Uploads the local file to avatarPath. The listener below receives the outcome, and
		// executeTask starts the upload.
		new AvatarUploadTask(avatarPath, filePath, new OssAsyncTask.OnOssTaskListener() {
			@Override
			public void onOssPreExecute(com.zalneno.inshian.task.TaskMessage msg) {
			}

			@Override
			public void onOssPostExecute(com.zalneno.inshian.task.TaskMessage msg, OssRequestInfo action, Object result) {
				// A non-null result whose string form is not empty counts as success. In that case
				// msg.obj is appended to the fixed base address to form the new picture address.
				if (result != null && !TextUtils.isEmpty(String.valueOf(result))) {
					// The registration sends inforMap, so the uploaded picture becomes its headimgurl.
					inforMap.put("headimgurl", "http://media-bucket.example/" + msg.obj);
					ImageLoader.getInstance().displayImage(inforMap.get("headimgurl").toString(), avatarIv);
				} else {
					// On failure the map keeps its earlier headimgurl, so the registration sends
					// the previous picture.
					MLog.showToast(personalDetailThirdParty.this, "头像上传失败");
				}
			}
		}).executeTask();
	}
	
	private void showModifyAvatarDialog() {
		// The view and dialog are built only on the first call. Later calls just show the same
		// dialog again, whose buttons report to this activity's onClick.
		if (dialog == null) {
			View viewContainer = LayoutInflater.from(this).inflate(R.layout.user_avatar_modify_dialog, null);
			viewContainer.findViewById(R.id.select_picture).setOnClickListener(this);
			viewContainer.findViewById(R.id.take_photo).setOnClickListener(this);
			viewContainer.findViewById(R.id.cancel).setOnClickListener(this);
			
			dialog = new Dialog(this, R.style.action_sheet);
			dialog.setContentView(viewContainer);
			dialog.setCanceledOnTouchOutside(false);
			
			Window window = dialog.getWindow();
			// Animated, full width, wrapped in height and pinned to the bottom, so the dialog
			// appears as a bottom sheet.
			window.getAttributes().windowAnimations = R.style.action_sheet_animation;
			window.setLayout(android.view.WindowManager.LayoutParams.MATCH_PARENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.BOTTOM);
		} 
		
		dialog.show();
	}
	
}
