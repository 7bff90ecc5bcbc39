/*
 * onCreate splits the array into provinces and city lists, then fills the province wheel.
 * updateCities refills the city wheel for the current province and runs at start and on each
 * province change. OK reads both wheels' current items.
 */
package com.zalneno.inshian.widget.province.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zalneno.inshian.R;
import com.zalneno.inshian.widget.province.adapters.ArrayWheelAdapter;
import com.zalneno.inshian.widget.province.widget.OnWheelChangedListener;
import com.zalneno.inshian.widget.province.widget.OnWheelClickedListener;
import com.zalneno.inshian.widget.province.widget.WheelView;

import java.util.Arrays;

/**
 * Picks a province and one of its cities on two wheels (data: R.array.province_city, each item a
 * province followed by its cities). OK returns RESULT_OK with the String extras "province" and
 * "city"; back returns RESULT_CANCELED.
 */
public class ProvinceActivity extends Activity implements OnWheelChangedListener,
		OnWheelClickedListener, View.OnClickListener {

	private static final int VISIBLE_ITEMS = 7;

	private WheelView mProvinceWheel;
	private WheelView mCityWheel;
	private String[] mProvinces;
	private String[][] mCities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_province);

		String[] rows = getResources().getStringArray(R.array.province_city);
		mProvinces = new String[rows.length];
		mCities = new String[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			// Split on single spaces: "A B C" gives province A with cities B and C.
			String[] parts = rows[i].split(" ");
			mProvinces[i] = parts[0];
			mCities[i] = Arrays.copyOfRange(parts, 1, parts.length);
		}

		mProvinceWheel = (WheelView) findViewById(R.id.wheel_province);
		mCityWheel = (WheelView) findViewById(R.id.wheel_city);
		mProvinceWheel.setVisibleItems(VISIBLE_ITEMS);
		mCityWheel.setVisibleItems(VISIBLE_ITEMS);
		mProvinceWheel.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinces));
		mProvinceWheel.addChangingListener(this);
		mProvinceWheel.addClickingListener(this);
		mCityWheel.addClickingListener(this);
		// Fills the city wheel for the initial province before the user moves anything.
		updateCities();

		findViewById(R.id.btn_province_ok).setOnClickListener(this);
	}

	private void updateCities() {
		mCityWheel.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mCities[mProvinceWheel.getCurrentItem()]));
		// Reset to the first city so the index stays inside the new province's list.
		mCityWheel.setCurrentItem(0);
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only the province wheel has this listener, so every call refreshes the cities.
		updateCities();
	}

	@Override
	public void onItemClicked(WheelView wheel, int itemIndex) {
		// A tap on either wheel selects the tapped item.
		wheel.setCurrentItem(itemIndex);
	}

	@Override
	public void onClick(View v) {
		// Only the OK button has this listener.
		int province = mProvinceWheel.getCurrentItem();
		Intent data = new Intent();
		data.putExtra("province", mProvinces[province]);
		data.putExtra("city", mCities[province][mCityWheel.getCurrentItem()]);
		setResult(RESULT_OK, data);
		finish();
	}
}
