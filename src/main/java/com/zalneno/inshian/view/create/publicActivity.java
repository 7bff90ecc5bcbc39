/*
 * Lets the user choose whether the video is public and whether mobile data may be used, then
 * submits the current order. The wifi checkbox writes straight to the application-wide allow3g
 * setting, while the public checkbox only sets flag, which createOrder reads. createOrder runs on
 * right_tv or create_order clicks. It stamps the current order with the share type and status 1,
 * saves it, inserts a task row that counts the order's selected files, and returns order 3 to the
 * caller.
 */
package com.zalneno.inshian.view.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zalneno.inshian.QLApplication;
import com.zalneno.inshian.R;
import com.zalneno.inshian.base.AutoFragmentActivity;
import com.zalneno.inshian.dao.LocalOrderDao;
import com.zalneno.inshian.dao.taskDao;
import com.zalneno.inshian.dao.userSelectedDao;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.VDCSession;
import com.zalneno.inshian.model.task;
import com.zalneno.inshian.model.userSelected;
import com.zalneno.inshian.model.vpQueryCond;

import java.util.ArrayList;

public class publicActivity extends AutoFragmentActivity implements View.OnClickListener{
	CheckBox pub;
	private CheckBox wifi;
	private userSelectedDao dao;
	private vpQueryCond invpQueryCond;
	private int ufinish;
	private int mcount;
	private LocalOrderDao odao;
	int timelong = 30;
	/**
	 * 1 when the public box is checked and 0 when unchecked; it stays 0 until the box is toggled.
	 */
	int flag = 0;
	private ArrayList<userSelected> file;
	private int REQUEST_CODE_ORDER_INFO = 25;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_generate_order);
		findViewById(R.id.nav_bar).setOnClickListener(this);
		findViewById(R.id.create_order).setOnClickListener(this);
		pub = (CheckBox) findViewById(R.id.publicotnot);
		wifi = (CheckBox) findViewById(R.id.wifiornot);
		odao =new LocalOrderDao();
		wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Applied immediately rather than in createOrder, so leaving the screen
					// without creating the order keeps the change.
					QLApplication.getsInstance().setAllow3g(true);
				} else {
					QLApplication.getsInstance().setAllow3g(false);
				}
			}
		});

		pub.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					flag = 1;
				} else {
					flag = 0;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgbtn_left :
				finish();
				break;
			case R.id.right_tv :
			case R.id.create_order :
				createOrder();
				break;
			default :
				break;
		}
	}

	private void createOrder() {
		VDCSession session = InShianManager.getInstance().getVDCSession();
		// Without a session nothing is saved and the screen stays open.
		if (null != session) {
			dao = new userSelectedDao();
			invpQueryCond = QLApplication.getsInstance().getInvpQueryCond();
			LocalOrderDao cdao = new LocalOrderDao();
			InShianManager.getInstance().getCurrentOrder().setSharetype(flag);
			InShianManager.getInstance().getCurrentOrder().setOrderStatus(1);
			cdao.updateOrder(InShianManager.getInstance().getCurrentOrder());
			Intent intent = new Intent();
			taskDao tDao = new taskDao();
			userSelectedDao uDao = new userSelectedDao();
			// The last task argument is the number of userSelected rows for this order, so three
			// chosen files give 3; the customer id comes from the session checked above.
			tDao.insertOne(new task(0, InShianManager.getInstance().getCurrentOrder().get_id(), 0, InShianManager.getInstance().getVDCSession().getnCustomerID(), 0, uDao.query(InShianManager.getInstance().getCurrentOrder().get_id()).size()));
			intent.putExtra("order", "3");
			// Result code 25 with the order extra set to 3 is what the caller receives after a
			// successful submit.
			setResult(REQUEST_CODE_ORDER_INFO, intent);
			finish();
		}
	}
}
