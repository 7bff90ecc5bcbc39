/*
 * Lets the user assemble the media list of a draft order by recording videos, picking gallery
 * files or picking cloud files, with at most 20 entries. The current order lives in the
 * InShianManager singleton. Each selection is stored through userSelectedDao under that order's
 * id, and filelist mirrors those rows and backs the grid through setAdapter. Child activities
 * report back through onActivityResult, which switches on the request code. A popup offers a new
 * draft or the draft box, and the seek bar snaps to three stops that set the order's video length.
 */
package com.zalneno.inshian.view.create;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalneno.inshian.R;
import com.zalneno.inshian.dao.LocalOrderDao;
import com.zalneno.inshian.dao.userSelectedDao;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.VDCSession;
import com.zalneno.inshian.model.localOrder;
import com.zalneno.inshian.model.userSelected;
import com.zalneno.inshian.utils.MLog;
import com.zalneno.inshian.widget.NavBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One instance serves as click, long-click, item-click and seek-bar listener, so each callback
 * tells its sources apart by view id or by the order its listener was attached in.
 */
public class FileFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {

	/**
	 * Request codes sent with startActivityForResult and matched again in the switch of
	 * onActivityResult; each must stay distinct from the others.
	 */
	private final int REQUEST_CODE_USER_INFO = 0X0301;
	private final int REQUEST_CODE_DRAFT_BOX = 0X0302;
	private final int TAKE_VIDEO = 0X0030;
	private final int SELECT_LOCAL = 0X0040;
	private final int SELECT_CLOUD = 0X0050;
	private final int CREATE_ORDER = 0X0013;
	@ViewInject(R.id.cameraButton)
	Button cameraViewButton;
	@ViewInject(R.id.fileButton)
	Button fileViewButton;
	@ViewInject(R.id.cloudButton)
	Button cloudViewButton;
	@ViewInject(R.id.gridView)
	GridView gridView;
	@ViewInject(R.id.buttonContainer)
	LinearLayout buttonContainer;
	@ViewInject(R.id.nav_bar)
	private NavBar navBar;
	/**
	 * One path per selection: the local file path, or the cloud path when the file path is empty.
	 * Each add is preceded by a size check against 20 and a contains check, so entries stay
	 * unique.
	 */
	ArrayList<String> filelist;
	MediaGridViewAdapter adapter;
	public static final int MOVIE_MODE_CREATE = 1;
	private int mMode = MOVIE_MODE_CREATE;

	/** popupWindow */
	private PopupWindow mPopupWindow;
	private ArrayList<String> groups;
	private GroupAdapter groupAdapter;
	private View contentView;
	private ListView listView;
	private LocalOrderDao cDao;
	private userSelectedDao dao;
	private ArrayList<localOrder> lolist;
	/**
	 * Index captured at long-click time and read later by the dialog's confirm callback.
	 */
	private int deletePosition;
	private VDCSession session;
	private SeekBar sbBar;
	/**
	 * lastProgress is the last snapped stop (0, 50 or 100); newProgress follows the thumb during a
	 * drag and is filtered against it.
	 */
	private int lastProgress=0;
	private int newProgress=0;
	
	public int status=0;
	/**
	 * Seconds written to the current order when a drag ends: 30, 60 or 90.
	 */
	int timelong=30;
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}


	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_create, container, false);
		// Fills the @ViewInject fields from the inflated view; every use of navBar, the buttons or
		// gridView below depends on this running first.
		ViewUtils.inject(FileFragment.this, view);
		navBar.setLeftMode(NavBar.RightMode.BUTTON);
		navBar.setLeftDrawable(R.drawable.star);
		navBar.setRightMode(NavBar.RightMode.TEXT);
		navBar.setRightText(R.string.next);
		navBar.setOnClickListener(this);
		cameraViewButton.setOnClickListener(this);
		fileViewButton.setOnClickListener(this);
		cloudViewButton.setOnClickListener(this);
		
		filelist = new ArrayList<String>();
		
		sbBar=(SeekBar) view.findViewById(R.id.sb_detail_play_progress);
		sbBar.setOnSeekBarChangeListener(this);
		// This value is overwritten by showLength at the end of this method, once the current
		// order is known.
		sbBar.setProgress(2);
		cDao = new LocalOrderDao();

		session = InShianManager.getInstance().getVDCSession();
		localOrder currentorder;

		// Without a login session the order is created under customer id 0, the same fallback used
		// throughout this class.
		if (session != null) {
			currentorder = cDao.createOrder(session.getnCustomerID());
		} else {
			currentorder = cDao.createOrder(0);
		}
		InShianManager.getInstance().setCurrentOrder(currentorder);
		dao = new userSelectedDao();
		// Reloads the selections already saved for this order so the grid shows them again when
		// the view is recreated.
		ArrayList<userSelected> fileused = dao.queryById(currentorder.get_id());
		for (userSelected userSelected : fileused) {
			filelist.add(userSelected.getFilepath().equals("") ? userSelected.getCloudpath() : userSelected.getFilepath());
		}

		setAdapter(filelist);
		gridView.setOnItemLongClickListener(this);
		DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();

		int screenWidth = dm.widthPixels;

		// Button width is screenWidth*56/239 and height that width divided by 2.5; on a 1080 px
		// screen that is 60480/239 = 253 px wide and 101 px high.
		LinearLayout.LayoutParams cameraParams = new LinearLayout.LayoutParams(screenWidth * 56 / 239,
				(int) (screenWidth * 56 / 239 / 2.5));
		// screenWidth/239 is integer division, so at 1080 px the unit is 4 and the margins come to
		// 106 px and 36 px.
		cameraParams.setMargins((int) ((screenWidth / 239) * 26.5), 3,
				(screenWidth / 239) * 9, 3);
		cameraViewButton.setLayoutParams(cameraParams);

		LinearLayout.LayoutParams fileParams = new LinearLayout.LayoutParams(screenWidth * 56 / 239,
				(int) (screenWidth * 56 / 239 / 2.5));
		fileParams.setMargins(0, 3, 0, 3);
		fileViewButton.setLayoutParams(fileParams);

		LinearLayout.LayoutParams cloudParams = new LinearLayout.LayoutParams(screenWidth * 56 / 239,
				(int) (screenWidth * 56 / 239 / 2.5));
		cloudParams.setMargins((screenWidth / 239) * 9, 3,
				(int) ((screenWidth / 239) * 26.5), 3);
		cloudViewButton.setLayoutParams(cloudParams);
		
		
		// Runs after the order is set, because showLength reads the video length from
		// InShianManager's current order.
		showLength();
		return view;
	}

	/** Sets the length bar from the current draft, whenever the current draft changes. */
	private void showLength() {
		// Lengths 30/60/90 are the bar stops 0/50/100; the filter in onProgressChanged must keep the stop.
		lastProgress = newProgress = (InShianManager.getInstance().getCurrentOrder().getVideolength() - 30) * 5 / 3;
		sbBar.setProgress(lastProgress);
	}

	@Override
	public void onClick(View v) {
		// The three source buttons each refuse to launch once 20 items are selected; the left and
		// right nav bar views arrive here through navBar's listener.
		switch (v.getId()) {
		case R.id.cameraButton:
			if (filelist.size() < 20) {
				int durationLimit = 20;
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
				// Kept in a field because the camera result carries no path; the TAKE_VIDEO branch
				// of onActivityResult reads this Uri instead.
				fileUri = getOutputMediaFileUri();
				if (fileUri != null) {
					intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
					// The size limit is 20 MiB (20971520 bytes), and durationLimit is in
					// seconds.
					intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024 * 1024
							* 20);
					// The camera app is asked to stop at 20 seconds or at the size limit above.
					intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, durationLimit);
					startActivityForResult(intent, TAKE_VIDEO);
				} else {
					Toast.makeText(getActivity(), "存储空间不足", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(getActivity(), "数目不能超过20个",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.fileButton:
			if (filelist.size() < 20) {
				Intent intent2 = new Intent(getActivity(),
						CustomGalleryActivity.class);
				intent2.setAction("action_multiple_pick");
				intent2.putExtra("req_media_type", 1);
				intent2.putExtra("action_multiple_pick", 1);
				// Passes the current count so the picker knows how many are already chosen.
				intent2.putExtra("selected_num", filelist.size());
				startActivityForResult(intent2, SELECT_LOCAL);
			} else {
				Toast.makeText(getActivity(), "数目不能超过20个",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.cloudButton:
			if (filelist.size() < 20) {
				// Cloud files need a logged-in session; without one only a toast is shown.
				if (InShianManager.getInstance().getVDCSession() == null) {
					Toast.makeText(getActivity(), "请登录使用", Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent intent3 = new Intent(getActivity(),
							CloudFileSelectActivity.class);
					startActivityForResult(intent3, SELECT_CLOUD);
				}
			} else {
				Toast.makeText(getActivity(), "数目不能超过20个",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.imgbtn_left:
			showPopwindow(v);
			break;
		case R.id.right_tv:
			// Moving on to ModelActivity needs at least one selected item.
			if (filelist != null && filelist.size() > 0) {
				Intent intent = new Intent(getActivity(), ModelActivity.class);
				startActivityForResult(intent, REQUEST_CODE_USER_INFO);
			} else {
				MLog.showToast(getActivity(), "请选择素材，再进行下一步");
			}
			break;
		}
	}
	/**
	 * Builds a fresh popup each time with two entries; onItemClick treats position 0 as the first
	 * and any other position as the second.
	 */
	private void showPopwindow(View parent) {
		contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.draft_group_list, null);

		listView = (ListView) contentView.findViewById(R.id.lv_group);
		groups = new ArrayList<String>();
		groups.add("新建");
		groups.add("草稿箱");
		groupAdapter = new GroupAdapter(getActivity(), groups);
		listView.setAdapter(groupAdapter);
		mPopupWindow = new PopupWindow(contentView, getResources()
				.getDisplayMetrics().widthPixels / 3,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background together with setFocusable(true) lets the popup take focus and close on a
		// touch outside it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.showAsDropDown(parent, 0, 0);
		listView.setOnItemClickListener(this);
	}
	private Uri fileUri;
		/**
		 * Returns null when no target file could be prepared, which the camera branch of onClick
		 * reports as a toast.
		 */
		private Uri getOutputMediaFileUri() {
			// 2 = video
			File mediaFile = getOutputMediaFile(2);
			if (mediaFile == null) {
				return null;
			}
			return Uri.fromFile(mediaFile);
		}
	
		/**
		 * Returns null when external storage is not mounted, when creating the folder throws, or
		 * when mkdirs fails while StatFs still reports free blocks. A type other than 1 or 2 also
		 * yields null.
		 */
		private static File getOutputMediaFile(int type) {
			File mediaStorageDir = null;
			File mediaFile = null;
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Zalneno");
			} else {
				return null;
			}
			try {
				if (!mediaStorageDir.exists()) {
					if (!mediaStorageDir.mkdirs()) {
						StatFs sf = new StatFs(mediaStorageDir.getPath());
						long availCount = sf.getAvailableBlocks();
						if (0 != availCount) {
							return null;
						}
					}
				}
			} catch (Exception e) {
				return null;
			}
	
			// Names carry the time to the second, so the name depends only on when the capture
			// started.
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			// 1 = image, 2 = video
			if (type == 1) {
				mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
			} else if (type == 2) {
				mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
			}
	
			return mediaFile;
		}
		
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A result code of 0 only matters for the draft box. When queryOrderById no longer finds
		// the current order, a new order is created and the grid and bar are reloaded; every other
		// cancelled request returns without touching the list.
		if (resultCode == 0) {
			if (requestCode == REQUEST_CODE_DRAFT_BOX) {
				localOrder curOder = cDao.queryOrderById(InShianManager
						.getInstance().getCurrentOrder().get_id());
				if (curOder == null) {
					if (session != null) {
						curOder = cDao.createOrder(session.getnCustomerID());
					} else {
						curOder = cDao.createOrder(0);
					}
					InShianManager.getInstance().setCurrentOrder(curOder);
					ArrayList<userSelected> fileused = dao
							.queryById(InShianManager.getInstance()
									.getCurrentOrder().get_id());
					filelist.clear();
					for (userSelected userSelected : fileused) {
						filelist.add(userSelected.getFilepath().equals("") ? userSelected.getCloudpath() : userSelected.getFilepath());

					}
					setAdapter(filelist);
					showLength();
				}

			}
			// Returning here also skips the setAdapter call at the end of the method.
			return;
		}
		switch (requestCode) {

		case CREATE_ORDER:
			filelist = new ArrayList<String>();

			break;
		case TAKE_VIDEO:
			if (fileUri != null) {
				String filestr = fileUri.getPath();
				// Registers the recorded file in MediaStore so other media apps can list it, then
				// records it as a local selection.
				ContentValues content = new ContentValues(6);
				content.put(MediaStore.Video.Media.TITLE, "zalneno");
				content.put(MediaStore.Video.Media.DISPLAY_NAME,
						filestr.substring(filestr.lastIndexOf("/") + 1));
				content.put(MediaStore.Video.Media.DATA, filestr);
				content.put(MediaStore.Video.Media.DATE_MODIFIED,
						System.currentTimeMillis() / 1000);
				content.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
				getActivity()
						.getContentResolver()
						.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
								content);
				// The third argument is 0 for a local file here and in SELECT_LOCAL, and 1 for a
				// cloud file in SELECT_CLOUD.
				userSelected us = new userSelected(filestr, "", 0,
						InShianManager.getInstance().getCurrentOrder()
								.get_id());

				if (filelist.size() < 20) {
					if (filelist.contains(us.getFilepath())) {
						Toast.makeText(getActivity(), "已存在", Toast.LENGTH_SHORT)
								.show();
					} else {
						filelist.add(us.getFilepath());
						dao.insert(us);
					}
				} else {
					Toast.makeText(getActivity(), "数目不能超过20个",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getActivity(), "由于未知原因没有找到存储空间",
						Toast.LENGTH_SHORT).show();
			}
			break;

		case SELECT_LOCAL:

			String[] resultpaths = data.getStringArrayExtra("all_path");
			// Each returned path is checked on its own, so after the 20th item every remaining
			// path shows its own toast and is dropped.
			for (int i = 0; i < resultpaths.length; i++) {
				userSelected lo = new userSelected(resultpaths[i], "", 0,
						InShianManager.getInstance().getCurrentOrder()
								.get_id());

				if (filelist.size() < 20) {
					if (filelist.contains(lo.getFilepath())) {
						Toast.makeText(getActivity(), "已存在", Toast.LENGTH_SHORT)
								.show();
					} else {
						filelist.add(resultpaths[i]);
						dao.insert(lo);
					}
				} else {
					Toast.makeText(getActivity(), "数目不能超过20个",
							Toast.LENGTH_SHORT).show();
				}
			}

			break;
		case SELECT_CLOUD:
			ArrayList<String> cloudPaths = data
					.getStringArrayListExtra("cloudlist");
			// Cloud selections are stored with an empty file path, which is why list rebuilding
			// falls back to getCloudpath when getFilepath is empty.
			for (int i = 0; i < cloudPaths.size(); i++) {
				userSelected lo = new userSelected("", cloudPaths.get(i), 1,
						InShianManager.getInstance().getCurrentOrder()
								.get_id());
				if (filelist.size() < 20) {
					if (filelist.contains(cloudPaths.get(i))) {
						Toast.makeText(getActivity(), "已存在", Toast.LENGTH_SHORT)
								.show();
					} else {
						filelist.add(cloudPaths.get(i));
						dao.insert(lo);
					}
				} else {
					Toast.makeText(getActivity(), "数目不能超过20个",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case REQUEST_CODE_USER_INFO:
			String orderid = data.getStringExtra("order");
			// Only this returned value starts a fresh order; its selections are then reloaded and
			// the bar is reset from its length.
			if (orderid.equals("3")) {
				VDCSession session = InShianManager.getInstance()
						.getVDCSession();
				localOrder currentorder = cDao.createOrder(session
						.getnCustomerID());
				InShianManager.getInstance().setCurrentOrder(currentorder);
				ArrayList<userSelected> fileused = dao.queryById(currentorder
						.get_id());
				filelist.clear();
				for (userSelected userSelected : fileused) {
					filelist.add(userSelected.getFilepath().equals("") ? userSelected.getCloudpath() : userSelected.getFilepath());

				}
				showLength();
			}
			break;
		case REQUEST_CODE_DRAFT_BOX:
			// Loads the chosen order's selections, makes it the current order and saves it again
			// through updateOrder.
			int orderselected = data.getIntExtra("orderselected", 0);
			ArrayList<userSelected> fileused = dao.queryById(orderselected);
			filelist.clear();
			for (userSelected userSelected : fileused) {
				filelist.add(userSelected.getFilepath().equals("") ? userSelected.getCloudpath() : userSelected.getFilepath());

			}
			InShianManager.getInstance().setCurrentOrder(
					cDao.queryOrderById(orderselected));
			// Saved again, the opened draft is the most recently modified one, so it stays current.
			cDao.updateOrder(InShianManager.getInstance().getCurrentOrder());
			showLength();
			setAdapter(filelist);
			break;
		default:
			break;
		}
		// Rebuilds the grid after every result with a non-zero result code, whether or not a
		// branch changed the list.
		setAdapter(filelist);

	}

	/**
	 * A new adapter is built on every call over the same filelist reference, so the grid always
	 * reflects the list's current contents.
	 */
	private void setAdapter(List<String> filePathList) {

		if (adapter == null) {
			adapter = new MediaGridViewAdapter(getActivity(), 0, filePathList);
		} else {
			adapter = new MediaGridViewAdapter(getActivity(), 0, filePathList);
		}
		gridView.setAdapter(adapter);

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Positions past the end of the list are ignored; both paths return false.
		if (filelist.size() > position) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("确定删除文件？");
			builder.setTitle("提示");
			// The position is saved in a field because the confirm callback runs later and reads
			// deletePosition, not this parameter.
			deletePosition = position;
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The database row is found by path and deleted before the list entry
							// is removed, keeping the stored rows and filelist aligned.
							int id = dao.querypath(filelist.get(deletePosition));
							dao.delete(id);
							filelist.remove(deletePosition);
							setAdapter(filelist);
						}
					});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			builder.create().show();

		} else {
			return false;
		}
		return false;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		localOrder tmp;
		// Position 0 starts a new draft, but only when the current list has items. An existing
		// order with no material is reused before a new one is inserted, and the grid and bar are
		// then reloaded for it.
		if (position == 0) {
			// 新建订单 假如之前新建的订单没没有就直接使用空的订单，假如已经存在一个订单那么直接提示不新建
			if (filelist != null && filelist.size() > 0) {
				if (session != null) {
					tmp = cDao.searchNoMaterialOrder(session.getnCustomerID());
					if (tmp == null) {
						tmp = cDao.insertOrder(session.getnCustomerID());
					}
				} else {
					tmp = cDao.searchNoMaterialOrder(0);
					if (tmp == null) {
						tmp = cDao.insertOrder(0);
					}
				}
				InShianManager.getInstance().setCurrentOrder(tmp);
				filelist.clear();
				ArrayList<userSelected> fileused = dao.queryById(InShianManager
						.getInstance().getCurrentOrder().get_id());
				for (userSelected userSelected : fileused) {
					filelist.add(userSelected.getFilepath().equals("") ? userSelected.getCloudpath() : userSelected.getFilepath());

				}
				setAdapter(filelist);
				showLength();
			} else {
				Toast.makeText(getActivity(), "已存在没有素材的订单，不允许新建",
						Toast.LENGTH_SHORT).show();
			}

		} else {
			// 草稿箱
			VDCSession session = InShianManager.getInstance().getVDCSession();
			if (session != null) {
				// Lists the customer's orders (0 without a session); the draft box opens as soon
				// as any one of them has at least one saved selection.
				lolist = cDao.queryOrder(session.getnCustomerID(), 0);
			} else {
				lolist = cDao.queryOrder(0, 0);
			}

			if (lolist != null && lolist.size() > 0) {
				boolean flag = false;
				for (localOrder lo : lolist) {
					ArrayList<userSelected> uList = dao.queryById(lo.get_id());
					if (uList != null && uList.size() > 0) {
						// 表示有草稿
						flag = true;
					}
					if (flag) {
						Intent intent = new Intent(getActivity(),
								DraftBoxActivity.class);
						startActivityForResult(intent, REQUEST_CODE_DRAFT_BOX);
						break;
					}

				}
				if (!flag) {
					Toast.makeText(getActivity(), "无已编辑的草稿", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				Toast.makeText(getActivity(), "无已编辑的草稿", Toast.LENGTH_SHORT)
						.show();
			}
		}
		// The popup is closed whichever entry was chosen and whatever the outcome.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Accepts a move of at most 10 from the last accepted value and rejects larger jumps. From
		// 50, a drag to 58 is kept, while a tap at 90 snaps back to lastProgress; that setProgress
		// call re-enters here with a value that passes the check.
		if(progress<=newProgress+10&&progress>=newProgress-10){

			newProgress=progress;
		}else{
			newProgress=lastProgress;
			sbBar.setProgress(lastProgress);
		}
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Log.i("onStopTrackingTouch=", " lastProgress="+lastProgress+" newProgress="+newProgress);
		// Snaps to the nearest stop: below 25 gives 0 and 30 s, above 70 gives 100 and 90 s, and
		// 25 to 70 gives 50 and 60 s. For example, 24 maps to 0 and 71 maps to 100.
		if(newProgress<25){
			lastProgress=0;
			newProgress=0;
			sbBar.setProgress(0);
			timelong=30;
		}else{
		if(newProgress>70){
			lastProgress=100;
			newProgress=100;
			sbBar.setProgress(100);
			timelong=90;
		}else{
			lastProgress=50;
			newProgress=50;
			sbBar.setProgress(50);
			timelong=60;
		}
		}
		// The chosen length is written to the current order and saved at once, so showLength shows
		// it again after the order is reloaded.
		InShianManager.getInstance().getCurrentOrder().setVideolength(timelong);
		cDao.updateOrder(InShianManager.getInstance().getCurrentOrder());
		Log.v("onStopTrackingTouch2=", " lastProgress="+lastProgress+" newProgress="+newProgress);
		
	}

}
