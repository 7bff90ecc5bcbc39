/*
 * Lets the user walk cloud folders read from a local cache, page through them with
 * pull-to-refresh, create a folder remotely and hand the chosen folder key back to the caller. The
 * current folder key upToBack is the shared state. A folder tap moves it down a level, the nav
 * back button trims it and closes the screen once it is shorter than the session root, and
 * "tv_this" returns it. readFromCache shows one page and either replaces or appends according to
 * nextOffset, so each caller resets or advances that field around the call. Folder creation runs
 * an OSS task whose reply comes to onOssPostExecute; a METHOD_VIEWFOLDER reply is sorted, written
 * to the cache and reloaded from the first page.
 */
package com.zalneno.inshian.view.cloud;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.model.ListObjectResult;
import com.zalneno.inshian.R;
import com.zalneno.inshian.base.MFragmentActivity;
import com.zalneno.inshian.dao.cloudDao;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.cloud;
import com.zalneno.inshian.task.OssAsyncTask;
import com.zalneno.inshian.task.TaskMessage;
import com.zalneno.inshian.task.ViewOssFolderAsyncTask;
import com.zalneno.inshian.utils.Constants;
import com.zalneno.inshian.utils.MLog;
import com.zalneno.inshian.utils.NetworkUtil;
import com.zalneno.inshian.utils.OssUntils;
import com.zalneno.inshian.utils.StringUtils;
import com.zalneno.inshian.widget.ClearEditText;
import com.zalneno.inshian.widget.LoadingDialog;
import com.zalneno.inshian.widget.NavBar;
import com.zalneno.inshian.widget.NavBar.RightMode;
import com.zalneno.inshian.widget.pullrefreshview.PullToRefreshBase;
import com.zalneno.inshian.widget.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Lets the user browse cloud folders and return the chosen folder key as the "upToBack" result
 * extra. Folders are read from the local cache twenty entries at a time, a page of cloudDao.selectAll.
 */
public class SelectCloudFileActivity extends MFragmentActivity implements
		PullToRefreshBase.OnRefreshListener<ListView>, AdapterView.OnItemClickListener,
		View.OnClickListener, OssAsyncTask.OnOssTaskListener {
	/**
	 * Both pull directions are enabled: pull-down reloads the first page and pull-up appends the
	 * next one.
	 */
	private PullToRefreshListView refreshLv;

	/**
	 * Holds the last ListObjectResult taken from a METHOD_VIEWFOLDER reply.
	 */
	ListObjectResult currentResult = null;
	/**
	 * onItemClick looks up entries here by list position, so it must match the adapter's contents.
	 */
	ArrayList<cloud> currentList = null;
	private CloudSelectAdapter adapter = null;

	private cloudDao cdao;

	private TextView currentfile;
	private NavBar navBar;

	LoadingDialog loading;
	/**
	 * Key of the folder being shown, taken first from the intent. New folder keys are built by
	 * appending a name and "/" to it, and it is the value returned as the result.
	 */
	private String upToBack;
	private String filename;
	/**
	 * Built on the first showFolderDialog call and reused after that; clearEditText belongs to it
	 * and is only set once it has been built.
	 */
	private Dialog folderDialog;
	private TextView emptyfile;

	private ClearEditText clearEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_cloud_select);

		refreshLv = (PullToRefreshListView) findViewById(R.id.list);
		navBar = (NavBar) findViewById(R.id.nav_bar);
		navBar.setOnClickListener(this);
		loading = new LoadingDialog(this);

		refreshLv.setPullRefreshEnabled(true);
		refreshLv.setPullLoadEnabled(true);
		refreshLv.setOnRefreshListener(this);
		refreshLv.setHasMoreData(true);

		cdao = new cloudDao();

		upToBack = getIntent().getStringExtra("upToBack");
		currentfile = (TextView) findViewById(R.id.tv_current_folder);

		adapter = new CloudSelectAdapter(this);
		refreshLv.getRefreshableView().setAdapter(adapter);
		refreshLv.getRefreshableView().setOnItemClickListener(this);

		findViewById(R.id.tv_create).setOnClickListener(this);
		findViewById(R.id.tv_this).setOnClickListener(this);
		emptyfile= (TextView) findViewById(R.id.empty_file);
		
		// With no session nothing is loaded and the list starts empty. Otherwise page 0 replaces
		// the list and the offset moves to 20.
		if (InShianManager.getInstance().getVDCSession() != null) {
			readFromCache(upToBack, nextOffset);
			nextOffset += 20;
			
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only type 0 entries can be opened. The tapped key becomes the current folder, and the
		// offset is reset before the read so the new folder replaces the old list instead of being
		// appended.
		if (currentList.get(position).getType() == 0) {
			upToBack = currentList.get(position).getObjectkey();
			nextOffset = 0;
			readFromCache(upToBack, nextOffset);
			nextOffset += 20;

		} else {
			MLog.showToast(SelectCloudFileActivity.this, "只允许点击文件夹");
		}
	}

	// offset of the next page to read from the local cache
	int nextOffset = 0;

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			// The trimmed key is compared by length with the session root dir. Once it is shorter
			// than the root, the activity closes without setting a result.
			upToBack = OssUntils.getBacknumSubStr(upToBack, 2);
			nextOffset = 0;
			if (upToBack.length() >= InShianManager.getInstance()
					.getVDCSession().getSzRootDir().length()) {
				// nextOffset is already 0 at this point, so this read replaces the list.
				readFromCache(upToBack, 0);
				nextOffset += 20;
			} else {
				finish();
			}
			break;
		case R.id.tv_this:
			// Hands the current folder key back as the "upToBack" extra with RESULT_OK.
			Intent intent = new Intent();
			intent.putExtra("upToBack", upToBack);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.tv_create:
			showFolderDialog();
			break;
		case R.id.cancel:
			if (folderDialog != null) {
				folderDialog.dismiss();
			}
			break;
		case R.id.confirm:
			// This local variable hides the field of the same name. The text is cleaned with
			// StringUtils.stringFilter.
			String filename = clearEditText.getText().toString();
			String filtered = StringUtils.stringFilter(filename);
			// If filtering changed the input, the cleaned text is put back with the caret at its
			// end and the dialog stays open.
			if(!filename.equals(filtered)){
				clearEditText.setText(filtered);
				MLog.showToast(SelectCloudFileActivity.this, "只允许输入数字、英文和汉字！");
				clearEditText.setSelection(filtered.length());
			}else{
				if (!filename.equals("")) {
					// The new key is the current key plus the name plus "/", for example
					// "root/docs/" and "new" give "root/docs/new/".
					filename = upToBack + filename + "/";
					new ViewOssFolderAsyncTask(filename,
							Constants.OssRequestInfo.METHOD_CREATEFILE, this)
							.execute();
				} else {
					MLog.showToast(SelectCloudFileActivity.this, "文件夹名称不允许为空");
				}

				// Once the input passes the filter, the dialog closes and the field is cleared,
				// whether or not a request was sent.
				if (folderDialog != null) {
					folderDialog.dismiss();
				}
				clearEditText.setText("");
			}
		}
	}

	@Override
	public void onOssPreExecute(TaskMessage msg) {
	}

	/**
	 * Stops the loading dialog and both refresh indicators first. A null result only shows the
	 * request-failed toast, and any other result goes to checkResult.
	 */
	@Override
	public void onOssPostExecute(TaskMessage msg,
			Constants.OssRequestInfo action, Object result) {
		loading.dismiss();
		if (refreshLv != null) {
			refreshLv.onPullUpRefreshComplete();
			refreshLv.onPullDownRefreshComplete();
		}
		if (result != null) {
			checkResult(msg, action, result);
		} else {
			MLog.showToast(SelectCloudFileActivity.this, "请求失败");

		}
	}

	private void readFromCache(String folderKey, int offset) {

		// currentList ends up holding everything the adapter shows, which taps index. Callers
		// must set nextOffset to 0 before the call to replace the list; any other value appends.
		currentList = cdao.selectAll(folderKey, offset);
		// Runs on the freshly read page before it is merged, so it sees only that page.
		updateBackButton();
		if (nextOffset == 0) {
			adapter.setData(currentList);
		} else {
			adapter.addData(currentList);
			currentList = new ArrayList<cloud>(adapter.getData());
		}
		
		// The empty-folder label depends on the adapter's total contents, not on the page just
		// read.
		if(adapter.getData() != null && adapter.getData().size()>0){
			emptyfile.setVisibility(View.GONE);
		}else{
			emptyfile.setVisibility(View.VISIBLE);
		}
		// Both keys are shortened with getSubStr(…, 2). When they are equal the label shows the
		// cloud-space name, otherwise it shows the current folder.
		if (!OssUntils.getSubStr(upToBack, 2).equals(
				OssUntils.getSubStr(InShianManager.getInstance()
						.getVDCSession().getSzRootDir(), 2))) {
			currentfile.setText("(已选文件夹：" + OssUntils.getSubStr(upToBack, 2)
					+ ")");
		} else {
			currentfile.setText("(已选文件夹：云空间)");
		}
	}

	private void checkResult(TaskMessage msg, Constants.OssRequestInfo action,
			Object result) {
		switch (action) {
		case METHOD_VIEWFOLDER:
			// cdao.updateStatus(1, 1) runs before the sorted entries are inserted. The list is
			// then reloaded from the cache through the pull-down path.
			currentResult = (ListObjectResult) result;
			currentList = OssUntils.sort(currentResult);
			cdao.updateStatus(1, 1);
			cdao.insertcloudFile(currentList);
			onPullDownToRefresh(refreshLv);

			break;
		case METHOD_CREATEFILE:
			// The create reply is an Integer where 0 means success. On success the current folder
			// is requested again, with this activity as listener.
			if ((Integer) result == 0) {
				Toast.makeText(this, "创建文件夹成功", Toast.LENGTH_SHORT).show();
				NetworkUtil.requestFolder(upToBack,this);
			} else {
				Toast.makeText(this, "创建文件夹失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (InShianManager.getInstance().getVDCSession() != null) {
			// Pull-down reloads the first page. The offset then moves to 20 so the next pull-up
			// reads entries 20 onward.
			nextOffset = 0;
			readFromCache(upToBack, nextOffset);
			nextOffset += 20;
		}
		// Both indicators are finished even when there is no session and nothing was read.
		if (refreshLv != null) {
			refreshLv.onPullUpRefreshComplete();
			refreshLv.onPullDownRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (InShianManager.getInstance().getVDCSession() != null) {
			// Pull-up appends the page at the current offset and advances it by 20.
			readFromCache(upToBack, nextOffset);
			nextOffset += 20;
		}
		if (refreshLv != null) {
			refreshLv.onPullUpRefreshComplete();
			refreshLv.onPullDownRefreshComplete();
		}
	}

	/**
	 * Cancel and confirm in the dialog are routed to this activity's onClick. The dialog fills the
	 * width and is centered.
	 */
	private void showFolderDialog() {
		if (folderDialog == null) {
			View folderContainer = LayoutInflater.from(this).inflate(
					R.layout.create_new_folder, null);
			folderContainer.findViewById(R.id.cancel).setOnClickListener(this);
			folderContainer.findViewById(R.id.confirm).setOnClickListener(this);
			clearEditText = (ClearEditText) folderContainer
					.findViewById(R.id.clearEditText);
			folderDialog = new Dialog(this, R.style.action_sheet);
			folderDialog.setContentView(folderContainer);
			Window window = folderDialog.getWindow();
			window.getAttributes().windowAnimations = R.style.action_sheet_animation;
			window.setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
		}
		folderDialog.show();
	}

	/**
	 * A back key is worked out from the first entry, or from upToBack when the page is empty.
	 * Every branch sets the left button to BUTTON mode with the back drawable.
	 */
	private void updateBackButton() {

		if (currentList.size() > 0) {
			String backKey = "";
			if (currentList.get(0).getType() == 0) {
				switch (currentList.get(0).getType()) {
				case 0:
					backKey = OssUntils.getBacknumSubStr(currentList.get(0)
							.getObjectkey(), 2);
					break;
				default:
					backKey = OssUntils.getBacknumSubStr(currentList.get(0)
							.getObjectkey(), 1);
					break;
				}
			}
			if (backKey.equals(InShianManager.getInstance().getVDCSession()
					.getSzRootDir())
					&& backKey.length() <= InShianManager.getInstance()
							.getVDCSession().getSzRootDir().length()) {
				navBar.setLeftMode(RightMode.BUTTON);
				navBar.setLeftDrawable(R.drawable.back);
			} else {
				navBar.setLeftMode(RightMode.BUTTON);
				navBar.setLeftDrawable(R.drawable.back);
			}
		} else {
			if (upToBack
					.equals(InShianManager.getInstance().getVDCSession()
							.getSzRootDir())
					&& upToBack.length() <= InShianManager.getInstance()
							.getVDCSession().getSzRootDir().length()) {
				navBar.setLeftMode(RightMode.BUTTON);
				navBar.setLeftDrawable(R.drawable.back);
			} else {
				navBar.setLeftMode(RightMode.BUTTON);
				navBar.setLeftDrawable(R.drawable.back);
			}
		}
	}

}
