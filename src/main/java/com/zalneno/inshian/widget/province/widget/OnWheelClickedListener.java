/*
 * Callback for a click on the item at itemIndex in a wheel.
 */
package com.zalneno.inshian.widget.province.widget;

public interface OnWheelClickedListener {

	void onItemClicked(WheelView wheel, int itemIndex);
}
