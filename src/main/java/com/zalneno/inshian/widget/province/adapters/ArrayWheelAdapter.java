/*
 * Serves one array to a wheel through both adapter interfaces: the count, each element's text, the
 * longest text and a centered TextView for each row. Each text is String.valueOf of the element,
 * so a null element reads "null". The empty-text view fills rows that show no item, and observers
 * are only kept in the DataSetObservable.
 */
package com.zalneno.inshian.widget.province.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalneno.inshian.widget.province.widget.WheelAdapter;

/**
 * Text adapter for a WheelView: each item is shown as its String.valueOf in a centered TextView.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter, WheelAdapter {

	private final Context mContext;
	private final T[] mItems;
	private final DataSetObservable mObservable = new DataSetObservable();
	private float mTextSizePx;

	public ArrayWheelAdapter(Context context, T[] items) {
		mContext = context;
		mItems = items;
	}

	/**
	 * Text size in pixels; 0 keeps 18sp.
	 */
	public void setTextSize(float px) {
		mTextSizePx = px;
	}

	@Override
	public int getItemsCount() {
		return mItems.length;
	}

	@Override
	public String getItem(int index) {
		return String.valueOf(mItems[index]);
	}

	@Override
	public int getMaximumLength() {
		int max = 0;
		for (int i = 0; i < mItems.length; i++) {
			// Measures the same String.valueOf text the rows show: items {5, 12, 100} give 3, and
			// an empty array gives 0.
			max = Math.max(max, getItem(i).length());
		}
		return max;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView tv = getTextView(convertView);
		tv.setText(getItem(index));
		return tv;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView tv = getTextView(convertView);
		tv.setText("");
		return tv;
	}

	private TextView getTextView(View convertView) {
		// A reused view is restyled in full below, so it takes on the current text size; a
		// convertView that is not a TextView is dropped.
		TextView tv = convertView instanceof TextView ? (TextView) convertView
				: new TextView(mContext);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		tv.setTextColor(0xFF333333);
		// 8dp of vertical padding, e.g. 16px on each side at density 2.
		int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
		tv.setPadding(0, padding, 0, padding);
		if (mTextSizePx > 0) {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizePx);
		} else {
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		}
		return tv;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}
}
