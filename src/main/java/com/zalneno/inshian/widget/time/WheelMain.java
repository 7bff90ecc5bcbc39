package com.zalneno.inshian.widget.time;

import android.content.Context;
import android.view.View;

import com.zalneno.inshian.R;
import com.zalneno.inshian.widget.province.adapters.ArrayWheelAdapter;
import com.zalneno.inshian.widget.province.widget.OnWheelChangedListener;
import com.zalneno.inshian.widget.province.widget.OnWheelClickedListener;
import com.zalneno.inshian.widget.province.widget.WheelView;

import java.util.Calendar;
import java.util.Locale;

/**
 * The year, month and day wheels of the `timepicker` layout. The month is 0-based, as in
 * Calendar: initDateTimePicker(1990, 2, 15) shows 15 March 1990, and getTime() gives
 * "1990-03-15". The day wheel follows the length of the chosen month.
 */
public class WheelMain {

	private static final int START_YEAR = 1900;
	private static final int VISIBLE_ITEMS = 5;

	private final View view;
	private final WheelView wv_year;
	private final WheelView wv_month;
	private final WheelView wv_day;
	/** The screen's height in pixels; when set, the wheels' text is sized from it. */
	public int screenheight;

	public WheelMain(View view) {
		this.view = view;
		wv_year = (WheelView) view.findViewById(R.id.wheel_year);
		wv_month = (WheelView) view.findViewById(R.id.wheel_month);
		wv_day = (WheelView) view.findViewById(R.id.wheel_day);
	}

	public void initDateTimePicker(int year, int month, int day) {
		Context context = view.getContext();
		int endYear = Math.max(Calendar.getInstance().get(Calendar.YEAR), year);
		String[] years = new String[endYear - START_YEAR + 1];
		for (int i = 0; i < years.length; i++) {
			years[i] = context.getString(R.string.wheel_year, START_YEAR + i);
		}
		String[] months = new String[12];
		for (int i = 0; i < months.length; i++) {
			months[i] = context.getString(R.string.wheel_month, i + 1);
		}
		OnWheelClickedListener click = new OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				wheel.setCurrentItem(itemIndex);
			}
		};
		for (WheelView wheel : new WheelView[] { wv_year, wv_month, wv_day }) {
			wheel.setVisibleItems(VISIBLE_ITEMS);
			wheel.addClickingListener(click);
		}
		wv_year.setViewAdapter(createAdapter(years));
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setViewAdapter(createAdapter(months));
		wv_month.setCurrentItem(month);
		updateDays();
		wv_day.setCurrentItem(day - 1);

		OnWheelChangedListener monthChanged = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(monthChanged);
		wv_month.addChangingListener(monthChanged);
	}

	private ArrayWheelAdapter<String> createAdapter(String[] items) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(view.getContext(), items);
		if (screenheight > 0) {
			adapter.setTextSize(screenheight / 40f);
		}
		return adapter;
	}

	/** Gives the day wheel the days of the chosen month, keeping the day where it still exists. */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(START_YEAR + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		String[] labels = new String[days];
		for (int i = 0; i < days; i++) {
			labels[i] = view.getContext().getString(R.string.wheel_day, i + 1);
		}
		wv_day.setViewAdapter(createAdapter(labels));
	}

	/** The chosen date as "yyyy-MM-dd". */
	public String getTime() {
		return String.format(Locale.US, "%04d-%02d-%02d", START_YEAR + wv_year.getCurrentItem(),
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
	}
}
