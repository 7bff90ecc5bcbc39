/*
 * Scans the device's MediaStore on a worker thread for images (request type 0) or videos (type 1)
 * and groups the matches by parent directory. For each directory it counts the files on disk that
 * match by extension. When a scan finishes it posts a message to mHandler, which gives the
 * collected folders to the adapter on the main thread. The list has no adapter until then, and any
 * other request type starts no scan. Tapping a folder opens FileDetailActivity with that folder,
 * the media type and the cloud key passed in as "upToBack".
 */
package com.zalneno.inshian.view.cloud;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalneno.inshian.R;
import com.zalneno.inshian.base.MFragmentActivity;
import com.zalneno.inshian.model.FileFolder;
import com.zalneno.inshian.widget.NavBar;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SelectFileActivity extends MFragmentActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Intent extra key for the media type: 0 means images (also the default), 1 means videos.
	 */
	public static final String REQ_MEDIA_TYPE = "req_media_type";
	private FolderAdapter fAdapter;
	private ListView listView;
	private NavBar nvbar;
	/**
	 * Directory with the most matching files, set together with mPicsSize during a scan.
	 */
	private File mImgDir;

	/**
	 * 临时的辅助类，用于防止同一个文件夹的多次扫描
	 */
	private HashSet<String> mDirPaths = new HashSet<String>();

	/**
	 * 扫描拿到所有的图片文件夹
	 */
	private List<FileFolder> mImageFloders = new ArrayList<FileFolder>();

	/**
	 * Largest count seen so far. It starts at 0, so the first folder with at least one match is
	 * taken.
	 */
	private int mPicsSize;

	private int reqType;
	/**
	 * Passed through unchanged to FileDetailActivity.
	 */
	private String upToBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		reqType = getIntent().getIntExtra(REQ_MEDIA_TYPE, 0);
		upToBack = getIntent().getStringExtra("upToBack");
		setContentView(R.layout.activity_select_file);
		listView = (ListView) findViewById(R.id.list);
		nvbar = (NavBar) findViewById(R.id.nav_bar);
		nvbar.setOnClickListener(this);
		switch (reqType) {
		case 0:
			new Thread(getImageRunnable).start();
			break;
		case 1:
			new Thread(getVideoRunnable).start();
			break;
		}

		// Not attached to the list here; mHandler attaches it once the scan has filled
		// mImageFloders.
		fAdapter = new FolderAdapter(this);
		listView.setOnItemClickListener(this);

	}

	/**
	 * 所有扫描到的文件夹中的文件总数
	 */
	int totalCount = 0;
	/**
	 * 利用ContentProvider扫描手机中的媒体
	 */
	Runnable getImageRunnable = new Runnable() {
		@Override
		public void run() {

			String firstImage = null;
			// Rows come back in DATE_MODIFIED order (ascending, since no direction is given), so
			// the first row seen for a folder sets its first file path.
			Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			ContentResolver mContentResolver = SelectFileActivity.this
					.getContentResolver();

			// 只查询jpeg和png的图片
			Cursor mCursor = mContentResolver.query(mImageUri, null,
					MediaStore.Images.Media.MIME_TYPE + "=? or "
							+ MediaStore.Images.Media.MIME_TYPE + "=?",
					new String[] { "image/jpeg", "image/png" },
					MediaStore.Images.Media.DATE_MODIFIED);

			try {
				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Images.Media.DATA));

					if (firstImage == null) {
						firstImage = path;
					}
					// 获取该图片的父路径名
					File parentFile = new File(path).getParentFile();
					if (parentFile == null) {
						continue;
					}
					String dirPath = parentFile.getAbsolutePath();
					FileFolder imageFloder = null;
					// 利用一个HashSet防止多次扫描同一个文件夹
					if (mDirPaths.contains(dirPath)) {
						continue;
					} else {
						mDirPaths.add(dirPath);
						// 初始化imageFloder
						imageFloder = new FileFolder();
						imageFloder.setDir(dirPath);
						imageFloder.setType(1);
						imageFloder.setFirstFilePath(path);
					}

					// Files are counted on disk by a case-sensitive suffix, not from cursor rows:
					// a folder holding a.jpg, b.PNG and c.jpeg counts 2.
					String[] names = parentFile.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							if (filename.endsWith(".jpg")
									|| filename.endsWith(".png")
									|| filename.endsWith(".jpeg"))
								return true;
							return false;
						}
					});
					// a folder that cannot be listed is left out
					if (names == null)
						continue;
					int picSize = names.length;
					// Running total of matching files across all folders.
					totalCount += picSize;

					imageFloder.setCount(picSize);
					mImageFloders.add(imageFloder);

					// A strict comparison keeps the earlier folder when counts tie.
					if (picSize > mPicsSize) {
						mPicsSize = picSize;
						mImgDir = parentFile;
					}
				}
			} finally {
				// The cursor is closed even if the loop throws.
				mCursor.close();
			}
			// 扫描完成，辅助的HashSet也就可以释放内存了
			mDirPaths = null;

			// mHandler does not read msg.what, so any message makes it refresh the list.
			mHandler.sendEmptyMessage(0x110);

		}
	};
	/**
	 * 扫描视频文件
	 */
	Runnable getVideoRunnable = new Runnable() {
		@Override
		public void run() {

			String firstImage = null;
			// Same flow as the image scan, but the suffix check also counts .flv files, which the
			// MIME query does not match.
			Uri mImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			ContentResolver mContentResolver = SelectFileActivity.this
					.getContentResolver();

			// 只查询mp4和mov的视频
			Cursor mCursor = mContentResolver.query(mImageUri, null,
					MediaStore.Video.Media.MIME_TYPE + "=? or "
							+ MediaStore.Video.Media.MIME_TYPE + "=?",
					new String[] { "video/mp4", "video/quicktime" },
					MediaStore.Images.Media.DATE_MODIFIED);

			try {
				while (mCursor.moveToNext()) {
					// 获取视频的路径
					String path = mCursor.getString(mCursor
							.getColumnIndex(MediaStore.Video.Media.DATA));

					if (firstImage == null) {
						firstImage = path;
					}
					// 获取该视频的父路径名
					File parentFile = new File(path).getParentFile();
					if (parentFile == null) {
						continue;
					}
					String dirPath = parentFile.getAbsolutePath();
					FileFolder imageFloder = null;
					// 利用一个HashSet防止多次扫描同一个文件夹
					if (mDirPaths.contains(dirPath)) {
						continue;
					} else {
						mDirPaths.add(dirPath);
						// 初始化imageFloder
						imageFloder = new FileFolder();
						imageFloder.setDir(dirPath);
						imageFloder.setType(1);
						imageFloder.setFirstFilePath(path);
					}

					String[] names = parentFile.list(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							if (filename.endsWith(".mov")
									|| filename.endsWith(".mp4")
									|| filename.endsWith(".flv"))
								return true;
							return false;
						}
					});
					// a folder that cannot be listed is left out
					if (names == null)
						continue;
					int picSize = names.length;
					totalCount += picSize;

					imageFloder.setCount(picSize);
					mImageFloders.add(imageFloder);

					if (picSize > mPicsSize) {
						mPicsSize = picSize;
						mImgDir = parentFile;
					}
				}
			} finally {
				mCursor.close();
			}
			// 扫描完成，辅助的HashSet也就可以释放内存了
			mDirPaths = null;

			mHandler.sendEmptyMessage(0x110);

		}
	};

	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs
	 * there and can touch the list.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			fAdapter.setData(mImageFloders);
			listView.setAdapter(fAdapter);

		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions match mImageFloders because the adapter was given that same list.
		FileFolder fileFolder = mImageFloders.get(position);

		Intent intent = new Intent(this, FileDetailActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("Folder", fileFolder);
		mBundle.putInt("meida_type", reqType);
		mBundle.putString("upToBack", upToBack);
		intent.putExtras(mBundle);
		// If FileDetailActivity is already in the task, the activities above it are cleared
		// instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_left:
			// Closes the picker without setting a result.
			finish();
			break;
		}
	}
}
