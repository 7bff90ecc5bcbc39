/*
 * Keeps the clear icon in the right compound-drawable slot only while there is text. The
 * constructor captures the icon, and a TextWatcher shows or hides it on each change. onTouchEvent
 * treats a finger lifted inside the icon's horizontal band as a request to clear.
 */
package com.zalneno.inshian.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.zalneno.inshian.R;

/**
 * An EditText with a clear icon on its right, shown while it holds text; a tap on the icon empties
 * it. The icon is the XML's drawableRight, or R.drawable.clear_edit_icon.
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 is the right drawable from XML; it may be null.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.clear_edit_icon);
		}
		// setCompoundDrawables uses the drawable's own bounds, so without this the icon would have
		// zero size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(length() > 0);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconVisible(s.length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// The left, top and bottom drawables are passed back unchanged.
		setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null,
				drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The band runs from the left edge of the right drawable area to the padding. With width
		// 300, paddingRight 10 and totalPaddingRight 50, x from 250 to 290 clears; y is not
		// checked.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()
				&& event.getX() <= getWidth() - getPaddingRight()) {
			// The watcher then hides the icon; returning true consumes the tap.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
