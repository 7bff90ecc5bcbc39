/*
 * Exercises the wheel widgets with real touch events and public setters under Robolectric. One
 * test drags and taps the province and city wheels of ProvinceActivity, then checks the result
 * intent that its OK button returns. The other test builds WheelMain on the inflated time picker
 * layout and checks that getTime and the shown day follow month and year changes, with the day
 * clamped to the month's length.
 */
package com.zalneno.inshian.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalneno.inshian.R;
import com.zalneno.inshian.widget.province.activity.ProvinceActivity;
import com.zalneno.inshian.widget.province.widget.WheelView;
import com.zalneno.inshian.widget.time.WheelMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The province picker and the birthday wheels, driven as the user drives them. */
@RunWith(RobolectricTestRunner.class)
public class WheelTest {

	/** The item in the middle of a wheel, on its highlighted band. */
	private static String shown(WheelView wheel) {
		// The middle child is read as the selected row, and the cast requires that the wheel's
		// children are TextViews.
		return ((TextView) wheel.getChildAt(wheel.getChildCount() / 2)).getText().toString();
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// The down time and event time are the same instant, and x is the view's horizontal
		// middle.
		MotionEvent ev = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}

	@Test
	public void okReturnsTheProvinceAndCityShown() {
		Activity activity = Robolectric.buildActivity(ProvinceActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		WheelView provinces = (WheelView) activity.findViewById(R.id.wheel_province);
		WheelView cities = (WheelView) activity.findViewById(R.id.wheel_city);

		// Drag the province wheel up by two and a half rows: two provinces on.
		int row = provinces.getChildAt(0).getHeight();
		float y = provinces.getHeight() / 2f;
		touch(provinces, MotionEvent.ACTION_DOWN, y);
		// This uses integer math: a 40-pixel row gives 200 / 2 = 100 pixels, which is two and a
		// half rows.
		touch(provinces, MotionEvent.ACTION_MOVE, y - row * 5 / 2);
		touch(provinces, MotionEvent.ACTION_UP, y - row * 5 / 2);
		// Runs the posted scroll work, and whatever updates the city wheel, before either wheel is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("上海", shown(provinces));
		assertEquals("黄浦区", shown(cities));

		// Tap the city two rows below the middle.
		View target = cities.getChildAt(cities.getChildCount() / 2 + 2);
		// Touching at target.getTop() + 1 lands one pixel inside the target row's top edge.
		touch(cities, MotionEvent.ACTION_DOWN, target.getTop() + 1);
		touch(cities, MotionEvent.ACTION_UP, target.getTop() + 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("浦东新区", shown(cities));

		activity.findViewById(R.id.btn_province_ok).performClick();
		assertTrue(activity.isFinishing());
		// The shadow reports the result code and intent that the activity passed to setResult.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Intent data = shadowOf(activity).getResultIntent();
		assertEquals(shown(provinces), data.getStringExtra("province"));
		assertEquals(shown(cities), data.getStringExtra("city"));
	}

	@Test
	public void dateTextFollowsTheWheelsAndDayKeepsWithinTheMonth() {
		View view = LayoutInflater.from(RuntimeEnvironment.getApplication())
				.inflate(R.layout.timepicker, null);
		WheelMain wheelMain = new WheelMain(view);
		// The month is zero-based here, so 0 selects January, shown as 1月 and as 01 in getTime.
		wheelMain.initDateTimePicker(2000, 0, 31);
		WheelView year = (WheelView) view.findViewById(R.id.wheel_year);
		WheelView month = (WheelView) view.findViewById(R.id.wheel_month);
		WheelView day = (WheelView) view.findViewById(R.id.wheel_day);
		assertEquals("2000-01-31", wheelMain.getTime());
		assertEquals("2000年", shown(year));
		assertEquals("1月", shown(month));
		assertEquals("31日", shown(day));

		month.setCurrentItem(1);
		// Moving to February in the leap year 2000 clamps day 31 down to 29.
		assertEquals("2000-02-29", wheelMain.getTime());
		assertEquals("29日", shown(day));
		year.setCurrentItem(year.getCurrentItem() + 1);
		// 2001 is not a leap year, so the day drops again, this time to 28.
		assertEquals("2001-02-28", wheelMain.getTime());
		assertEquals("28日", shown(day));
	}
}
