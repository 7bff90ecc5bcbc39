/*
 * Caches the child views of one inflated list row so repeated binds skip findViewById. get either
 * inflates a new row and tags it with its holder, or takes the holder back from a recycled row's
 * tag. Each setter looks up its view through the cache, changes it and returns this, so calls can
 * be chained inside an adapter's convert.
 */
package com.zalneno.inshian.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 列表行的控件缓存，随convertView复用
 */
public class ViewHolder {

	/**
	 * Keyed by view id, filled lazily by getView, and kept for as long as the row is reused.
	 */
	private final SparseArray<View> mViews = new SparseArray<View>();
	private final View mConvertView;

	private ViewHolder(Context context, ViewGroup parent, int layoutId) {
		// Inflated without attaching to parent, which the ListView does itself. The tag links the
		// row back to this holder for reuse.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, parent, layoutId);
		}
		// A recycled row keeps the layout it was first inflated with, and layoutId is used only
		// for new rows.
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return mConvertView;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		// The result is cached even when null, so an id missing from the row is searched for only
		// once.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		// Unchecked cast: the caller's target type must match the real view class, or a
		// ClassCastException is raised at the assignment.
		return (T) view;
	}

	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	public ViewHolder setImageResource(int viewId, int drawableId) {
		ImageView view = getView(viewId);
		view.setImageResource(drawableId);
		return this;
	}

	/**
	 * 网络图片，经ImageLoader加载
	 */
	public ViewHolder setImageByUrl(int viewId, String url) {
		ImageLoader.getInstance().displayImage(url, (ImageView) getView(viewId));
		return this;
	}

	/**
	 * 本地文件路径的图片
	 */
	public ViewHolder setImageByUrl2(int viewId, String path) {
		ImageLoader.getInstance().displayImage("file://" + path, (ImageView) getView(viewId));
		return this;
	}

	public ViewHolder setImageVisable(int viewId, boolean visible) {
		return setVisable(viewId, visible);
	}

	public ViewHolder setVisable(int viewId, boolean visible) {
		// Hidden views use GONE, so they take up no space in the row.
		getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	/**
	 * 选中状态，由selector决定显示
	 */
	public ViewHolder setImageSelect(int viewId, boolean selected) {
		getView(viewId).setSelected(selected);
		return this;
	}

	/**
	 * 一个标签（按钮及其文字）整体显示或隐藏
	 */
	public ViewHolder setTabVisable(int tabId, int textId, boolean visible) {
		setVisable(tabId, visible);
		setVisable(textId, visible);
		return this;
	}

	public ViewHolder setClickListener(int viewId, View.OnClickListener listener) {
		getView(viewId).setOnClickListener(listener);
		return this;
	}
}
