package com.zalneno.inshian.widget.province.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.zalneno.inshian.widget.province.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the items of a WheelViewAdapter. The current item sits in the middle of the
 * visible ones on a highlighted band. A drag moves the current item by one for each item height
 * travelled; a tap on an item reports its index to the clicking listeners.
 */
public class WheelView extends LinearLayout {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;

	private WheelViewAdapter mAdapter;
	private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
	private int mCurrentItem;

	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> mClickingListeners = new ArrayList<OnWheelClickedListener>();

	private final Paint mCenterPaint = new Paint();
	private final int mTouchSlop;
	private float mDownY;
	private float mLastY;
	private boolean mScrolling;

	private final DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuildItems();
		}

		@Override
		public void onInvalidated() {
			rebuildItems();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mCenterPaint.setColor(0x333F51B5);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		rebuildItems();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		rebuildItems();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Moves to index, kept within the items, and tells the changing listeners when it moved.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(count - 1, index));
		if (index == mCurrentItem) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		rebuildItems();
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		mClickingListeners.add(listener);
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	/**
	 * Shows the visible items around the current one; the rows before the first and after the last
	 * item are the adapter's empty items. A smaller adapter pulls the current item back into range.
	 */
	private void rebuildItems() {
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			old.add(getChildAt(i));
		}
		removeAllViews();
		int count = getItemsCount();
		mCurrentItem = Math.max(0, Math.min(count - 1, mCurrentItem));
		if (mAdapter == null) {
			return;
		}
		int first = mCurrentItem - mVisibleItems / 2;
		for (int i = 0; i < mVisibleItems; i++) {
			View convertView = i < old.size() ? old.get(i) : null;
			int index = first + i;
			View item = index >= 0 && index < count ? mAdapter.getItem(index, convertView, this)
					: mAdapter.getEmptyItem(convertView, this);
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		View center = getChildAt(mVisibleItems / 2);
		if (center != null) {
			canvas.drawRect(0, center.getTop(), getWidth(), center.getBottom(), mCenterPaint);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mAdapter == null) {
			return true;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = event.getY();
				mLastY = mDownY;
				mScrolling = false;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mScrolling && Math.abs(event.getY() - mDownY) > mTouchSlop) {
					mScrolling = true;
					for (OnWheelScrollListener listener : mScrollingListeners) {
						listener.onScrollingStarted(this);
					}
				}
				int itemHeight = getChildCount() > 0 ? getChildAt(0).getHeight() : 0;
				if (mScrolling && itemHeight > 0) {
					// Moving the finger up brings the later items into the middle.
					int steps = (int) ((mLastY - event.getY()) / itemHeight);
					if (steps != 0) {
						mLastY -= steps * itemHeight;
						setCurrentItem(mCurrentItem + steps);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mScrolling) {
					mScrolling = false;
					for (OnWheelScrollListener listener : mScrollingListeners) {
						listener.onScrollingFinished(this);
					}
				} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					int index = getItemIndexAt(event.getY());
					if (index >= 0) {
						for (OnWheelClickedListener listener : mClickingListeners) {
							listener.onItemClicked(this, index);
						}
					}
				}
				break;
			default:
				break;
		}
		return true;
	}

	/** The index of the item shown at y, or -1 for an empty row or no row. */
	private int getItemIndexAt(float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (y >= child.getTop() && y < child.getBottom()) {
				int index = mCurrentItem - mVisibleItems / 2 + i;
				return index < getItemsCount() ? index : -1;
			}
		}
		return -1;
	}
}
