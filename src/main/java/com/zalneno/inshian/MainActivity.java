/*
 * Hosts the app's five bottom tabs and coordinates work that spans them: the cloud tab's
 * multi-select bar, order-completion alerts and a background walk of the cloud folder tree. The
 * tab host, order receiver, DAOs and the two services are set up on the first onResume. Selections
 * reported through multiSelect drive the download, move and delete buttons, which turn the
 * selected items into EventBus events or an OSS copy request. cacheCloud, onOssPostExecute,
 * checkResult and the handler form a loop that lists one folder at a time, page by page, and
 * stores the entries through cloudDao. The status flag keeps a second round from starting while
 * one is in flight.
 */
package com.zalneno.inshian;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.model.ListObjectResult;
import com.lidroid.xutils.ViewUtils;
import com.zalneno.inshian.base.AutoFragmentActivity;
import com.zalneno.inshian.dao.LocalOrderDao;
import com.zalneno.inshian.dao.cloudDao;
import com.zalneno.inshian.dao.userSelectedDao;
import com.zalneno.inshian.event.CloudDeleteItem;
import com.zalneno.inshian.event.CloudDownloadItem;
import com.zalneno.inshian.interf.OnMultiSelectListener;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.VDCOrderForQuery;
import com.zalneno.inshian.model.cloud;
import com.zalneno.inshian.task.OssAsyncTask;
import com.zalneno.inshian.task.TaskMessage;
import com.zalneno.inshian.task.ViewOssFolderAsyncTask;
import com.zalneno.inshian.utils.Constants;
import com.zalneno.inshian.utils.MLog;
import com.zalneno.inshian.utils.NetworkUtil;
import com.zalneno.inshian.utils.OssUntils;
import com.zalneno.inshian.utils.StringUtils;
import com.zalneno.inshian.view.FavoriteFragment;
import com.zalneno.inshian.view.HomeFragment;
import com.zalneno.inshian.view.cloud.CloudFragmentNew;
import com.zalneno.inshian.view.cloud.SelectCloudFileActivity;
import com.zalneno.inshian.view.create.FileFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity acts as its own OSS task callback, as the target of UserFragment's action callback,
 * as the click handler for the multi-select buttons and the logout sheet, and as the receiver of
 * cloud-tab selections.
 */
public class MainActivity extends AutoFragmentActivity implements
		TabHost.OnTabChangeListener, OssAsyncTask.OnOssTaskListener,
		UserFragment.OnMovieListener, View.OnClickListener, OnMultiSelectListener {
	private static final String FRAGMENT_TAG_HOME = "home";
	private static final String FRAGMENT_TAG_FAVORITE = "favorite";
	private static final String FRAGMENT_TAG_FILE = "file";
	private static final String FRAGMENT_TAG_CLOUD = "cloud";
	private static final String FRAGMENT_TAG_USER = "user";
	/**
	 * Links the folder-picker launch in onClick to the result handling in onActivityResult.
	 */
	private static final int REQUEST_CODE_MOVE = 274;
	OrderBroadReciver orderReciver;
	int local = 0;

	private IntentFilter ofilter;
	private FragmentTabHost mTabHost;

	private LinearLayout llLayout;
	/**
	 * Static, so it outlives a single activity instance, which is why onDestroy resets it.
	 */
	private static Boolean isQuit = false;
	/**
	 * Schedules the task that closes the double-back window; it is cancelled in onDestroy.
	 */
	private Timer timer = new Timer();

	private cloudDao cdao;
	/**
	 * multiSelect replaces this reference with the caller's own list, not a copy, so later counts
	 * read the selection flags of that same list.
	 */
	List<cloud> mutiList = new ArrayList<cloud>();
	private Dialog expireDialog;
	/**
	 * Set to this in cacheCloud so the handler can route next-page requests back to the same
	 * callback.
	 */
	private OssAsyncTask.OnOssTaskListener listener;

	/**
	 * True when no folder-listing round is running; cacheCloud does nothing while it is false.
	 */
	private boolean status = true;

	private LocalOrderDao ldao;
	private userSelectedDao udao;
	private int sum;

	private Button down;
	private Button delete;
	private Button move;

	@Override
	protected void onRestart() {
		MLog.i("onstart","onstart");
		// Returning from the stopped state restarts both services; startService on a running
		// service delivers another start rather than creating a second instance.
		Intent itstart1 = new Intent(this, OrderService.class);
		startService(itstart1);
		Intent itstart2 = new Intent(this, upLoadService.class);
		startService(itstart2);

		super.onRestart();
	}

	public int getSum() {
		return sum;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	@Override
	protected void onResume() {
		super.onResume();

		ViewUtils.inject(this);
		llLayout = (LinearLayout) findViewById(R.id.multi_function);

		// onResume runs every time the activity comes to the front, so this guard creates the
		// tabs, the receiver, the services and the DAOs only once, while the view injection and
		// the llLayout lookup repeat each time.
		if (mTabHost == null) {
			mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
			mTabHost.setup(this, getSupportFragmentManager(),
					android.R.id.tabcontent);
			/* 为每个TAB设置图标 */
			LayoutInflater inflater = LayoutInflater.from(this);
			View homeView = inflater.inflate(R.layout.main_tab, null);
			((ImageView) homeView.findViewById(R.id.icon))
					.setImageResource(R.drawable.icon_home);
			View favoriteView = inflater.inflate(R.layout.main_tab, null);
			((ImageView) favoriteView.findViewById(R.id.icon))
					.setImageResource(R.drawable.icon_favor);
			View createView = inflater.inflate(R.layout.main_tab, null);
			((ImageView) createView.findViewById(R.id.icon))
					.setImageResource(R.drawable.icon_create);
			View cloudView = inflater.inflate(R.layout.main_tab, null);
			((ImageView) cloudView.findViewById(R.id.icon))
					.setImageResource(R.drawable.icon_cloud);
			View userView = inflater.inflate(R.layout.main_tab, null);
			((ImageView) userView.findViewById(R.id.icon))
					.setImageResource(R.drawable.icon_setting);

			/* 给TabHost添加选项卡 */
			mTabHost.addTab(mTabHost.newTabSpec(FRAGMENT_TAG_HOME)
					.setIndicator(homeView), HomeFragment.class, null);
			mTabHost.addTab(mTabHost.newTabSpec(FRAGMENT_TAG_FAVORITE)
					.setIndicator(favoriteView), FavoriteFragment.class, null);
			mTabHost.addTab(mTabHost.newTabSpec(FRAGMENT_TAG_FILE)
					.setIndicator(createView), FileFragment.class, null);
			mTabHost.addTab(mTabHost.newTabSpec(FRAGMENT_TAG_CLOUD)
					.setIndicator(cloudView), CloudFragmentNew.class, null);
			mTabHost.addTab(mTabHost.newTabSpec(FRAGMENT_TAG_USER)
					.setIndicator(userView), UserFragment.class, null);

			mTabHost.setOnTabChangedListener(this);

			// 接受广播（只收本应用OrderService发出的）

			orderReciver = new OrderBroadReciver();
			ofilter = new IntentFilter("com.order");

			// A local broadcast only reaches receivers in this process, and it is unregistered in
			// onDestroy.
			LocalBroadcastManager.getInstance(this).registerReceiver(orderReciver, ofilter);

			Intent itstart1 = new Intent(this, OrderService.class);
			startService(itstart1);
			Intent itstart2 = new Intent(this, upLoadService.class);
			startService(itstart2);

			ldao = new LocalOrderDao();

			StringUtils.numOfSeparator("");

			udao = new userSelectedDao();

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(orderReciver);
		timer.cancel();
		// Clears the static flag so a new instance does not start inside an old back-press window.
		isQuit = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_main);

		// The buttons are bound in onCreate, before any onResume, so multiSelect can relabel them
		// from the first selection on.
		down = (Button) findViewById(R.id.multi_download);
		delete = (Button) findViewById(R.id.multi_delete);
		move = (Button) findViewById(R.id.multi_move);

		down.setOnClickListener(this);
		delete.setOnClickListener(this);
		move.setOnClickListener(this);

	}

	@Override
	public void onTabChanged(String tabId) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful pick returns the chosen directory under "upToBack", the same key used to
		// pass the starting root to the picker.
		if (requestCode == REQUEST_CODE_MOVE && resultCode == RESULT_OK)
			moveSelected(data.getStringExtra("upToBack"));
	}

	/**
	 * Built once and reused: a full-width sheet pinned to the bottom with its own animation, whose
	 * two buttons send their clicks to onClick.
	 */
	private void showLogoutDialog() {
		if (null == expireDialog) {
			View expireContainer = LayoutInflater.from(this).inflate(
					R.layout.logout_dialog, null);
			expireContainer.findViewById(R.id.dialog_logout)
					.setOnClickListener(this);
			expireContainer.findViewById(R.id.dialog_cancel)
					.setOnClickListener(this);
			expireDialog = new Dialog(this, R.style.action_sheet);
			expireDialog.setContentView(expireContainer);

			Window window = expireDialog.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.windowAnimations = R.style.action_sheet_animation;
			window.setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.BOTTOM);
		}
		expireDialog.show();
	}

	@Override
	public void onCreate(int action) {
		// Action codes: 1 opens the home tab, 3 toggles the multi-select bar, 5 opens the file
		// tab, and 2 and 4 do nothing.
		switch (action) {
		case 1:
			mTabHost.setCurrentTabByTag(FRAGMENT_TAG_HOME);
			break;

		case 2:

			break;
		case 3:

			// Only GONE and VISIBLE are toggled, so a bar left INVISIBLE stays as it is.
			switch (llLayout.getVisibility()) {
			case View.GONE:

				llLayout.setVisibility(View.VISIBLE);
				break;
			case View.VISIBLE:
				llLayout.setVisibility(View.GONE);
				break;
			}
			break;
		case 4:

			break;
		case 5:
			mTabHost.setCurrentTabByTag(FRAGMENT_TAG_FILE);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// First press: show a toast and arm the flag. A second press within 2000 ms, before
			// the timer task clears the flag, sends the task to the background instead of
			// finishing the activity.
			if (!isQuit) {
				isQuit = true;
				Toast.makeText(getBaseContext(), "再次点击确定退出软件", Toast.LENGTH_SHORT)
						.show();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						isQuit = false;
					}
				};
				timer.schedule(task, 2000);
			} else {
				// With false, the task moves back only when this activity is the root of its task.
				moveTaskToBack(false);
			}
		} else {
			// Back is always consumed (result stays true); other keys get the default handling.
			result = super.onKeyDown(keyCode, event);
		}

		return result;

	}

	@Override
	public void onClick(View v) {
		// Each button counts the selected items, acts only when the count is above zero, and in
		// every case then calls displayMulti, which calls checkmode on the cloud fragment when the
		// cloud tab is showing.
		switch (v.getId()) {

		case R.id.multi_download:
			int downCount = checknum();
			if (downCount > 0) {
				postSelected(true);
				displayMulti();
				break;
			}
			MLog.showDebugToast(this, "没有选取任何数据下载");
			displayMulti();
			break;
		case R.id.multi_move:
			int moveCount = checknum();
			// Move only opens the folder picker, starting at the session root; the copy happens
			// after the result arrives in onActivityResult.
			if (moveCount > 0) {
				// 先选目标文件夹，结果在onActivityResult
				startActivityForResult(new Intent(this, SelectCloudFileActivity.class).putExtra("upToBack",
						InShianManager.getInstance().getVDCSession().getSzRootDir()), REQUEST_CODE_MOVE);
				displayMulti();
				break;
			}
			MLog.showDebugToast(this, "没有选取任何数据移动");
			displayMulti();
			break;
		case R.id.multi_delete:
			int deleteCount = checknum();
			if (deleteCount > 0) {
				postSelected(false);
				displayMulti();
				break;
			}
			MLog.showDebugToast(this, "没有选取任何数据删除");
			displayMulti();
			break;
		}

	}

	/**
	 * 把选中的每一项交给云空间页下载或删除
	 */
	private void postSelected(boolean download) {
		// Each selected item yields exactly one event, a download or a delete depending on the
		// flag; unselected items are skipped.
		for (cloud c : mutiList) {
			if (c.isFileSelected())
				EventBus.getDefault().post(download ? new CloudDownloadItem(c) : new CloudDeleteItem(c));
		}
	}

	/**
	 * 把选中的各项复制到dir下，都复制成功后删除原项；移到原处或移进自身的项不动
	 */
	private void moveSelected(String dir) {
		final List<cloud> moved = new ArrayList<cloud>();
		List<String[]> pairs = new ArrayList<String[]>();
		// Target key is the chosen directory plus the file name. Example: "a/x.txt" moved to dir
		// "a/" gives "a/x.txt", equal to its own key, so it is skipped. A folder (type 0) keyed
		// "a/b/" moved to "a/b/c/" is skipped because dir starts with its key, which would mean
		// moving it into itself.
		for (cloud c : mutiList) {
			String target = dir + c.getFilename();
			if (c.isFileSelected() && !target.equals(c.getObjectkey())
					&& !(c.getType() == 0 && dir.startsWith(c.getObjectkey()))) {
				moved.add(c);
				pairs.add(new String[] { c.getObjectkey(), target });
			}
		}
		// If every selected item was filtered out, nothing is copied and only a toast is shown.
		if (moved.isEmpty()) {
			MLog.showToast(this, "不能移动到原来的位置");
			return;
		}
		// One task copies all pairs; the originals are removed by posting delete events only when
		// the result is Boolean.TRUE, so any other result leaves them in place.
		new ViewOssFolderAsyncTask(pairs, Constants.OssRequestInfo.METHOD_COPYFILE,
				new OssAsyncTask.OnOssTaskListener() {
					@Override
					public void onOssPreExecute(TaskMessage msg) {
					}

					@Override
					public void onOssPostExecute(TaskMessage msg,
							Constants.OssRequestInfo action, Object result) {
						if (Boolean.TRUE.equals(result)) {
							for (cloud c : moved)
								EventBus.getDefault().post(new CloudDeleteItem(c));
						} else
							MLog.showToast(MainActivity.this, "移动失败");
					}
				}).execute();
	}

	private int checknum() {
		int i = 0;
		// Same count multiSelect uses for the button labels.
		for (cloud ossFile : mutiList) {
			if (ossFile.isFileSelected())
				i++;
		}
		return i;
	}

	private void displayMulti() {
		// The cast relies on the "cloud" tag being registered with CloudFragmentNew in onResume.
		if (mTabHost.getCurrentTabTag().equals(FRAGMENT_TAG_CLOUD))
			((CloudFragmentNew) getSupportFragmentManager().findFragmentByTag(
					FRAGMENT_TAG_CLOUD)).checkmode();
	}

	@Override
	public void multiSelect(List<cloud> list) {
		int i = 0;
		this.mutiList = list;

		for (cloud ossFile : mutiList) {
			if (ossFile.isFileSelected())
				i++;
		}
		// With three selected the labels read "下载(3)", "移动(3)" and "删除(3)"; with none they drop
		// the count.
		if (i > 0) {
			down.setText("下载(" + i + ")");
			move.setText("移动(" + i + ")");
			delete.setText("删除(" + i + ")");
		} else {
			down.setText("下载");
			move.setText("移动");
			delete.setText("删除");
		}
	}

	@Override
	public synchronized void cacheCloud(int ver) {
		if (status) {
			status = false;
			this.cdao = new cloudDao();
			this.listener = this;

			// The folder chosen from the session root drives the round; null means nothing is left
			// to list, and the cloud tab is refreshed with the stored sum.
			cloud file = cdao.selectFileFolder(InShianManager.getInstance()
					.getVDCSession().getSzRootDir());

			// with no folder left to fetch this round ends here, and a later call starts a new one
			status = file == null;
			if (file != null)
				NetworkUtil.requestFolder(file.getObjectkey(), this);
			else if (this.mTabHost.getCurrentTabTag()
					.equals(FRAGMENT_TAG_CLOUD)) {
				((CloudFragmentNew) getSupportFragmentManager()
						.findFragmentByTag(FRAGMENT_TAG_CLOUD)).updateview(cdao
						.checkSum());
			}
		}
	}

	/**
	 * 启动异步任务前，来自OssAsyncTask接口，任务启动前自动调用
	 * 
	 * @param msg
	 */
	@Override
	public void onOssPreExecute(TaskMessage msg) {

	}

	/**
	 * 异步任务完成，来自OssAsyncTask接口，任务完成后自动回调
	 * 
	 * @param msg
	 * @param action
	 * @param result
	 */
	@Override
	public void onOssPostExecute(TaskMessage msg,
			Constants.OssRequestInfo action, Object result) {
		// A null result counts as a failed request; resetting status lets the next cacheCloud call
		// start over.
		if (result != null) {
			checkResult(msg, action, result);
		} else {
			MLog.showToast(this, "请求失败");
			status = true;
		}
	}

	private void checkResult(TaskMessage msg, Constants.OssRequestInfo action,
			Object result) {
		Message handlerMsg;
		ListObjectResult currentResult;
		switch (action) {
		// A first page and a follow-up page are handled identically.
		case METHOD_VIEWFOLDER:
			currentResult = (ListObjectResult) result;
			ArrayList<cloud> currentList = OssUntils.sort(currentResult);

			// A truncated listing has more pages, so the result itself is queued with what 0 to
			// fetch the next one.
			if (currentResult.isTruncated()) {
				handlerMsg = handler.obtainMessage();
				handlerMsg.what = 0;
				handlerMsg.obj = currentResult;
				handler.sendMessage(handlerMsg);
			} else {
				// Last page: what 1 starts the next folder through cacheCloud, and the folder's
				// prefix is marked with status 1 in the DAO.
				handlerMsg = handler.obtainMessage();
				handlerMsg.what = 1;
				handler.sendMessage(handlerMsg);
				cdao.updateStatus(1, currentResult.getPrefix());
			}

			// The page's entries are stored whether or not more pages follow.
			cdao.insertcloudFile(currentList);

			break;
		case METHOD_VIEWFOLDERNEXT:
			currentResult = (ListObjectResult) result;
			ArrayList<cloud> currentList1 = OssUntils.sort(currentResult);

			if (currentResult.isTruncated()) {
				handlerMsg = handler.obtainMessage();
				handlerMsg.what = 0;
				handlerMsg.obj = currentResult;
				handler.sendMessage(handlerMsg);
			} else {
				handlerMsg = handler.obtainMessage();
				handlerMsg.what = 1;
				handler.sendMessage(handlerMsg);
				cdao.updateStatus(1, currentResult.getPrefix());

			}
			cdao.insertcloudFile(currentList1);
			break;
		}
		String currentTab = mTabHost.getCurrentTabTag();

		if (currentTab.equals(FRAGMENT_TAG_CLOUD)) {

			((CloudFragmentNew) getSupportFragmentManager().findFragmentByTag(
					FRAGMENT_TAG_CLOUD)).updateview(cdao.checkSum());
		}
		// Reset after the page is stored, so the cacheCloud call queued as what 1 is not blocked
		// by the round that just ended.
		status = true;
	}

	/**
	 * Created with no arguments while the activity is being built, so it runs on that thread's
	 * looper. What 0 asks for the next page through the saved listener, and what 1 moves on to the
	 * next folder.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				NetworkUtil.requestFolderNext((ListObjectResult) msg.obj,
						listener);
				break;
			case 1:
				cacheCloud(0);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Reads the finished order from the "VDCOrderForQuery" serializable extra and shows its ID in
	 * an alert over this activity.
	 */
	class OrderBroadReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MLog.i("frw", "onReceive..Order\t");
			VDCOrderForQuery order = (VDCOrderForQuery) intent
					.getSerializableExtra("VDCOrderForQuery");

			new AlertDialog.Builder(MainActivity.this).setTitle("提示")
					.setMessage("订单号：" + order.getnOrderID() + "完成！").show();

		}
	}

}
