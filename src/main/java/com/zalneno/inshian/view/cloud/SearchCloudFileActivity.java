/*
 * Searches cloud records as the user types and acts on a tapped result according to its type. Each
 * non-empty query change replaces results with cloudDao.searchAll and hands the same list to
 * CloudSelectAdapter. Clearing the query empties the list and restores the starting background. A
 * folder result is returned to the caller as selectpath, a video opens in SimplePlayerActivity and
 * an image opens in photoView, both from a URL built on the session's bucket name.
 */
package com.zalneno.inshian.view.cloud;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import com.zalneno.inshian.R;
import com.zalneno.inshian.base.MFragmentActivity;
import com.zalneno.inshian.dao.cloudDao;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.cloud;
import com.zalneno.inshian.utils.MLog;

import java.util.ArrayList;

public class SearchCloudFileActivity extends MFragmentActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ListView listView;
	private CloudSelectAdapter cAdapter;
	private RelativeLayout rl_lv;
	private SearchView searchView;
	private cloudDao cDao;
	private ArrayList<cloud> results;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = View.inflate(this, R.layout.act_cloud_search, null);
		setContentView(rootView);
		rl_lv = (RelativeLayout) findViewById(R.id.rl_lv);
		listView = (ListView) findViewById(R.id.lv1);
		searchView = (SearchView) findViewById(R.id.srv1);
		cAdapter = new CloudSelectAdapter(this);
		listView.setAdapter(cAdapter);
		listView.setOnItemClickListener(this);
		cDao = new cloudDao();
		rl_lv.setBackgroundColor(Color.parseColor("#51121113"));
		// The list starts empty, with the background set just above, until the first query
		// arrives.
		cAdapter.setData(null);
		findViewById(R.id.tv_cancle).setOnClickListener(this);

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Searching happens on every keystroke, not on submit. An empty query clears the
				// adapter but leaves results holding the previous search.
				if (newText.length() != 0) {
					results = cDao.searchAll(newText);
					cAdapter.setData(results);
					rl_lv.setBackgroundColor(getResources().getColor(
							R.color.white));
				} else {
					rl_lv.setBackgroundColor(Color.parseColor("#51121113"));
					cAdapter.setData(null);
				}
				return false;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// results holds the last search and is indexed by list position, so it must match
		// what the adapter shows.
		switch (results.get(position).getType()) {
		// Type 0 ends the search with RESULT_OK and passes the record's object key to the calling
		// activity under selectpath.
		case 0:
			Intent result = new Intent();
			result.putExtra("selectpath", results.get(position).getObjectkey());
			result.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			setResult(RESULT_OK, result);
			finish();
			break;
		// The URL puts the session bucket name in front of the host and then appends the object
		// key, so a key like v/a.mp4 becomes the path /v/a.mp4 on that host.
		case 1:
			String url = "http://"
					+ InShianManager.getInstance().getVDCSession().getSzBucketName()
					+ ".oss-cn-beijing.aliyuncs.com/"
					+ results.get(position).getObjectkey();
			Intent	intent=new Intent(this,SimplePlayerActivity.class).setData(Uri.parse(url));
			startActivity(intent);
			break;
		case 2:
			String pUrl = "http://"
					+ InShianManager.getInstance().getVDCSession().getSzBucketName()
					+ ".oss-cn-beijing.aliyuncs.com/"
					+ results.get(position).getObjectkey();
			Intent photoIntent=new Intent(this,photoView.class).setData(Uri.parse(pUrl));
			startActivity(photoIntent);

			break;
		case 3:
			MLog.showToast(this, "选的啥文件，暂时不支持浏览啦");
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
			finish();
			break;
		default:
			break;
		}
	}
	
	

}
