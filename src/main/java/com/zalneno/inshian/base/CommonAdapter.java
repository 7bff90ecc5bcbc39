/*
 * Base ListView adapter that keeps its own list of items and leaves the binding of each row to
 * subclasses. getView gets a new or recycled ViewHolder for mItemLayoutId and passes it, with the
 * item and its position, to convert.
 */
package com.zalneno.inshian.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：子类只需在convert中把一项数据绑定到ViewHolder。
 * setData和addData复制传入的列表，之后调用者对自己列表的修改不影响显示
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mDatas = new ArrayList<T>();
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, int itemLayoutId) {
		this.mContext = context;
		this.mItemLayoutId = itemLayoutId;
	}

	/**
	 * 替换全部数据，null为清空
	 */
	public void setData(List<T> datas) {
		// Because the list is copied, later changes to the caller's list are not shown until
		// setData or addData is called again.
		mDatas = datas == null ? new ArrayList<T>() : new ArrayList<T>(datas);
		notifyDataSetChanged();
	}

	/**
	 * 追加到末尾
	 */
	public void addData(List<T> datas) {
		// Appends in the given order, and even a null list still triggers a refresh.
		if (datas != null)
			mDatas.addAll(datas);
		notifyDataSetChanged();
	}

	public List<T> getData() {
		// Returns the internal list itself, so the list view shows edits made through it only
		// after notifyDataSetChanged.
		return mDatas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so an item's id changes when items before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(viewHolder, getItem(position), position);
		return viewHolder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item, int position);
}
