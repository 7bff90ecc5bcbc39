/*
 * Text source for a wheel: items by index, their count, and a maximum length.
 */
package com.zalneno.inshian.widget.province.widget;

public interface WheelAdapter {

	String getItem(int index);

	int getItemsCount();

	int getMaximumLength();
}
