/*
 * Flattens titled sections into one list; each section takes one header row plus its adapter's
 * rows, in the order the sections were added. getItem, getItemViewType and getView each walk the
 * sections and subtract every section's size until the position falls inside one. Headers come
 * from an ArrayAdapter whose index follows section order. Item view types are offset per section
 * so they never clash with each other or with the header type.
 */
package com.zalneno.inshian.view.cloud;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.zalneno.inshian.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 分段列表：每段是一行标题（list_header）加上该段自己的适配器的各行，各段按加入的顺序排列
 */
public class SeparatedListAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;
	private final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
	private final ArrayAdapter<String> headers;

	public SeparatedListAdapter(Context context) {
		headers = new ArrayAdapter<String>(context, R.layout.list_header);
	}

	public void addSection(String section, Adapter adapter) {
		headers.add(section);
		sections.put(section, adapter);
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		for (Map.Entry<String, Adapter> section : sections.entrySet()) {
			// Sizes include the header. With section A of 2 items and B of 3, position 5 skips A
			// (size 3) to 2, which is inside B (size 4), giving B's item 1.
			int size = section.getValue().getCount() + 1;
			if (position == 0)
				return section.getKey();
			if (position < size)
				return section.getValue().getItem(position - 1);
			position -= size;
		}
		// A position past the last row returns null.
		return null;
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Adapter adapter : sections.values())
			total += adapter.getCount() + 1;
		return total;
	}

	@Override
	public int getViewTypeCount() {
		// Type 0 is the headers, so the total is 1 plus every section's own type count.
		int total = 1;
		for (Adapter adapter : sections.values())
			total += adapter.getViewTypeCount();
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		// If A has 1 type and B has 2, A's rows get type 1 and B's rows types 2 to 3.
		int type = 1;
		for (Adapter adapter : sections.values()) {
			int size = adapter.getCount() + 1;
			if (position == 0)
				return TYPE_HEADER;
			if (position < size)
				return type + adapter.getItemViewType(position - 1);
			position -= size;
			type += adapter.getViewTypeCount();
		}
		// Returned only for a position past the end.
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be clicked or selected.
		return getItemViewType(position) != TYPE_HEADER;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int index = 0;
		for (Adapter adapter : sections.values()) {
			int size = adapter.getCount() + 1;
			if (position == 0)
				return headers.getView(index, convertView, parent);
			if (position < size)
				return adapter.getView(position - 1, convertView, parent);
			position -= size;
			index++;
		}
		return null;
	}
}
