package com.zalneno.inshian.view.create;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalneno.inshian.R;
import com.zalneno.inshian.dao.musicDao;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.vpVDCMusic;

/**
 * ModelActivity's music tab: the music stored by musicDao; a tap makes it the current order's music.
 */
public class Fragment_Music extends Fragment implements AdapterView.OnItemClickListener {
	private MusicLazyAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.fragment_model_list, container, false);
		adapter = new MusicLazyAdapter(getActivity(), new musicDao().query());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return listView;
	}

	/**
	 * Reloads the list from the database; before the view exists, onCreateView reads it.
	 */
	public void updateViews() {
		if (adapter != null) {
			adapter.setData(new musicDao().query());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		vpVDCMusic music = adapter.getItem(position);
		InShianManager.getInstance().getCurrentOrder().setMusicid(music.getnID());
		adapter.setChecked(music.getnID());
		adapter.notifyDataSetChanged();
	}
}
