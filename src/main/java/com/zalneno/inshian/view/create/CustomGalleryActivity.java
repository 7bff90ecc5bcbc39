/*
 * onCreate reads the action and the limit, fills paths from the media store, and binds a grid over
 * that same list. A tap either returns at once for a single pick, or toggles the path in selected
 * within max. The nav bar's left button cancels and its right button returns selected.
 */
package com.zalneno.inshian.view.create;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.zalneno.inshian.R;
import com.zalneno.inshian.base.MFragmentActivity;
import com.zalneno.inshian.widget.NavBar;

import java.util.ArrayList;

/**
 * The device's photos (jpeg, png) and, for a multiple pick, videos (mp4, mov), newest first, from
 * the media store. Action "action_multiple_pick" returns RESULT_OK with the chosen paths as String[]
 * "all_path", at most 20 less the "selected_num" already in the draft; "action_pick" returns the
 * tapped picture as String "single_path". Back returns RESULT_CANCELED.
 */
public class CustomGalleryActivity extends MFragmentActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private boolean multiple;
	private int max;
	private NavBar navBar;
	private ArrayList<String> paths = new ArrayList<String>();
	private ArrayList<String> selected = new ArrayList<String>();
	private MediaGridViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_gallery);
		multiple = "action_multiple_pick".equals(getIntent().getAction());
		// With 5 already in the draft, up to 15 may be chosen; at 20 or more, max is 0 or less and
		// every add is refused with the toast.
		max = 20 - getIntent().getIntExtra("selected_num", 0);
		navBar = (NavBar) findViewById(R.id.nav_bar);
		navBar.setOnClickListener(this);
		if (!multiple) {
			// A single pick ends on the first tap, so the done button is disabled.
			navBar.setRightMode(NavBar.RightMode.DISABLED);
		}
		readMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg", "image/png");
		if (multiple) {
			// Videos are appended after all pictures, so each kind is newest first but the two are
			// not interleaved.
			readMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4", "video/quicktime");
		}
		adapter = new MediaGridViewAdapter(this, 0, paths) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				// The check mark follows membership in selected, so notifyDataSetChanged is enough
				// to redraw it.
				view.findViewById(R.id.media_check).setVisibility(
						selected.contains(getItem(position)) ? View.VISIBLE : View.GONE);
				return view;
			}
		};
		GridView grid = (GridView) findViewById(R.id.gallery_grid);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
	}

	private void readMedia(Uri uri, String mime1, String mime2) {
		// Only the DATA column is requested, which is why column 0 is the file path.
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
				MediaStore.MediaColumns.MIME_TYPE + "=? or " + MediaStore.MediaColumns.MIME_TYPE + "=?",
				new String[] { mime1, mime2 }, MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
		// A null cursor leaves the list as it was.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			paths.add(cursor.getString(0));
		}
		cursor.close();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter wraps this same list, so the grid position indexes it directly.
		String path = paths.get(position);
		if (!multiple) {
			setResult(RESULT_OK, new Intent().putExtra("single_path", path));
			finish();
		} else if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() < max) {
			selected.add(path);
		} else {
			Toast.makeText(this, "最多还能选择" + max + "个", Toast.LENGTH_SHORT).show();
		}
		navBar.setRightText("完成(" + selected.size() + ")");
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.right_tv:
			// An empty selection still returns RESULT_OK with an empty array.
			setResult(RESULT_OK, new Intent().putExtra("all_path", selected.toArray(new String[0])));
			finish();
			break;
		}
	}
}
