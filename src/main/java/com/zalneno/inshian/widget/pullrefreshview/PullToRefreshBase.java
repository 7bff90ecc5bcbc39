package com.zalneno.inshian.widget.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.zalneno.inshian.widget.pullrefreshview.ILoadingLayout.State;

/**
 * A vertical LinearLayout holding a header, the refreshable view and a footer. Dragging down while
 * the view shows its start pulls the header out; released past the header's content size it calls
 * onPullDownToRefresh. Dragging up at the end does the same with the footer and
 * onPullUpToRefresh. The header or footer stays out until onPullDownRefreshComplete or
 * onPullUpRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {

		void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** The header or footer follows the finger at half its travel. */
	private static final float FRICTION = 2.0f;

	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final T mRefreshableView;
	private final int mTouchSlop;
	private OnRefreshListener<T> mRefreshListener;
	private boolean mPullRefreshEnabled = true;
	private boolean mPullLoadEnabled = false;
	private boolean mScrollLoadEnabled = false;
	private boolean mHasMoreData = true;
	private float mDownY;
	/** 1 while the header is pulled, -1 while the footer is, 0 otherwise. */
	private int mPulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeaderLayout = new LoadingLayout(context, true);
		mFooterLayout = new LoadingLayout(context, false);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first item at the top. */
	protected abstract boolean isReadyForPullDown();

	/** True when the refreshable view shows its last item at the bottom. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mRefreshListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		mPullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		mPullLoadEnabled = enabled;
	}

	public void setScrollLoadEnabled(boolean enabled) {
		mScrollLoadEnabled = enabled;
	}

	protected boolean isScrollLoadEnabled() {
		return mScrollLoadEnabled;
	}

	/**
	 * Without more data the footer can be neither pulled nor scrolled to a load.
	 */
	public void setHasMoreData(boolean hasMoreData) {
		mHasMoreData = hasMoreData;
		if (mFooterLayout.getState() != State.REFRESHING) {
			mFooterLayout.setState(hasMoreData ? State.RESET : State.NO_MORE_DATA);
		}
	}

	public void setLastUpdatedLabel(CharSequence label) {
		mHeaderLayout.setLastUpdatedLabel(label);
	}

	public void onPullDownRefreshComplete() {
		if (mHeaderLayout.getState() == State.REFRESHING) {
			setLayoutSize(mHeaderLayout, 0);
			mHeaderLayout.setState(State.RESET);
		}
	}

	public void onPullUpRefreshComplete() {
		if (mFooterLayout.getState() == State.REFRESHING) {
			setLayoutSize(mFooterLayout, 0);
			mFooterLayout.setState(mHasMoreData ? State.RESET : State.NO_MORE_DATA);
		}
	}

	private boolean isRefreshing() {
		return mHeaderLayout.getState() == State.REFRESHING
				|| mFooterLayout.getState() == State.REFRESHING;
	}

	private void startRefreshing() {
		setLayoutSize(mHeaderLayout, mHeaderLayout.getContentSize());
		mHeaderLayout.setState(State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullDownToRefresh(this);
		}
	}

	/**
	 * Shows the footer as loading and asks the listener for more; the pull-up and, with scroll
	 * loading on, a scroll to the end come here.
	 */
	protected void startLoading() {
		if (isRefreshing() || !mHasMoreData) {
			return;
		}
		setLayoutSize(mFooterLayout, mFooterLayout.getContentSize());
		mFooterLayout.setState(State.REFRESHING);
		if (mRefreshListener != null) {
			mRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void setLayoutSize(View layout, int height) {
		LayoutParams lp = (LayoutParams) layout.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			layout.setLayoutParams(lp);
		}
	}

	/** The direction a drag of dy from the down point starts a pull in, or 0. */
	private int pullDirection(float dy) {
		if (Math.abs(dy) <= mTouchSlop || isRefreshing()) {
			return 0;
		}
		if (dy > 0 && mPullRefreshEnabled && isReadyForPullDown()) {
			return 1;
		}
		if (dy < 0 && mPullLoadEnabled && mHasMoreData && isReadyForPullUp()) {
			return -1;
		}
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mPulling = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mPulling == 0) {
					mPulling = pullDirection(ev.getY() - mDownY);
				}
				break;
			default:
				break;
		}
		return mPulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getY();
				mPulling = 0;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (mPulling == 0) {
					mPulling = pullDirection(ev.getY() - mDownY);
				}
				if (mPulling != 0) {
					LoadingLayout layout = mPulling > 0 ? mHeaderLayout : mFooterLayout;
					int size = (int) Math.max(0, (ev.getY() - mDownY) * mPulling / FRICTION);
					setLayoutSize(layout, size);
					layout.onPull(size / (float) layout.getContentSize());
					layout.setState(size > layout.getContentSize() ? State.RELEASE_TO_REFRESH
							: State.PULL_TO_REFRESH);
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mPulling != 0) {
					LoadingLayout layout = mPulling > 0 ? mHeaderLayout : mFooterLayout;
					boolean release = layout.getState() == State.RELEASE_TO_REFRESH;
					setLayoutSize(layout, 0);
					layout.setState(State.RESET);
					if (release && mPulling > 0) {
						startRefreshing();
					} else if (release) {
						startLoading();
					}
				}
				mPulling = 0;
				return true;
			default:
				return super.onTouchEvent(ev);
		}
	}
}
