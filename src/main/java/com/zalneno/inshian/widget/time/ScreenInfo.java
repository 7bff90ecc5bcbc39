package com.zalneno.inshian.widget.time;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size of the activity's display.
 */
public class ScreenInfo {

	private final Activity activity;

	public ScreenInfo(Activity activity) {
		this.activity = activity;
	}

	/** The display's height in pixels. */
	public int getHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.heightPixels;
	}
}
