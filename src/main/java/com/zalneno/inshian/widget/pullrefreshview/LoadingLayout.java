package com.zalneno.inshian.widget.pullrefreshview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneno.inshian.R;

/**
 * Header or footer of a PullToRefreshBase: a hint line, and for the header the last-updated line,
 * that follow the state. PullToRefreshBase sets its height while it is pulled or refreshing and
 * sets it back to 0 afterwards.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private final boolean mHeader;
	private final TextView mHintView;
	private final TextView mTimeView;
	private final int mContentSize;
	private State mState = State.NONE;

	public LoadingLayout(Context context, boolean header) {
		super(context);
		mHeader = header;
		setOrientation(VERTICAL);
		// The header grows downwards from the top of the list and the footer upwards from its
		// bottom, so each keeps its text at the edge next to the list.
		setGravity(Gravity.CENTER_HORIZONTAL | (header ? Gravity.BOTTOM : Gravity.TOP));
		mContentSize = (int) (60 * getResources().getDisplayMetrics().density);
		mHintView = addLine(15);
		mTimeView = addLine(12);
		mTimeView.setVisibility(GONE);
		setState(State.RESET);
	}

	private TextView addLine(int sp) {
		TextView tv = new TextView(getContext());
		tv.setTextSize(sp);
		tv.setTextColor(Color.DKGRAY);
		tv.setPadding(0, 4, 0, 4);
		addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return tv;
	}

	void setLastUpdatedLabel(CharSequence label) {
		mTimeView.setText(getContext().getString(R.string.pull_to_refresh_header_last_time, label));
		mTimeView.setVisibility(mHeader && !TextUtils.isEmpty(label) ? VISIBLE : GONE);
	}

	/**
	 * The hint fades in until the pull reaches the content size (scale 1).
	 */
	@Override
	public void onPull(float scale) {
		setAlpha(Math.min(1f, 0.3f + 0.7f * scale));
	}

	@Override
	public void setState(State state) {
		mState = state;
		int hint;
		switch (state) {
			case RELEASE_TO_REFRESH:
				hint = mHeader ? R.string.pull_to_refresh_header_hint_ready
						: R.string.pull_to_refresh_footer_hint_ready;
				break;
			case REFRESHING:
				hint = mHeader ? R.string.pull_to_refresh_header_hint_loading
						: R.string.pull_to_refresh_footer_hint_loading;
				setAlpha(1f);
				break;
			case NO_MORE_DATA:
				hint = R.string.pull_to_refresh_no_more_data;
				break;
			default:
				hint = mHeader ? R.string.pull_to_refresh_header_hint_normal
						: R.string.pull_to_refresh_footer_hint_normal;
				break;
		}
		mHintView.setText(hint);
	}

	@Override
	public State getState() {
		return mState;
	}

	@Override
	public int getContentSize() {
		return mContentSize;
	}
}
