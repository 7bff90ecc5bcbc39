/*
 * Callbacks for the start and the end of scrolling on a wheel.
 */
package com.zalneno.inshian.widget.province.widget;

public interface OnWheelScrollListener {

	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
