/*
 * Callback for when a wheel's value moves from oldValue to newValue.
 */
package com.zalneno.inshian.widget.province.widget;

public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}
