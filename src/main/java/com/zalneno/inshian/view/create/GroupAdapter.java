/*
 * Adapter over a list of strings, each row a TextView built in code rather than inflated.
 */
package com.zalneno.inshian.view.create;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the create tab's popup (新建, 草稿箱): one line of text each.
 */
public class GroupAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> groups;

	public GroupAdapter(Context context, ArrayList<String> groups) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public String getItem(int position) {
		return groups.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are TextViews this adapter created, so the cast holds.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			// 12dp of padding in pixels; at density 2.0 this is 24 px on each side.
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
			tv.setTextColor(Color.BLACK);
		}
		// Text is set on every bind because the view may be recycled.
		tv.setText(groups.get(position));
		return tv;
	}
}
