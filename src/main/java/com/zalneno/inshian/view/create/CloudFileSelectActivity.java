/*
 * Lets the user browse the session's cloud storage folders and pick files, returning their URLs to
 * the caller. onCreate requests the root folder; each OSS listing arrives in onOssPostExecute,
 * which rebuilds filelist and hands that same list to the adapter, so list positions index
 * filelist directly. Taps on folder rows request another listing, taps on type 1 or 2 files toggle
 * the file's URL in the adapter's selection, and the confirm button sends that selection back with
 * result code 80.
 */
package com.zalneno.inshian.view.create;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.zalneno.inshian.R;
import com.zalneno.inshian.base.MFragmentActivity;
import com.zalneno.inshian.manager.InShianManager;
import com.alibaba.sdk.android.oss.model.ListObjectResult;
import com.zalneno.inshian.model.cloud;
import com.zalneno.inshian.model.ossFile;
import com.zalneno.inshian.task.OssAsyncTask;
import com.zalneno.inshian.task.TaskMessage;
import com.zalneno.inshian.utils.Constants;
import com.zalneno.inshian.utils.NetworkUtil;
import com.zalneno.inshian.utils.OssUntils;
import com.zalneno.inshian.widget.LoadingDialog;

import java.util.ArrayList;

public class CloudFileSelectActivity extends MFragmentActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener, OssAsyncTask.OnOssTaskListener {
	ListView list;
	private SelectedCloudAdapter adapter;
	/**
	 * Passed to setResult as the result code itself, so the caller has to match on 80.
	 */
	private final int SELECT_CLOUD =80;
	private ArrayList<ossFile> filelist;
	LoadingDialog loading;
	private ImageView ntImageView;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_list_select);
		findViewById(R.id.nav_bar).setOnClickListener(this);
		adapter = new SelectedCloudAdapter(this, null);
		list = (ListView) findViewById(R.id.listcloud);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		// The listing arrives asynchronously through the OssAsyncTask callbacks below, with this
		// activity as the listener.
		NetworkUtil.requestFolder(InShianManager.getInstance().getVDCSession().getSzRootDir(), this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			finish();
			break;
		case R.id.right_tv:
				Intent intent = new Intent();
				// URLs collected by addLfile in onItemClick, sent back even when none were picked.
				intent.putStringArrayListExtra("cloudlist", adapter.getLfile());
				setResult(SELECT_CLOUD, intent);
				finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onOssPreExecute(TaskMessage msg) {
		// A new dialog is made for each request, and onOssPostExecute dismisses the one stored
		// here.
		loading = new LoadingDialog(this);
		loading.show();
	}

	@Override
	public void onOssPostExecute(TaskMessage msg, Constants.OssRequestInfo action,
			Object result) {
		loading.dismiss();
		if (result != null) {
			// Row 0 is the listed folder itself, the way up; the folder's entries follow.
			ListObjectResult listing = (ListObjectResult) result;
			filelist = new ArrayList<ossFile>();
			// The prefix serves as both key and name, with size 0, type 0 and no time, so a tap on
			// this row goes through the folder branch.
			filelist.add(new ossFile(listing.getPrefix(), listing.getPrefix(), 0L, 0, null));
			for (cloud c : OssUntils.sort(listing))
				filelist.add(new ossFile(c.getObjectkey(), c.getFilename(), c.getFilesize(), c.getType(), c.getCreatetime()));
			adapter.setData(filelist);
		} else {
			// Shown when the request returned no result; the list keeps its previous rows.
			Toast.makeText(this, "\u8bf7\u6c42\u5931\u8d25", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position maps straight into filelist because onOssPostExecute gave the adapter the same
		// list.
		ossFile file = filelist.get(position);
		if (file.getType() == 0) {
			if (0 == position) {
				String addstr = file.getPathkey();
				String rootDir = InShianManager.getInstance().getVDCSession()
						.getSzRootDir();
				// A prefix no longer than the root directory is requested again unchanged, so
				// browsing cannot climb above the root; a deeper prefix is cut back with
				// OssUntils.getupStr and given a trailing slash to name its parent folder.
				if (addstr.length() <= rootDir.length()) {
					addstr = file.getPathkey();
				} else if (addstr.length() > rootDir.length()) {
					addstr = OssUntils.getupStr(addstr, 2);
					addstr += "/";
				}
				NetworkUtil.requestFolder(addstr, this);
			} else {
				String addstr = file.getPathkey();
				NetworkUtil.requestFolder(addstr, this);
			}
		} else if (1 == file.getType() ) {
			// The selection is keyed by an object URL built from the session's bucket name and the
			// object key, so contain, addLfile and removeLfile compare the same string for the
			// same file.
			url = "http://"
					+ InShianManager.getInstance().getVDCSession()
							.getSzBucketName() + ".oss-cn-beijing.aliyuncs.com/"
					+ file.getPathkey();
			ntImageView = (ImageView) view.findViewById(R.id.next);
			if (adapter.contain(url)) {
				adapter.removeLfile(url);
				ntImageView.setVisibility(View.GONE);
			} else {
				ntImageView.setVisibility(View.VISIBLE);
				adapter.addLfile(url);
				ntImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.cloud_check));
			}
		} else if (2 == file.getType()) {
			// Type 2 follows exactly the same toggle as type 1.
			url = "http://"
					+ InShianManager.getInstance().getVDCSession()
							.getSzBucketName() + ".oss-cn-beijing.aliyuncs.com/"
					+ file.getPathkey();
			ntImageView = (ImageView) view.findViewById(R.id.next);
			if (adapter.contain(url)) {
				adapter.removeLfile(url);
				ntImageView.setVisibility(View.GONE);
			} else {
				ntImageView.setVisibility(View.VISIBLE);
				adapter.addLfile(url);
				ntImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.cloud_check));
			}
		}
		else if (3 == file.getType())
			Toast.makeText(this, "\u5176\u4ed6\u6587\u4ef6\u4e0d\u80fd\u9009\u62e9", Toast.LENGTH_SHORT).show();
		// Logs the whole selection after every tap, folder taps included.
		Log.i("cloud", adapter.getLfile().toString());
	}
}
