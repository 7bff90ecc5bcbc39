package com.zalneno.inshian.view.create;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalneno.inshian.R;
import com.zalneno.inshian.dao.captionDao;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.localOrder;
import com.zalneno.inshian.model.vpVDCCaption;

import java.util.ArrayList;

/**
 * ModelActivity's caption tab: the captions stored by captionDao for the current order's length; a
 * tap makes one the order's caption, with its recommended text.
 */
public class Fragment_Caption extends Fragment implements AdapterView.OnItemClickListener {
	private CaptionAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.fragment_model_list, container, false);
		adapter = new CaptionAdapter(getActivity(), query());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return listView;
	}

	private ArrayList<vpVDCCaption> query() {
		return new captionDao().query(InShianManager.getInstance().getCurrentOrder().getVideolength());
	}

	/**
	 * Reloads the list from the database; before the view exists, onCreateView reads it.
	 */
	public void updateViews() {
		if (adapter != null) {
			adapter.setDate(query());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		vpVDCCaption caption = adapter.getItem(position);
		localOrder order = InShianManager.getInstance().getCurrentOrder();
		order.setCaptionid(caption.getnID());
		order.setNcaption(caption.getSzRecommend());
		adapter.setChecked(caption.getnID());
		adapter.notifyDataSetChanged();
	}
}
