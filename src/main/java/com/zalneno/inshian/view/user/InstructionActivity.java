package com.zalneno.inshian.view.user;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zalneno.inshian.R;

/**
 * 使用说明: the instructions as text under a NavBar with back (opened from SettingActivity).
 */
public class InstructionActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instruction);
		findViewById(R.id.nav_bar).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.imgbtn_left) {
			finish();
		}
	}
}
