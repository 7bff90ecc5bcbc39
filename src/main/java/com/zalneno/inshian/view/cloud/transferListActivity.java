/*
 * Hosts the upload and download record lists as two tabs in one container, and switches between
 * them by showing one fragment and hiding the other rather than replacing views. Button clicks
 * recolour the tabs and go through switchFragment to loadFragment, which creates each fragment on
 * first use and records the visible tab in currentFragmentType. That field is written to the saved
 * state and read back in onCreate, where the fragments are found again by their tags so an
 * existing instance is reused instead of being added twice.
 */
package com.zalneno.inshian.view.cloud;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.zalneno.inshian.R;
import com.zalneno.inshian.base.MFragmentActivity;

public class transferListActivity extends MFragmentActivity implements OnClickListener{
	public static final int UP_FRAGMENT_TYPE = 1;
	public static final int DOWN_FRAGMENT_TYPE = 2;
	/**
	 * Stays -1 until the first loadFragment call; onCreate restores a tab only when the saved
	 * value is above 0.
	 */
	public int currentFragmentType = -1;
	private Button btn_upload;
	private Button btn_down;
	private uploadListFragment uploadListFragment;
	private downloadListFragment downloadListFragment;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_cloud_transferlist);
		btn_upload = (Button) findViewById(R.id.btn_upload);
		btn_down = (Button) findViewById(R.id.btn_down);

		btn_upload.setOnClickListener(this);
		btn_down.setOnClickListener(this);
		findViewById(R.id.nav_bar).setOnClickListener(this);
		// savedInstanceState !=null 说明activity因为内存不足被杀死，已经保存过界面状态
		// 恢复界面状态
		FragmentManager fragmentManager = getSupportFragmentManager();

		if (savedInstanceState != null) {
			// 获取阶界面类型
			int lastFragmentType = savedInstanceState.getInt("lastFragmentTag");
			// 重新得到保存的对象
			uploadListFragment = (uploadListFragment) fragmentManager.findFragmentByTag("wenda");
			downloadListFragment = (downloadListFragment) fragmentManager.findFragmentByTag("zhishi");
			
			// 恢复界面
			if(lastFragmentType > 0) loadFragment(lastFragmentType);
		} else {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			Fragment messageFragment = fragmentManager.findFragmentByTag("message");
			// 如果activity被杀之前存在显示的选项卡
			if (messageFragment != null) {
				// 将已经存在的fragment显示
				transaction.replace(R.id.fl_content, messageFragment);
				transaction.commit();
			} else {
				// 新界面
				loadFragment(UP_FRAGMENT_TYPE);
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Holds 1 or 2 once a tab has been loaded, or -1 if none has.
		outState.putInt("lastFragmentTag", currentFragmentType);
	}

	/**
	 * 切换fragment
	 * 
	 * @param fragmentType 需要显示的fragment类型
	 */
	private void switchFragment(int fragmentType) {
		switch (fragmentType) {
		case UP_FRAGMENT_TYPE:
			loadFragment(UP_FRAGMENT_TYPE);
			break;
		case DOWN_FRAGMENT_TYPE:
			loadFragment(DOWN_FRAGMENT_TYPE);
			break;
		 
		default:
			break;
		}
	}

	/**
	 * 对fragment进行加载或者切换
	 * 
	 * @param type 需要进行加载的fragment类型
	 */
	private void loadFragment(int type) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// For type 2 the download fragment is added on first use and shown after that, while the
		// upload one is hidden; any other type, including 1, takes the upload branch.
		if(type == DOWN_FRAGMENT_TYPE){
			if (downloadListFragment == null) {
				// 创建fragment
				downloadListFragment = new downloadListFragment();
				// 添加到activity中
				transaction.add(R.id.fl_content, downloadListFragment, "zhishi");
			} else {
				transaction.show(downloadListFragment);
			}
			// 隐藏掉其他的fragment
			if (uploadListFragment != null) {
				transaction.hide(uploadListFragment);
			}
			currentFragmentType = DOWN_FRAGMENT_TYPE;
		}else{
			if (uploadListFragment == null) {
				// 创建fragment
				uploadListFragment = new uploadListFragment();
				// 添加到activity中
				transaction.add(R.id.fl_content, uploadListFragment, "wenda");
			} else {
				transaction.show(uploadListFragment);
			}
			// 隐藏掉其他的fragment
			if (downloadListFragment != null) {
				transaction.hide(downloadListFragment);
			}
			currentFragmentType = UP_FRAGMENT_TYPE;
		}
		// 都要经过该语句，提交更改
		transaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_upload:
			btn_upload.setTextColor(getResources().getColor(R.color.blue));
			btn_down.setTextColor(getResources().getColor(R.color.black));
			btn_upload.setBackgroundColor(getResources().getColor(R.color.light_gray));
			btn_down.setBackgroundColor(Color.WHITE);
			// Each tab button first swaps text and background colours so that the pressed one
			// shows blue on light gray, and only then switches the fragment.
			switchFragment(UP_FRAGMENT_TYPE);
			break;

		case R.id.btn_down:
			btn_down.setTextColor(getResources().getColor(R.color.blue));
			btn_upload.setTextColor(getResources().getColor(R.color.black));
			btn_down.setBackgroundColor(getResources().getColor(R.color.light_gray));
			btn_upload.setBackgroundColor(Color.WHITE);
			switchFragment(DOWN_FRAGMENT_TYPE);
			break;
			
		case R.id.select_cloud:
			Intent intent = new Intent(transferListActivity.this,SelectCloudFileActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		
		case R.id.imgbtn_left:
			finish();
			break;
		default:
			break;
		}
	}
}
