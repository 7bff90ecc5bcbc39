/*
 * Builds a title bar with a left control, a centred title and a right control, inflated from
 * layout_title_bar into this LinearLayout. The constructor reads the XML attributes into fields
 * and then calls updateViews to apply them. Each side has a mode: DISABLED hides both of its
 * widgets, BUTTON shows the image button, and TEXT shows the text view. Every setter changes one
 * field and then reruns the update method for its side. Clicks on the wired child views go through
 * onClick to the single listener stored by setOnClickListener.
 */
package com.zalneno.inshian.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.inshian.R;

public class NavBar extends LinearLayout implements View.OnClickListener {

	private ImageButton leftBt;
	private TextView leftTv;
	private TextView titleTv;

	private TextView rightTv;
	private ImageButton rightBt;

	private Drawable leftDrawable;
	private Drawable rightDrawable;
	private String leftText;
	private String rightText;

	private CharSequence title;

	private OnClickListener mListener;
	private RightMode mRightMode = RightMode.BUTTON;
	private RightMode mLeftMode = RightMode.BUTTON;

	private boolean showRightBtIndicator;

	public NavBar(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Both default style arguments are 0, so only the attributes given in XML apply. The
		// TypedArray is recycled in the finally block even if a lookup throws.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavBar,
				0, 0);
		try {
			leftDrawable = a.getDrawable(R.styleable.NavBar_leftDrawable);
			title = a.getText(R.styleable.NavBar_navTitle);
			// If rightMode is missing, it defaults to BUTTON's value 1. Any integer other than 0,
			// 1 or 2 maps to DISABLED.
			int rightModeInt = a.getInteger(R.styleable.NavBar_rightMode,
					RightMode.BUTTON.getIntValue());
			mRightMode = RightMode.mapIntToValue(rightModeInt);

			rightDrawable = a.getDrawable(R.styleable.NavBar_rightDrawable);
			rightText = a.getString(R.styleable.NavBar_rightText);

			// The layout must be inflated before the findViewById calls, because the child views
			// exist only after it is attached to this bar.
			inflate(context, R.layout.layout_title_bar, this);
			leftBt = (ImageButton) findViewById(R.id.imgbtn_left);
			titleTv = (TextView) findViewById(R.id.txt_title);
			rightBt = (ImageButton) findViewById(R.id.imgbtn_right);
			rightTv = (TextView) findViewById(R.id.right_tv);
			leftTv = (TextView) findViewById(R.id.left_tv);
			showRightBtIndicator = a.getBoolean(R.styleable.NavBar_showIndicator, false);

			// This runs last because the update methods dereference the child views found above.
			updateViews();
		} finally {
			a.recycle();
		}
	}

	private void updateViews() {
		updateLeftView();
		// The title is applied only when the navTitle attribute is set; otherwise the text from
		// the layout stays.
		if (title != null && titleTv != null) {
			titleTv.setText(title);
		}
		updateTitle();
		updateRightView();
	}

	private void updateLeftView() {
		// In BUTTON mode nothing changes unless leftDrawable is set. In TEXT mode nothing changes
		// unless leftText is set, so the visibility from the layout can remain.
		switch (mLeftMode) {
			case DISABLED:
				leftBt.setVisibility(GONE);
				leftTv.setVisibility(GONE);
				break;
			case BUTTON:
				if (leftBt != null && leftDrawable != null) {
					leftBt.setImageDrawable(leftDrawable);
					leftBt.setVisibility(VISIBLE);
					leftBt.setOnClickListener(this);
					leftBt.setVisibility(VISIBLE);
					if (this.leftText != null) {
						leftTv.setVisibility(GONE);
					}
				}
				break;
			// The button is hidden only when a drawable exists. With no drawable, the layout's own
			// visibility for the button is kept.
			case TEXT:
				if (this.leftText != null) {
					leftTv.setText(this.leftText);
					leftTv.setOnClickListener(this);
					leftTv.setVisibility(VISIBLE);
					if(leftDrawable != null){
						leftBt.setVisibility(GONE);
					}
				}
				break;
		}
	}

	private void updateTitle() {
		if (titleTv != null) {
			titleTv.setCompoundDrawables(null, null, null, null);
			titleTv.setOnClickListener(null);
		}
	}

	private void updateRightView() {
		// Unlike the left side, BUTTON always hides the text view first and TEXT always hides the
		// button, even when the drawable or text that would be shown is null.
		switch (mRightMode) {
			case DISABLED:
				rightBt.setVisibility(GONE);
				rightTv.setVisibility(GONE);
				break;
			case BUTTON:
				rightTv.setVisibility(GONE);
				if (rightBt != null && rightDrawable != null) {
					rightBt.setImageDrawable(rightDrawable);
					rightBt.setOnClickListener(this);
					rightBt.setVisibility(VISIBLE);
				}
				break;
			case TEXT:
				rightBt.setVisibility(GONE);
				if (rightText != null) {
					rightTv.setText(rightText);
					rightTv.setOnClickListener(this);
					rightTv.setVisibility(VISIBLE);
				}
				break;
		}
	}

	/**
	 * Both setTitle overloads write straight to the view and bypass the title field, so a later
	 * updateViews would not reapply them.
	 */
	public void setTitle(int resId) {
		titleTv.setText(resId);
		updateTitle();
	}
	public void setTitle(String title) {
		titleTv.setText(title);
		updateTitle();
	}

	public void updateLeftBt(int leftResId) {
		leftDrawable = getContext().getResources().getDrawable(leftResId);
		updateLeftView();
	}

	public void setRightMode(RightMode mode) {
		mRightMode = mode;
		updateRightView();
	}

	/**
	 * The left side reuses the RightMode values; DISABLED, BUTTON and TEXT behave the same way as
	 * on the right.
	 */
	public void setLeftMode(RightMode mode) {
		mLeftMode = mode;
		updateLeftView();
	}

	public void hideLeftTv(){
		this.leftTv.setVisibility(View.GONE);
	}

	public void hideRightBt(){
		this.rightBt.setVisibility(View.GONE);
	}

	public void hideLeftBt(){
		this.leftBt.setVisibility(View.GONE);
	}

	public void setRightDrawable(int rightResId) {
		rightDrawable = getContext().getResources().getDrawable(rightResId);
		updateRightView();
	}

	public void setLeftDrawable(int leftResId) {
		leftDrawable = getContext().getResources().getDrawable(leftResId);
		updateLeftView();
	}

	public void setRightText(int strRes){
		rightText = getContext().getString(strRes);
		updateRightView();
	}

	public void setLeftText(int strRes){
		leftText = getContext().getString(strRes);
		updateLeftView();
	}
	public void setRightText(String str){
		rightText = str;
		updateRightView();
	}

	/**
	 * A later updateRightView in BUTTON mode, for example from setRightDrawable or setRightMode,
	 * sets the click handler back to this bar. Call this method after those.
	 */
	public void setRightBtOnClickListener(OnClickListener listener) {
		rightBt.setOnClickListener(listener);
	}

	/**
	 * The listener is stored rather than registered on the bar itself. It receives the clicked
	 * child view, so callers can tell the sides apart by view id.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		mListener = l;
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			mListener.onClick(v);
		}
	}

	public static enum RightMode {
		DISABLED(0), BUTTON(1), TEXT(2);
		private int mIntValue;

		/**
		 * Searches the values one by one, for example 2 gives TEXT and 5 gives DISABLED.
		 */
		static RightMode mapIntToValue(int modeInt) {
			for (RightMode value : RightMode.values()) {
				if (modeInt == value.getIntValue()) {
					return value;
				}
			}
			return RightMode.DISABLED;
		}

		private RightMode(int intValue) {
			mIntValue = intValue;
		}

		int getIntValue() {
			return mIntValue;
		}

	}

	/**
	 * Uses the same 0, 1, 2 mapping as RightMode, and unknown integers fall back to DISABLED.
	 */
	public static enum LeftMode {
		DISABLED(0), BUTTON(1), TEXT(2);
		private int mIntValue;

		static LeftMode mapIntToValue(int modeInt) {
			for (LeftMode value : LeftMode.values()) {
				if (modeInt == value.getIntValue()) {
					return value;
				}
			}
			return LeftMode.DISABLED;
		}

		private LeftMode(int intValue) {
			mIntValue = intValue;
		}

		int getIntValue() {
			return mIntValue;
		}

	}
}
