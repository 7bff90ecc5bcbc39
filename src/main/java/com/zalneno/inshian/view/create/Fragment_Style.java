/*
 * The adapter's list is replaced as a whole by updateViews. The checked row is not stored in the
 * adapter; each bind compares a style's id with the current order's style id. onItemClick
 * therefore only writes the id and redraws.
 */
package com.zalneno.inshian.view.create;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.inshian.R;
import com.zalneno.inshian.dao.styleDao;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.vpVDCHeaderAndTail;

import java.util.ArrayList;

/**
 * ModelActivity's style tab: the styles (header and tail) stored by styleDao; a tap makes one the
 * current order's style, drawn with the pressed border.
 */
public class Fragment_Style extends Fragment implements AdapterView.OnItemClickListener {
	private StyleAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.fragment_model_list, container, false);
		adapter = new StyleAdapter(inflater);
		// Runs after the adapter exists, so the first load fills it before it is attached.
		updateViews();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return listView;
	}

	/**
	 * Reloads the list from the database; before the view exists, onCreateView reads it.
	 */
	public void updateViews() {
		// Before onCreateView there is no adapter, and the call does nothing.
		if (adapter != null) {
			adapter.list = new styleDao().query();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The highlight moves through getView's comparison once the data set is redrawn.
		InShianManager.getInstance().getCurrentOrder().setStyleid(adapter.getItem(position).get_nID());
		adapter.notifyDataSetChanged();
	}

	private static class StyleAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Package-visible so updateViews can assign it; null until the first load.
		 */
		ArrayList<vpVDCHeaderAndTail> list;

		StyleAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		@Override
		public int getCount() {
			// Null counts as empty, so the list shows no rows before the first load.
			return list == null ? 0 : list.size();
		}

		@Override
		public vpVDCHeaderAndTail getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.style_item, parent, false);
			}
			vpVDCHeaderAndTail style = list.get(position);
			((TextView) view.findViewById(R.id.tv_style_name)).setText(style.get_szName());
			ImageLoader.getInstance().displayImage(style.get_szThumbnail(), (ImageView) view.findViewById(R.id.im_style));
			// Needs a current order; this reads its style id on every bind.
			boolean checked = style.get_nID() == InShianManager.getInstance().getCurrentOrder().getStyleid();
			// Both branches set a background, so a recycled row drops an old highlight.
			view.setBackgroundResource(checked ? R.drawable.border_press : R.drawable.border);
			return view;
		}
	}
}
