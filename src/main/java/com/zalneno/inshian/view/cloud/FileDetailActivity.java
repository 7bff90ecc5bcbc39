/*
 * Lists the images or videos of one local folder in a grid, lets the user pick some and uploads
 * them to a cloud directory. onCreate reads the folder, the target directory upToBack and the
 * media type from the Intent, then loadFolder turns matching file names into CustomGallery entries
 * for a new GridImgAdapter. A tap flips an entry's isSeleted flag and updates the count on the nav
 * button. A right_tv click uploads each entry that mAdapter.getSelected returns and closes the
 * screen. SelectCloudFileActivity can replace upToBack and the directory label.
 */
package com.zalneno.inshian.view.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalneno.inshian.R;
import com.zalneno.inshian.base.MFragmentActivity;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.FileFolder;
import com.zalneno.inshian.utils.OssUntils;
import com.zalneno.inshian.widget.NavBar;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileDetailActivity extends MFragmentActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private GridView mGirdView;
	private GridImgAdapter mAdapter;
	private List<String> mImgs;
	private ArrayList<CustomGallery> entries = new ArrayList<CustomGallery>();
	private File mImgDir;
	/**
	 * A value of 0 lists images and 1 lists videos; any other value lists nothing.
	 */
	private int reqType;

	private FileFolder fileFolder;
	private NavBar navBar;
	private String upToBack;
	private TextView tx_dir;
	private int pSelectedNum;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_detail);
		fileFolder = (FileFolder) getIntent().getSerializableExtra("Folder");
		upToBack = getIntent().getStringExtra("upToBack");
		reqType=getIntent().getIntExtra("meida_type", 0);
		mGirdView = (GridView) findViewById(R.id.gridGallery);
		tx_dir = (TextView) findViewById(R.id.tx_dir);
		mGirdView.setOnItemClickListener(this);
		// When the target directory matches the session root on the compared part, the label shows
		// the fixed root name 云空间 instead of the directory.
		if (!OssUntils.getSubStr(upToBack, 2).equals(
				OssUntils.getSubStr(InShianManager.getInstance().getVDCSession().getSzRootDir(), 2))) {
			tx_dir.setText(OssUntils.getSubStr(upToBack, 2));

		} else {
			tx_dir.setText("云空间");
		}
		pSelectedNum = 0;
		loadFolder(fileFolder);

		navBar = ((NavBar) findViewById(R.id.nav_bar));
		navBar.setOnClickListener(this);
		// 选择存放位置
		findViewById(R.id.select_cloud).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_cloud:
			Intent intent = new Intent(this, SelectCloudFileActivity.class);
			intent.putExtra("upToBack", upToBack);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// onActivityResult does not check this request code, so any RESULT_OK result carrying
			// upToBack replaces the target directory.
			startActivityForResult(intent, 273);
			break;
		case R.id.imgbtn_left:
			finish();
			break;
		// 完成：把选中的文件上传到所选的云空间目录
		case R.id.right_tv:
			for (CustomGallery g : mAdapter.getSelected()) {
				// The local path is the folder path, then /, then the bare name, and the remote
				// key is upToBack followed directly by the name; for example, folder /sdcard/Pics
				// and a.jpg give /sdcard/Pics/a.jpg.
				CloudTransfer.upload(mImgDir.getAbsolutePath() + "/" + g.fileName, upToBack + g.fileName);
			}
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			upToBack = data.getExtras().getString("upToBack");
			if (!OssUntils.getSubStr(upToBack, 2).equals(
					OssUntils.getSubStr(InShianManager.getInstance().getVDCSession().getSzRootDir(), 2))) {
				tx_dir.setText(OssUntils.getSubStr(upToBack, 2));

			} else {
				tx_dir.setText("云空间");
			}

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int selected;
		long realPositon = parent.getAdapter().getItemId(position);
		// The count is taken before the flip, so with two cells selected, tapping an unselected
		// cell shows 完成 (3) and tapping a selected one shows 完成 (1).
		selected = mAdapter.getSelected().size()+pSelectedNum;
		if (mAdapter.getItem((int) realPositon).isSeleted) {
			mAdapter.getItem((int) realPositon).isSeleted = false;
			navBar.setRightText("完成 (" + (selected - 1) + ")");
		} else {
			mAdapter.getItem((int) realPositon).isSeleted = true;
			navBar.setRightText("完成 (" + (selected + 1) + ")");
		}

		// Cells must be GalleryView instances, and only the tapped cell's mark is refreshed, not
		// the whole grid.
		ImageView indicateView = ((GalleryView) view).indicateIv;
		if (indicateView != null) {

			indicateView.setSelected(mAdapter.getItem((int) realPositon).isSeleted);
			indicateView.invalidate();
		}

	}

	public void loadFolder(FileFolder folder) {
		mImgDir = new File(folder.getDir());
		switch (reqType) {
		case 0:
			mImgs = Arrays.asList(mImgDir.list(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String filename) {
					// Suffix matching is case-sensitive, so photo.JPG is not listed.
					return filename.endsWith(".jpg")
							|| filename.endsWith(".png")
							|| filename.endsWith(".jpeg");
				}
			}));
			// entries is a field and is not cleared here, so every call adds to those already
			// held.
			for (String name : mImgs) {
				CustomGallery entry = new CustomGallery();
				entry.isSeleted = false;
				entry.fileName=name;
				entries.add(entry);
			}
			break;
		case 1:
			mImgs = Arrays.asList(mImgDir.list(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String filename) {
					return filename.endsWith(".mp4")
							|| filename.endsWith(".mov")
							|| filename.endsWith(".flv");
				}
			}));
			for (String name : mImgs) {
				CustomGallery entry = new CustomGallery();
				entry.isSeleted = false;
				entry.fileName=name;
				entries.add(entry);
			}
			break;
		default:
			break;
		}

		// A new adapter is built on each call with the folder path and gets every entry held so
		// far.
		mAdapter = new GridImgAdapter(getApplicationContext(),mImgDir.getAbsolutePath());
		mAdapter.addAll(entries);
		mGirdView.setAdapter(mAdapter);

	}

}
