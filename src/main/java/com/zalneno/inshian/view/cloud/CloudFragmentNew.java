/*
 * Lists the folders and files of a cloud object store for the session's bucket, one directory
 * prefix at a time. The list is read first from the local cache through cloudDao, then refreshed
 * by a listing request. Listing, paging, delete and create-folder results all come back through
 * onOssPostExecute, which hands them to checkResult. checkResult updates currentResult,
 * currentList, upToBack, the cache and the adapter together. upToBack holds the directory being
 * shown and is the prefix that refresh, back navigation, new folders and uploads all use. EventBus
 * delivers delete, download, upload-progress and multi-select events, so registration lasts from
 * onAttach to onDetach.
 */
package com.zalneno.inshian.view.cloud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.model.ListObjectResult;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalneno.inshian.R;
import com.zalneno.inshian.UserFragment;
import com.zalneno.inshian.dao.cloudDao;
import com.zalneno.inshian.event.CloudDeleteItem;
import com.zalneno.inshian.event.CloudDownloadItem;
import com.zalneno.inshian.event.CloudJobItem;
import com.zalneno.inshian.event.CloudMultiItem;
import com.zalneno.inshian.interf.OnMultiSelectListener;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.VDCSession;
import com.zalneno.inshian.model.cloud;
import com.zalneno.inshian.model.localOrder;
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
import com.zalneno.inshian.widget.pullrefreshview.PullToRefreshBase;
import com.zalneno.inshian.widget.pullrefreshview.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class CloudFragmentNew extends Fragment implements
		PullToRefreshBase.OnRefreshListener<ListView>,
		AdapterView.OnItemClickListener, OssAsyncTask.OnOssTaskListener,
		View.OnClickListener {
	/**
	 * The pull-to-refresh list: pulling down relists upToBack, and pulling up fetches the next
	 * page of a truncated listing.
	 */
	@ViewInject(R.id.list)
	private PullToRefreshListView refreshLv;

	@ViewInject(R.id.nav_bar)
	private NavBar navBar;

	@ViewInject(R.id.rb_search)
	private Button rb_search;
	@ViewInject(R.id.rb_sort)
	private Button rb_sort;
	@ViewInject(R.id.rb_upload)
	private Button rb_upload;
	@ViewInject(R.id.rb_new_folder)
	private Button rb_new_folder;
	@ViewInject(R.id.rb_transfer_list)
	private Button rb_transfer_list;

	/**
	 * Shows used space as a percentage of a fixed 5G, set by updateview.
	 */
	@ViewInject(R.id.sb_detail_play_progress)
	private ProgressBar progress;

	@ViewInject(R.id.tv_cap)
	private TextView capcity;

	@ViewInject(R.id.empty_file)
	private TextView emptyfile;

	/*
	 * 操作类
	 */
	private VDCSession session;
	/**
	 * Built lazily by showFolderDialog and reused; its confirm button reads clearEditText, which
	 * is only assigned while this dialog is built.
	 */
	private Dialog folderDialog;
	/**
	 * Built lazily by showUploadDialog and reused for every later upload tap.
	 */
	private Dialog uploadDialog;
	private ClearEditText clearEditText;
	private cloudDao cdao;
	LoadingDialog loading;
	private SharedPreferences prefs;
	private SimpleDateFormat df;

	/*
	 * 多选集合
	 */

	private CloudAdapter adapter = null;
	/**
	 * Either Single_Mode, where taps open entries, or Multi_Mode, where taps only select;
	 * checkmode toggles it and passes it to the adapter.
	 */
	private int Mode = 0;
	/**
	 * 0 while the left text offers select-all and 1 while it offers cancel; it only matters in
	 * Multi_Mode and is reset to 0 on entering it.
	 */
	private int SelectMode = 0;
	private String fromWhere = "";
	private UserFragment.OnMovieListener onMovieListener;
	private OnMultiSelectListener onMultiSelectListener;
	private final int Single_Mode = 0x00000000;
	private final int Multi_Mode = 0x00000001;

	/*
	 * 组件定义
	 */
	private PopupWindow mPopupWindow;
	private View contentView;

	/*
	 * 列表初始化
	 */
	ListObjectResult currentResult = null;
	/**
	 * This is null until the first cache read or listing; onItemClick and updateBackButton index into
	 * it.
	 */
	ArrayList<cloud> currentList = null;

	/*
	 * 跳转标示符
	 */
	private final int REQUEST_CODE_SELECTFILE = 336;
	/*
	 * 跳转目录
	 */
	private String upToBack;
	private ArrayList<localOrder> lolist;
	/**
	 * The last cache time read from preferences by onPullDownToRefresh.
	 */
	private String datetimeString;

	/**
	 * Registers for EventBus events for the whole attached lifetime, and keeps the activity as a
	 * listener only when it implements each interface. Otherwise the field stays null.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		EventBus.getDefault().register(this);
		if (activity instanceof UserFragment.OnMovieListener) {
			onMovieListener = (UserFragment.OnMovieListener) activity;
		}
		if (activity instanceof OnMultiSelectListener) {
			onMultiSelectListener = (OnMultiSelectListener) activity;
		}
	}

	/**
	 * 解除onAttach里的注册
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		EventBus.getDefault().unregister(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// View fields marked with ViewInject are filled by the following ViewUtils.inject call, so
		// every later use of them must come after it.
		View view = inflater.inflate(R.layout.frag_cloud_change, null);
		ViewUtils.inject(this, view);

		navBar = (NavBar) view.findViewById(R.id.nav_bar);

		/*
		 * 实例化
		 */
		cdao = new cloudDao();
		loading = new LoadingDialog(this.getActivity());

		navBar.setRightMode(NavBar.RightMode.TEXT);
		navBar.setRightText(R.string.mutil);
		navBar.setOnClickListener(this);

		refreshLv.setPullRefreshEnabled(true);
		refreshLv.setPullLoadEnabled(true);
		refreshLv.setOnRefreshListener(this);
		refreshLv.setHasMoreData(true);

		refreshLv.getRefreshableView().setOnItemClickListener(this);

		rb_search.setOnClickListener(this);
		rb_sort.setOnClickListener(this);
		rb_transfer_list.setOnClickListener(this);
		rb_upload.setOnClickListener(this);
		rb_new_folder.setOnClickListener(this);

		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// Browsing starts at the session's root prefix; without a session upToBack stays null and
		// checkGoInternet does nothing.
		if (InShianManager.getInstance().getVDCSession() != null) {
			upToBack = InShianManager.getInstance().getVDCSession()
					.getSzRootDir();
		}

		progress.setProgress(0);
		capcity.setText("0G/5G");

		// Must run last, because it reads the cache and starts a refresh that uses every listener
		// and view set above.
		onresume();

		return view;
	}

	/**
	 * Creates the adapter and the date format before checkGoInternet runs. readFromCache needs the
	 * adapter, and onPullDownToRefresh needs df for its timestamps.
	 */
	public void onresume() {
		/*
		 * 列表初始化
		 */
		adapter = new CloudAdapter(getActivity());
		refreshLv.getRefreshableView().setAdapter(adapter);
		df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		refreshLv.setLastUpdatedLabel(df.format(new Date()));

		checkGoInternet();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_tv:
			// The left text only toggles selection in Multi_Mode; SelectMode 0 selects all and
			// flips to 1, and 1 clears the selection and flips back to 0.
			if (Mode == Multi_Mode) {
				switch (SelectMode) {
				case 0:
					adapter.selectAllList();
					navBar.setLeftMode(NavBar.RightMode.TEXT);
					navBar.setLeftText(R.string.cancelselect);
					SelectMode = 1;
					break;
				case 1:
					adapter.clearlist();
					navBar.setLeftMode(NavBar.RightMode.TEXT);
					navBar.setLeftText(R.string.allselect);
					SelectMode = 0;
					break;
				}

			}

			break;
		case R.id.right_tv:
			checkmode();
			break;
		case R.id.tv_sort_time:
			if (mPopupWindow != null)
				mPopupWindow.dismiss();
			sortList(v.getId());
			break;
		case R.id.tv_sort_type:
			if (mPopupWindow != null)
				mPopupWindow.dismiss();
			sortList(v.getId());
			break;
		case R.id.tv_sort_name:
			if (mPopupWindow != null)
				mPopupWindow.dismiss();
			sortList(v.getId());
			break;
		case R.id.confirm:
			// The name is passed through StringUtils.stringFilter; if that changes it, the
			// filtered text replaces it and the dialog stays open so the user can confirm again.
			String filename = clearEditText.getText().toString();
			String stringFilter = StringUtils.stringFilter(filename);
			if (!filename.equals(stringFilter)) {
				clearEditText.setText(stringFilter);
				MLog.showToast(getActivity(), "只允许输入数字、英文和汉字！");
				// 光标位置设为编辑内容最后
				clearEditText.setSelection(stringFilter.length());
			} else {
				if (!filename.equals("")) {
					// The new folder's key is the current prefix plus the name plus a trailing
					// slash, e.g. upToBack "root/a/" and name "b" give "root/a/b/".
					new ViewOssFolderAsyncTask(upToBack + filename + "/",
							Constants.OssRequestInfo.METHOD_CREATEFILE, this)
							.execute();
				} else
					MLog.showToast(getActivity(), "文件夹名称不允许为空");
				// Once the name passes the filter, the dialog closes and the field clears, whether
				// or not a request was sent.
				if (folderDialog != null) {
					folderDialog.dismiss();
				}
				clearEditText.setText("");
			}
			break;
		case R.id.cancel:
			if (folderDialog != null) {
				folderDialog.dismiss();
			}
			break;
		case R.id.tv_video:
			if (uploadDialog != null) {
				uploadDialog.dismiss();
			}
			Intent videoIntent = new Intent(getActivity(), SelectFileActivity.class);
			// req_media_type 1 asks SelectFileActivity for videos and 0 (below) for pictures;
			// upToBack tells it which directory to upload into.
			videoIntent.putExtra("req_media_type", 1);
			videoIntent.putExtra("upToBack", upToBack);
			videoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(videoIntent, REQUEST_CODE_SELECTFILE);
			break;
		case R.id.tv_picture:
			if (uploadDialog != null) {
				uploadDialog.dismiss();
			}
			Intent intent = new Intent(getActivity(), SelectFileActivity.class);
			intent.putExtra("req_media_type", 0);
			intent.putExtra("upToBack", upToBack);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, REQUEST_CODE_SELECTFILE);
			break;
		case R.id.dialog_cancel:
			if (uploadDialog != null) {
				uploadDialog.dismiss();
			}
			break;
		case R.id.rb_new_folder:
			showFolderDialog();
			break;
		case R.id.rb_sort:
			showPopwindow(v);
			break;
		case R.id.rb_upload:
			showUploadDialog();
			break;
		case R.id.rb_search:
			Intent searchIntent = new Intent(getActivity(),
					SearchCloudFileActivity.class);
			searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// 2113 is the request code that onActivityResult checks for the search result.
			startActivityForResult(searchIntent, 2113);
			break;
		case R.id.rb_transfer_list:
			Intent transferIntent = new Intent(getActivity(),
					transferListActivity.class);
			transferIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(transferIntent);
			break;

		case R.id.imgbtn_left:
			// Steps upToBack back with OssUntils.getBacknumSubStr and lists that prefix; the
			// listing result then sets upToBack again from its prefix.
			upToBack = OssUntils.getBacknumSubStr(upToBack, 2);
			NetworkUtil.requestFolder(upToBack, this);
			break;
		}

	}

	@Override
	public void onOssPreExecute(TaskMessage msg) {
		// Shown before each storage request and dismissed in onOssPostExecute; a touch outside may
		// cancel it early.
		loading.show();
		loading.setCanceledOnTouchOutside(true);
	}

	/*
	 * 跳转
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/*
		 * 搜索后回调的
		 */
		if (requestCode == 2113) {
			/*
			 * 更新列表
			 */
			switch (resultCode) {
			case Activity.RESULT_OK:
				// The search returns the chosen directory path, which is shown from the cache;
				// readFromCache also makes it the current upToBack.
				readFromCache(data.getStringExtra("selectpath"));
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (Mode) {
		case Single_Mode:
			// The entry type picks the action: 2 opens the picture viewer, 1 opens the player, 0
			// lists that key as a folder, and 3 only shows a debug toast.
			switch (currentList.get(position).getType()) {
			case 2:
				// The viewer gets a plain http URL made from the session's bucket name, the
				// storage endpoint host and the object key.
				String url = "http://"
						+ InShianManager.getInstance().getVDCSession()
								.getSzBucketName() + ".oss-cn-beijing.aliyuncs.com/"
						+ currentList.get(position).getObjectkey();
				Intent intent = new Intent(getActivity(), photoView.class)
						.setData(Uri.parse(url));
				getActivity().startActivity(intent);
				break;
			case 1:
				String videoUrl = "http://"
						+ InShianManager.getInstance().getVDCSession()
								.getSzBucketName() + ".oss-cn-beijing.aliyuncs.com/"
						+ currentList.get(position).getObjectkey();
				Intent videoIntent = new Intent(getActivity(),
						SimplePlayerActivity.class).setData(Uri.parse(videoUrl));
				getActivity().startActivity(videoIntent);
				break;
			case 0:
				NetworkUtil.requestFolder(currentList.get(position)
						.getObjectkey(), this);
				break;
			case 3:
				MLog.showDebugToast(getActivity(), "其他");
				break;
			}
			break;
		case Multi_Mode:
			// In multi-select mode a tap never opens an entry or folder.
			MLog.showDebugToast(getActivity(), "多选模式下，不能进入下一级浏览");
			break;
		}
	}

	/*
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		if (InShianManager.getInstance().getVDCSession() != null) {

			// The listing always goes out, while the cache refresh below only runs when the stored
			// time is stale.
			NetworkUtil.requestFolder(upToBack, this);

			/*
			 * 根据之前缓存的时间选择是否要更新缓存
			 */
			datetimeString = prefs.getString("cloud_cache_time",
					"1990-12-11 12:11:11");
			// The gap that StringUtils.calDateDifferent reports is compared with 60 * 60, so pulls
			// that come soon after one another reuse the cache time and skip cacheCloud.
			if (StringUtils.calDateDifferent(datetimeString,
					df.format(new Date())) > (60 * 60)) {

				// 缓存早于一个小时，更新刷新时间并重新缓存
				refreshLv.setLastUpdatedLabel(df.format(new Date()));
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("cloud_cache_time", df.format(new Date()));
				edit.commit();
				onMultiSelectListener.cacheCloud(0);
			}

			// Capacity is recomputed from the cache sum on every pull-down.
			updateview(cdao.checkSum());
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A further page is only requested when the last listing was truncated; otherwise both
		// indicators are ended so the spinner stops.
		if (currentResult != null && currentResult.isTruncated()) {
			NetworkUtil.requestFolderNext(currentResult, this);
		} else {
			if (refreshLv != null) {
				refreshLv.onPullUpRefreshComplete();
				refreshLv.onPullDownRefreshComplete();
			}
		}
	}

	@Override
	public void onOssPostExecute(TaskMessage msg,
			Constants.OssRequestInfo action, Object result) {
		// Both refresh indicators are ended on every result, success or failure, so a pull never
		// stays spinning.
		loading.dismiss();
		if (refreshLv != null) {
			refreshLv.onPullUpRefreshComplete();
			refreshLv.onPullDownRefreshComplete();
		}
		if (result != null) {
			checkResult(msg, action, result);
		} else
			MLog.showToast(getActivity(), "请求失败");
	}

	/**
	 * 有会话时，先读缓存，再列取云端刷新
	 */
	private void checkGoInternet() {
		// Cached entries appear at once, and the pull-down refresh then replaces them with the
		// live listing.
		if (InShianManager.getInstance().getVDCSession() != null) {
			cdao.returnRootDir();
			readFromCache(upToBack);
			onPullDownToRefresh(refreshLv);
		}
	}

	/**
	 * Message 0 triggers a pull-down refresh; posting it instead of calling it runs the refresh
	 * after the current result callback has returned.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				onPullDownToRefresh(refreshLv);
				break;
			}
		}
	};

	private void checkResult(TaskMessage msg, Constants.OssRequestInfo action,
			Object result) {
		switch (action) {
		case METHOD_VIEWFOLDER:
			// A full listing replaces the list, and its prefix becomes upToBack, so the current
			// directory always matches what is shown.
			currentResult = (ListObjectResult) result;

			currentList = OssUntils.sort(currentResult);

			upToBack = currentResult.getPrefix();
			if (currentList.size() == 0) {
				emptyfile.setVisibility(View.VISIBLE);
			} else
				emptyfile.setVisibility(View.GONE);
			updateBackButton();

			/*
			 * 目录全刷新，更新缓存
			 */

			cdao.updateStatus(1, 1);
			cdao.insertcloudFile(currentList);

			adapter.setData(currentList);

			break;
		case METHOD_CHANGEMETA:
			MLog.e("version", ((Integer) result).intValue() + "");
			break;
		case METHOD_DELETEFILE:
			/*
			 * 删除成功后刷新目录
			 */
			if ((Boolean) result) {
				MLog.showToast(getActivity(), "删除成功");
				// The entry's own cache row is removed, and a folder (type 0) also loses every
				// cached entry under its key.
				cdao.delete(((cloud) msg.obj).getObjectkey());
				// a folder's contents leave the cache with it
				if (((cloud) msg.obj).getType() == 0)
					cdao.deleteUnder(((cloud) msg.obj).getObjectkey());
				Message refresh = handler.obtainMessage();
				refresh.what = 0;
				handler.sendMessage(refresh);
				/*
				 * 更新容量
				 */
				updateview(cdao.checkSum());
			} else
				MLog.showToast(getActivity(), "删除失败");
			break;
		case METHOD_CREATEFILE:

			// An Integer 0 counts as success; any other value shows the failure toast.
			if (((Integer) result).intValue() == 0) {
				/*
				 * 新建文件夹成功，刷新页面
				 */
				MLog.showToast(getActivity(), "创建文件夹成功");
				onPullDownToRefresh(refreshLv);
			} else
				MLog.showToast(getActivity(), "创建文件夹失败");
			break;
		case METHOD_VIEWFOLDERNEXT:
			// A next-page result appends to the list instead of replacing it; currentResult moves
			// on, so the next pull-up continues from this page.
			currentResult = (ListObjectResult) result;
			ArrayList<cloud> page = OssUntils.sort(currentResult);
			upToBack = currentResult.getPrefix();
			// 插入缓存并追加到列表
			cdao.insertcloudFile(page);
			currentList.addAll(page);
			adapter.addData(page);
			break;
		}
	}

	public void onEventMainThread(CloudDeleteItem event) {
		ViewOssFolderAsyncTask task = new ViewOssFolderAsyncTask(event.getMsg().getObjectkey(),
				Constants.OssRequestInfo.METHOD_DELETEFILE, this);
		// the result's message names the item, so that it leaves the cache too
		task.msg = new TaskMessage(0, event.getMsg());
		task.execute();

	}

	public void onEventMainThread(CloudDownloadItem event) {
		// Downloads are handed straight to CloudTransfer with the event's item.
		CloudTransfer.download(event.getMsg());
	}

	/**
	 * 上传都结束后刷新当前目录
	 */
	public void onEventMainThread(CloudJobItem event) {
		// Refreshes only once the reported job count reaches zero, not after each finished upload.
		if (event.getJobSum() == 0 && refreshLv != null)
			onPullDownToRefresh(refreshLv);
	}

	/**
	 * 多选事件的监听
	 */
	public void onEventMainThread(CloudMultiItem event) {
		// Each multi-select event is forwarded to the hosting activity's listener.
		onMultiSelectListener.multiSelect(event.getMsg());
	}

	/**
	 * 创建文件夹
	 */
	private void showFolderDialog() {
		if (folderDialog == null) {
			View folderContainer = LayoutInflater
					.from(getActivity())
					.inflate(R.layout.create_new_folder, null, false);
			folderContainer.findViewById(R.id.cancel).setOnClickListener(this);
			folderContainer.findViewById(R.id.confirm).setOnClickListener(this);
			clearEditText = (ClearEditText) folderContainer
					.findViewById(R.id.clearEditText);
			folderDialog = new Dialog(getActivity(), R.style.action_sheet);
			folderDialog.setContentView(folderContainer);
			Window window = folderDialog.getWindow();
			window.getAttributes().windowAnimations = R.style.action_sheet_animation;
			window.setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// Unlike the upload dialog, which sits at the bottom, this one is centred.
			window.setGravity(Gravity.CENTER);
		}
		folderDialog.show();
	}

	/**
	 * 从缓存里面读取
	 * 
	 * @param upToBack
	 */
	private void readFromCache(String upToBack) {
		// The parameter shadows the field, so this assignment is what moves the fragment to the
		// searched or cached directory.
		this.upToBack = upToBack;
		// Replaces currentList with the cached entries for that prefix; an empty result shows the
		// empty-file label.
		currentList = cdao.selectAll(upToBack, 0);
		adapter.setData(currentList);
		if (currentList.size() == 0) {
			emptyfile.setVisibility(View.VISIBLE);
		} else
			emptyfile.setVisibility(View.GONE);
		updateBackButton();
		cdao.checkSum();
	}

	private void updateBackButton() {
		// With entries present, the directory is derived from the first entry's key: 2 is passed
		// for a folder entry and 1 for any other.
		if (currentList.size() > 0) {
			String dir = "";
			switch (currentList.get(0).getType()) {
			case 0:
				dir = OssUntils.getBacknumSubStr(
						currentList.get(0).getObjectkey(), 2);
				break;
			default:
				dir = OssUntils.getBacknumSubStr(
						currentList.get(0).getObjectkey(), 1);
				break;
			}
			// At the root both left controls are hidden, so there is no way back past the root;
			// anywhere else a back drawable is shown.
			if (dir.equals(InShianManager.getInstance().getVDCSession()
					.getSzRootDir())
					&& dir.length() <= InShianManager.getInstance()
							.getVDCSession().getSzRootDir().length()) {
				navBar.hideLeftBt();
				navBar.hideLeftTv();
			} else {
				navBar.setLeftMode(NavBar.RightMode.BUTTON);
				navBar.setLeftDrawable(R.drawable.back);
			}
		} else {
			// With no entries there is no key to derive from, so upToBack itself is compared with
			// the root.
			if (upToBack.equals(InShianManager.getInstance().getVDCSession()
					.getSzRootDir())
					&& upToBack.length() <= InShianManager.getInstance()
							.getVDCSession().getSzRootDir().length()) {
				navBar.hideLeftBt();
				navBar.hideLeftTv();
			} else {
				navBar.setLeftMode(NavBar.RightMode.BUTTON);
				navBar.setLeftDrawable(R.drawable.back);
			}
		}
	}

	public void checkmode() {
		switch (Mode) {
		case Single_Mode:
			// Multi-select is refused when there is nothing to select.
			if (currentList == null || currentList.size() == 0) {
				MLog.showDebugToast(getActivity(), "没有可选项");
			} else {
				navBar.setLeftMode(NavBar.RightMode.TEXT);
				navBar.setLeftText(R.string.allselect);
				navBar.setRightMode(NavBar.RightMode.TEXT);
				navBar.setRightText(R.string.cancel);
				// Entering multi-select clears any earlier selection and starts with the left text
				// offering select-all.
				adapter.clearlist();
				if (onMovieListener != null) {
					onMovieListener.onCreate(3);
				}
				Mode = Multi_Mode;
				SelectMode = 0;
			}
			break;
		case Multi_Mode:
			restoreNavBar();
			Mode = Single_Mode;
			break;
		}
		// Runs after either branch, so the adapter always ends in the same mode as the fragment,
		// even when multi-select was refused.
		adapter.setMulti(Mode);
	}

	public void restoreNavBar() {
		// Hides the select-all text, and updateBackButton then decides whether the back button
		// comes back.
		navBar.hideLeftTv();
		updateBackButton();
		navBar.setRightMode(NavBar.RightMode.TEXT);
		navBar.setRightText(R.string.mutil);

		if (onMovieListener != null) {
			onMovieListener.onCreate(3);
		}
	}

	/**
	 * 更新云端的大小
	 */
	public void updateview(Long used) {
		// The total shown is fixed at 5G; the used part is the size sum taken from the cache, and the
		// bar shows its share of 5G in percent.
		capcity.setText(StringUtils.FormateFileSize(used.toString()) + "/5G");
		// Integer percentage of 5 GiB, e.g. used 1073741824 bytes gives 1073741824 * 100 /
		// 5368709120 = 20. The long math keeps used * 100 from overflowing int.
		progress.setProgress((int) (used * 100 / (5L * 1024 * 1024 * 1024)));
	}

	/**
	 * 排序显示的列表：按时间新的在前（没有时间的在后），按类型为文件夹、视频、图片、其他，按名称为字母顺序
	 */
	private void sortList(final int by) {
		if (currentList == null)
			return;
		Collections.sort(currentList, new Comparator<cloud>() {
			@Override
			public int compare(cloud a, cloud b) {
				switch (by) {
				case R.id.tv_sort_time:
					// b is compared with a, so newer strings come first; a missing time becomes
					// "", which compares lowest and so sorts last.
					return (b.getCreatetime() == null ? "" : b.getCreatetime())
							.compareTo(a.getCreatetime() == null ? "" : a.getCreatetime());
				case R.id.tv_sort_type:
					// Ascending type codes, so type 0 comes before 1, 1 before 2, and 2 before 3.
					return a.getType() - b.getType();
				default:
					// Any other id falls through to a name sort that ignores case, so "apple" and
					// "Apple" compare equal.
					return a.getFilename().compareToIgnoreCase(b.getFilename());
				}
			}
		});
		// The list is sorted in place and given back to the adapter; a later refresh or page load
		// replaces this order.
		adapter.setData(currentList);
	}

	/**
	 * 排序的popwindow
	 */
	private void showPopwindow(View anchor) {
		// A new popup is built on every tap. Each sort entry dismisses it and sorts the list.
		contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.sort_group, null);
		TextView tv_type = (TextView) contentView
				.findViewById(R.id.tv_sort_type);
		TextView tv_time = (TextView) contentView
				.findViewById(R.id.tv_sort_time);
		TextView tv_name = (TextView) contentView
				.findViewById(R.id.tv_sort_name);
		// Half the screen width wide and placed below the sort button.
		mPopupWindow = new PopupWindow(contentView,
				getResources().getDisplayMetrics().widthPixels / 2,
				LayoutParams.WRAP_CONTENT);
		// A background together with focus lets the popup close on a touch outside it or on back.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAsDropDown(anchor, 0, 0);
		tv_name.setOnClickListener(this);
		tv_type.setOnClickListener(this);
		tv_time.setOnClickListener(this);

	}

	/**
	 * 类型选择的dialog，用来选择上传的是什么类型
	 */
	private void showUploadDialog() {
		if (uploadDialog == null) {
			View uploadContainer = LayoutInflater
					.from(getActivity())
					.inflate(R.layout.upload_dialog, null, false);
			uploadContainer.findViewById(R.id.tv_picture).setOnClickListener(
					this);
			uploadContainer.findViewById(R.id.tv_video)
					.setOnClickListener(this);
			uploadContainer.findViewById(R.id.dialog_cancel)
					.setOnClickListener(this);
			uploadDialog = new Dialog(getActivity(), R.style.action_sheet);
			uploadDialog.setContentView(uploadContainer);
			Window window = uploadDialog.getWindow();
			window.getAttributes().windowAnimations = R.style.action_sheet_animation;
			window.setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// Anchored to the bottom of the window, with the action sheet animation set above.
			window.setGravity(Gravity.BOTTOM);
		}
		uploadDialog.show();
	}
}
