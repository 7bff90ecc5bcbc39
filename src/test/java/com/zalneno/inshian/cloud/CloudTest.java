/*
 * Exercises the cloud tab from start to finish. put creates objects as plain files and folders
 * under ossRoot. openCloud logs in with the seeded phone, starts MainActivity, switches to the
 * cloud tag and sets the main and cloud fields, so every helper that reads the list needs
 * openCloud to have run first. Tests then drive the list through row views built from its adapter,
 * the buttons of the tab's view and the screens it starts. They check the names listed, the files
 * on disk, the toasts and what the cloudDao search cache returns.
 */
package com.zalneno.inshian.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalneno.inshian.AppTestBase;
import com.zalneno.inshian.MainActivity;
import com.zalneno.inshian.R;
import com.zalneno.inshian.dao.cloudDao;
import com.zalneno.inshian.model.cloud;
import com.zalneno.inshian.view.cloud.CloudFragmentNew;
import com.zalneno.inshian.view.cloud.FileDetailActivity;
import com.zalneno.inshian.view.cloud.SearchCloudFileActivity;
import com.zalneno.inshian.view.cloud.SelectCloudFileActivity;
import com.zalneno.inshian.view.cloud.SelectFileActivity;
import com.zalneno.inshian.view.cloud.SimplePlayerActivity;
import com.zalneno.inshian.view.cloud.photoView;
import com.zalneno.inshian.view.cloud.transferListActivity;
import com.zalneno.inshian.view.user.LoginActivity;
import com.zalneno.inshian.widget.pullrefreshview.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The cloud tab, J23 to J32, against the OSS replacement on a local folder: the seeded account's
 * objects lie under oss.root/inshian/1/.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudTest extends AppTestBase {

	/**
	 * Base URL for customer 1's objects; image and video intents must carry it followed by the
	 * key.
	 */
	private static final String URL = "http://inshian.oss-cn-beijing.aliyuncs.com/1/";
	private MainActivity main;
	private CloudFragmentNew cloud;

	/**
	 * Maps a key to its path under the account's folder; a key ending in / names a folder.
	 */
	private File object(String key) {
		return new File(ossRoot, "inshian/1/" + key);
	}

	/** Stores an object of size bytes (a folder when the key ends in "/"). */
	private File put(String key, int size) throws Exception {
		// A folder key creates the directory. A file key creates the parents and writes size zero
		// bytes, so the size the tab reads equals size.
		File f = object(key);
		if (key.endsWith("/"))
			f.mkdirs();
		else {
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			out.write(new byte[size]);
			out.close();
		}
		return f;
	}

	/** Logs in through the login screen, starts the app, opens the cloud tab, waits for its list. */
	private void openCloud(String... names) throws Exception {
		// names is the exact first listing expected, in order; waitNames blocks until the adapter
		// shows just those names.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.username)).setText(PHONE);
		((TextView) login.findViewById(R.id.password)).setText(PASSWORD);
		login.findViewById(R.id.login_btn).performClick();
		waitUntil(login::isFinishing);
		main = startMain();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("cloud");
		idle();
		cloud = (CloudFragmentNew) main.getSupportFragmentManager().findFragmentByTag("cloud");
		waitNames(names);
	}

	private ListView list() {
		return ((PullToRefreshListView) cloud.getView().findViewById(R.id.list)).getRefreshableView();
	}

	/**
	 * Returns an empty list while no adapter is set, so a wait on it simply retries.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++)
			names.add(((cloud) a.getItem(i)).getFilename());
		return names;
	}

	private void waitNames(String... expected) throws Exception {
		// List equality checks order as well as content, so every expectation also fixes the sort.
		waitUntil(() -> names(list()).equals(Arrays.asList(expected)));
	}

	/** A row as the list draws it; its buttons carry the row's listeners. */
	private View row(int position) {
		// Passes no view to reuse, so each call builds a fresh row from the adapter's current
		// state. Clicks on that row's buttons still reach the adapter's listeners even though the
		// row is not on screen.
		return list().getAdapter().getView(position, null, list());
	}

	private void tapRow(int position) {
		// The position also serves as the item id.
		list().performItemClick(row(position), position, position);
		idle();
	}

	private void tap(int id) {
		cloud.getView().findViewById(id).performClick();
		idle();
	}

	/** A transfer list's rows (tab "wenda" uploads, "zhishi" downloads): headers, running names, "name caption". */
	private static List<String> transfers(Activity a, String tab) {
		List<String> rows = new ArrayList<String>();
		// Tapping both tab buttons and running the pending transactions makes both fragments
		// exist, so either tag can be found afterwards.
		for (int id : new int[] { R.id.btn_upload, R.id.btn_down }) {
			a.findViewById(id).performClick();
			((transferListActivity) a).getSupportFragmentManager().executePendingTransactions();
		}
		View lv = ((transferListActivity) a).getSupportFragmentManager().findFragmentByTag(tab).getView();
		ListAdapter adapter = ((ListView) lv.findViewById(R.id.lv)).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// A Map item becomes its title, a space and its caption; any other item, such as a
			// section header, becomes its toString.
			rows.add(item instanceof Map ? ((Map<?, ?>) item).get("title") + " " + ((Map<?, ?>) item).get("caption")
					: item.toString());
		}
		return rows;
	}

	private static File downloads() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
	}

	@Test
	public void j23BrowsesFoldersAndShowsUsedSpace() throws Exception {
		put("a/inner.jpg", 10);
		put("b.jpg", 20);
		// setLength gives a 1 GiB file (1L << 30 bytes) without writing its contents, so used
		// space can be checked at gigabyte scale.
		RandomAccessFile big = new RandomAccessFile(put("big.mp4", 0), "rw");
		big.setLength(1L << 30);
		big.close();
		openCloud("a/", "b.jpg", "big.mp4");
		// the background crawl caches every folder; the bar shows 1 GB of 5 GB
		ProgressBar bar = (ProgressBar) cloud.getView().findViewById(R.id.sb_detail_play_progress);
		// The bar reads 20 while the label reads 1G/5G, since the 30 bytes in the other files do
		// not move either of them.
		waitUntil(() -> bar.getProgress() == 20);
		assertEquals("1G/5G", ((TextView) cloud.getView().findViewById(R.id.tv_cap)).getText().toString());
		View backButton = cloud.getView().findViewById(R.id.imgbtn_left);
		assertEquals(View.GONE, backButton.getVisibility());

		// Row 0 is folder a/. Entering it shows the back button, and going back hides it again.
		tapRow(0);
		waitNames("inner.jpg");
		assertEquals(View.VISIBLE, backButton.getVisibility());
		tap(R.id.imgbtn_left);
		waitNames("a/", "b.jpg", "big.mp4");
		assertEquals(View.GONE, backButton.getVisibility());

		put("c.jpg", 5);
		// Refresh relists the current folder, and c.jpg appears after the other files.
		cloud.onPullDownToRefresh(null);
		waitNames("a/", "b.jpg", "big.mp4", "c.jpg");
		// the crawl has ended; a later round caches a new folder
		put("d/e.jpg", 5);
		cloud.onPullDownToRefresh(null);
		// Folders are listed before files, so the new d/ comes right after a/ rather than at the
		// end.
		waitNames("a/", "d/", "b.jpg", "big.mp4", "c.jpg");
		// cacheCloud(0) starts another crawl, after which e.jpg in the new folder can be found in
		// cloudDao.
		main.cacheCloud(0);
		waitUntil(() -> new cloudDao().searchAll("e.jpg").size() == 1);

		// a removed tab leaves the event bus
		main.getSupportFragmentManager().beginTransaction().remove(cloud).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		assertFalse(EventBus.getDefault().isRegistered(cloud));
	}

	@Test
	public void j24OpensImagesAndPlaysVideos() throws Exception {
		// A real 8x8 PNG, so the photo screen can decode it and set a drawable.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", put("b.png", 0));
		put("c.mp4", 30);
		openCloud("b.png", "c.mp4");
		assertEquals(View.GONE, cloud.getView().findViewById(R.id.imgbtn_left).getVisibility());

		tapRow(0);
		photoView photo = next(main, photoView.class);
		assertEquals(URL + "b.png", photo.getIntent().getDataString());
		ImageView image = (ImageView) ((ViewGroup) photo.findViewById(android.R.id.content)).getChildAt(0);
		waitUntil(() -> image.getDrawable() != null);

		tapRow(1);
		SimplePlayerActivity player = next(main, SimplePlayerActivity.class);
		VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		// The player must be given the object's URL, not a local copy.
		assertEquals(URL + "c.mp4", shadowOf(video).getVideoURIString());
	}

	@Test
	public void j25SearchesTheCrawledCacheAndOpensAFolder() throws Exception {
		put("a/deep/inner.jpg", 10);
		put("b.jpg", 20);
		openCloud("a/", "b.jpg");
		// only the background crawl lists a/ and a/deep/
		waitUntil(() -> new cloudDao().searchAll("inner").size() == 1);

		// Search reads the cache the crawl built, so the query dee finds the folder two levels
		// down.
		tap(R.id.rb_search);
		SearchCloudFileActivity search = next(main, SearchCloudFileActivity.class);
		((SearchView) search.findViewById(R.id.srv1)).setQuery("dee", false);
		ListView results = (ListView) search.findViewById(R.id.lv1);
		assertEquals(Arrays.asList("deep/"), names(results));
		// Tapping the result closes search and opens that folder in the tab.
		results.performItemClick(null, 0, 0);
		back(main, search);
		waitNames("inner.jpg");
	}

	@Test
	public void j26CreatesAFolderWithAFilteredName() throws Exception {
		put("b.jpg", 20);
		openCloud("b.jpg");
		tap(R.id.rb_new_folder);
		TextView name = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.clearEditText);
		// The field drops the space and the exclamation mark as they are typed. The first confirm
		// only shows the warning and leaves the filtered name; the second confirm creates the
		// folder.
		name.setText("相册 1!");
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		assertEquals("只允许输入数字、英文和汉字！", ShadowToast.getTextOfLatestToast());
		assertEquals("相册1", name.getText().toString());

		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		waitNames("相册1/", "b.jpg");
		assertTrue(object("相册1").isDirectory());

		// the folder picker's dialog closes on cancel
		SelectCloudFileActivity select = Robolectric.buildActivity(SelectCloudFileActivity.class,
				new Intent().putExtra("upToBack", "1/")).setup().get();
		// upToBack 1/ starts the picker at the account's root.
		select.findViewById(R.id.tv_create).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void j27DeletesAFolderFromItsRow() throws Exception {
		// A 1 GiB file inside a/ makes the bar read 20 before the delete, so its drop to 0 shows
		// that the folder's contents left the total.
		RandomAccessFile big = new RandomAccessFile(put("a/big.mp4", 0), "rw");
		big.setLength(1L << 30);
		big.close();
		put("c.jpg", 20);
		openCloud("a/", "c.jpg");
		ProgressBar bar = (ProgressBar) cloud.getView().findViewById(R.id.sb_detail_play_progress);
		waitUntil(() -> bar.getProgress() == 20);
		// next expands the row's hidden bar. A fresh row(0) shows it expanded, so the adapter
		// keeps that state rather than the view.
		row(0).findViewById(R.id.next).performClick();
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.ll_hide).getVisibility());
		row(0).findViewById(R.id.cloud_delete).performClick();
		waitNames("c.jpg");
		assertFalse(object("a").exists());
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// what the folder held leaves the used space and the search
		assertEquals(0, bar.getProgress());
		// 20B is c.jpg alone.
		assertEquals("20B/5G", ((TextView) cloud.getView().findViewById(R.id.tv_cap)).getText().toString());
		assertTrue(new cloudDao().searchAll("big").isEmpty());
	}

	@Test
	public void j28DownloadsAFileToTheDownloadFolder() throws Exception {
		put("a/", 0);
		put("b.jpg", 20);
		openCloud("a/", "b.jpg");
		// Row 0 is a folder, which is refused with a toast; row 1 is the file.
		row(0).findViewById(R.id.cloud_download).performClick();
		assertEquals("文件夹不能下载", ShadowToast.getTextOfLatestToast());

		row(1).findViewById(R.id.cloud_download).performClick();
		File file = new File(downloads(), "b.jpg");
		waitUntil(() -> ("已下载到：" + file.getPath()).equals(ShadowToast.getTextOfLatestToast()));
		// 20 bytes, the size put wrote.
		assertEquals(20, file.length());
	}

	@Test
	public void j29SelectsAllOrNoneAndMovesTheSelection() throws Exception {
		put("a/", 0);
		put("b.jpg", 20);
		put("c.jpg", 20);
		openCloud("a/", "b.jpg", "c.jpg");
		// right_tv turns on multi-select. left_tv then selects all three rows, which the download
		// button counts, and a second tap selects none, leaving the delete button with no count.
		tap(R.id.right_tv);
		assertEquals(View.VISIBLE, main.findViewById(R.id.multi_function).getVisibility());
		tap(R.id.left_tv);
		assertEquals("下载(3)", text(main, R.id.multi_download));
		tap(R.id.left_tv);
		assertEquals("删除", text(main, R.id.multi_delete));
		// Selecting rows 1 and 2 gives a count of 2 on the move button.
		row(1).findViewById(R.id.fileMutiSelected).performClick();
		row(2).findViewById(R.id.fileMutiSelected).performClick();
		assertEquals("移动(2)", text(main, R.id.multi_move));

		main.findViewById(R.id.multi_move).performClick();
		SelectCloudFileActivity select = next(main, SelectCloudFileActivity.class);
		((ListView) ((PullToRefreshListView) select.findViewById(R.id.list)).getRefreshableView())
				.performItemClick(null, 0, 0);
		// Tapping row 0 in the picker chooses folder a.
		assertEquals("(已选文件夹：a)", text(select, R.id.tv_current_folder));
		select.findViewById(R.id.tv_this).performClick();
		back(main, select);
		waitNames("a/");
		assertTrue(object("a/b.jpg").isFile() && object("a/c.jpg").isFile());
		assertFalse(object("b.jpg").exists() || object("c.jpg").exists());
	}

	@Test
	public void j30UploadsChosenPicturesToAChosenFolder() throws Exception {
		// The pictures live beside ossRoot rather than inside it, so they are never listed as
		// cloud objects.
		File pics = new File(ossRoot.getParentFile(), ossRoot.getName() + "-dcim");
		pics.mkdirs();
		// note.txt is in neither media list, so only x.jpg and m.mov can appear.
		for (String name : new String[] { "x.jpg", "note.txt", "m.mov" })
			new FileOutputStream(new File(pics, name)).close();
		// a folder that is gone cannot be listed
		String gone = new File(pics, "gone").getPath();
		// Each media list has one entry in a folder that does not exist and one in pics; only pics
		// must show, which is why each folder list ends with one row.
		mediaStore(Arrays.asList(gone + "/y.jpg", new File(pics, "x.jpg").getPath()),
				Arrays.asList(gone + "/v.mp4", new File(pics, "m.mov").getPath()));
		put("a/", 0);
		openCloud("a/");

		tap(R.id.rb_upload);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_video).performClick();
		ListView videoFolders = (ListView) next(main, SelectFileActivity.class).findViewById(R.id.list);
		waitUntil(() -> videoFolders.getAdapter() != null && videoFolders.getAdapter().getCount() == 1);

		tap(R.id.rb_upload);
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_picture).performClick();
		SelectFileActivity albums = next(main, SelectFileActivity.class);
		ListView folders = (ListView) albums.findViewById(R.id.list);
		waitUntil(() -> folders.getAdapter() != null && folders.getAdapter().getCount() == 1);
		folders.performItemClick(null, 0, 0);
		FileDetailActivity detail = next(albums, FileDetailActivity.class);
		GridView grid = (GridView) detail.findViewById(R.id.gridGallery);
		assertEquals(1, grid.getAdapter().getCount());
		// Selecting the one picture sets the done button's count to 1.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertEquals("完成 (1)", text(detail, R.id.right_tv));

		// into a/ and back up: the root is chosen
		detail.findViewById(R.id.select_cloud).performClick();
		SelectCloudFileActivity select = next(detail, SelectCloudFileActivity.class);
		((PullToRefreshListView) select.findViewById(R.id.list)).getRefreshableView().performItemClick(null, 0, 0);
		// Entering a/ and then pressing back in the picker returns to the root, which becomes the
		// chosen folder.
		select.findViewById(R.id.imgbtn_left).performClick();
		assertEquals("(已选文件夹：云空间)", text(select, R.id.tv_current_folder));
		select.findViewById(R.id.tv_this).performClick();
		back(detail, select);
		assertEquals("云空间", text(detail, R.id.tx_dir));

		// Done starts the upload and closes the screen; the picture must arrive at the root beside
		// a/.
		detail.findViewById(R.id.right_tv).performClick();
		assertTrue(detail.isFinishing());
		waitNames("a/", "x.jpg");
		assertTrue(object("x.jpg").isFile());
		tap(R.id.rb_transfer_list);
		assertEquals(Arrays.asList("正在上传", "上传完成", "x.jpg 已上传到：1/x.jpg"),
				transfers(next(main, transferListActivity.class), "wenda"));
	}

	@Test
	public void j31SortsByNameTypeAndTime() throws Exception {
		// Ages in hours make a.txt the newest, then c.mp4, then b.jpg. The time sort therefore
		// lists a, c, b, while d/ comes last by name and by time but first by type.
		String[] keys = { "a.txt", "b.jpg", "c.mp4" };
		long[] ages = { 1, 3, 2 };
		for (int i = 0; i < keys.length; i++)
			put(keys[i], 1).setLastModified(System.currentTimeMillis() - ages[i] * 3600000L);
		put("d/", 0);
		openCloud("d/", "a.txt", "b.jpg", "c.mp4");

		String[][] orders = { { "a.txt", "b.jpg", "c.mp4", "d/" }, { "d/", "c.mp4", "b.jpg", "a.txt" },
				{ "a.txt", "c.mp4", "b.jpg", "d/" } };
		int[] entries = { R.id.tv_sort_name, R.id.tv_sort_type, R.id.tv_sort_time };
		for (int i = 0; i < entries.length; i++) {
			tap(R.id.rb_sort);
			// Each sort entry is in the popup window that the sort button opened last.
			shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entries[i])
					.performClick();
			assertEquals(Arrays.asList(orders[i]), names(list()));
		}
	}

	@Test
	public void j32TransferListShowsDownloadsRunningThenDone() throws Exception {
		put("b.jpg", 20);
		openCloud("b.jpg");
		// the result of a transfer is kept on the main looper, which nothing runs until the list is read
		row(0).findViewById(R.id.cloud_download).performClick();
		cloud.getView().findViewById(R.id.rb_transfer_list).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		// Only create and start are run, with no idle(), so the list is read while the download
		// still counts as running.
		Activity running = Robolectric.buildActivity(transferListActivity.class, open).create().start().get();
		assertEquals(Arrays.asList("正在下载", "b.jpg", "下载完成"), transfers(running, "zhishi"));

		File file = new File(downloads(), "b.jpg");
		waitUntil(() -> ("已下载到：" + file.getPath()).equals(ShadowToast.getTextOfLatestToast()));
		// A second screen over the same intent, built after the download toast, lists the file
		// under done with its path.
		Activity done = Robolectric.buildActivity(transferListActivity.class, open).setup().get();
		assertEquals(Arrays.asList("正在下载", "下载完成", "b.jpg 已下载到：" + file.getPath()), transfers(done, "zhishi"));
	}

	@Test
	public void pagesKeepTapsOnTheItemShown() throws Exception {
		List<String> firstPage = new ArrayList<String>();
		for (int i = 0; i < 125; i++) {
			// Keys d00/ to d24/ are folders and f000.jpg to f099.jpg are files. Since d sorts
			// before f, the first 99 keys are the 25 folders followed by f000 to f073.
			String key = i < 25 ? String.format("d%02d/", i) : String.format("f%03d.jpg", i - 25);
			put(key, 1);
			if (i < 99)
				firstPage.add(key);
		}
		// a listing page holds 100 keys: the listed folder's own key, the 25 folders and f000 to f073
		openCloud(firstPage.toArray(new String[0]));
		// Pulling up loads the second page, bringing the list to 125 rows.
		cloud.onPullUpToRefresh(null);
		waitUntil(() -> names(list()).size() == 125);
		// Row 120 is file 120 - 25 = 95, so the tap must open f095.jpg, an item from the second
		// page.
		tapRow(120);
		assertEquals(URL + "f095.jpg", shadowOf(main).getNextStartedActivity().getDataString());

		// the folder picker reads the cache 20 rows a page
		SelectCloudFileActivity select = Robolectric.buildActivity(SelectCloudFileActivity.class,
				new Intent().putExtra("upToBack", "1/")).setup().get();
		select.onPullUpToRefresh(null);
		ListView picker = ((PullToRefreshListView) select.findViewById(R.id.list)).getRefreshableView();
		List<String> shown = names(picker);
		// 40 distinct names after one pull up means two pages of 20 without any repeats.
		assertEquals(40, new HashSet<String>(shown).size());
		// Row 22 sits on the second page; the label shows its name without the slash.
		picker.performItemClick(null, 22, 22);
		assertEquals("(已选文件夹：" + shown.get(22).replace("/", "") + ")", text(select, R.id.tv_current_folder));
		// back up, then the next page is appended
		select.findViewById(R.id.imgbtn_left).performClick();
		select.onPullUpToRefresh(null);
		assertEquals(shown, names(picker));
	}

	@Test
	public void rowReusedAfterTheSystemFolderShowsItsTabsAgain() throws Exception {
		put("系统文件夹/version", 1);
		put("b.jpg", 20);
		openCloud("系统文件夹/", "b.jpg");
		// The expanded system folder row hides delete. Reusing that same view for row 1 must show
		// delete and more again, so visibility has to be reset when a view is reused.
		row(0).findViewById(R.id.next).performClick();
		View system = list().getAdapter().getView(0, null, list());
		assertEquals(View.GONE, system.findViewById(R.id.cloud_delete).getVisibility());
		row(1).findViewById(R.id.next).performClick();
		View reused = list().getAdapter().getView(1, system, list());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.cloud_delete).getVisibility());
		assertEquals(View.VISIBLE, reused.findViewById(R.id.cloud_more).getVisibility());
	}

	@Test
	public void multiBarDownloadsAndDeletesButWillNotMoveAFolderIntoItself() throws Exception {
		put("a/x.jpg", 5);
		put("b.jpg", 20);
		openCloud("a/", "b.jpg");
		// Selecting a/ and choosing a/ itself as the target must be refused with a toast.
		tap(R.id.right_tv);
		row(0).findViewById(R.id.fileMutiSelected).performClick();
		main.findViewById(R.id.multi_move).performClick();
		SelectCloudFileActivity select = next(main, SelectCloudFileActivity.class);
		((PullToRefreshListView) select.findViewById(R.id.list)).getRefreshableView().performItemClick(null, 0, 0);
		select.findViewById(R.id.tv_this).performClick();
		back(main, select);
		assertEquals("不能移动到原来的位置", ShadowToast.getTextOfLatestToast());

		// Before each action the test enters multi-select and selects all again.
		tap(R.id.right_tv);
		tap(R.id.left_tv);
		main.findViewById(R.id.multi_download).performClick();
		File file = new File(downloads(), "b.jpg");
		waitUntil(() -> file.length() == 20);
		tap(R.id.right_tv);
		tap(R.id.left_tv);
		main.findViewById(R.id.multi_delete).performClick();
		// With no names given, waitNames waits for an empty list.
		waitNames();
		assertFalse(object("a/x.jpg").exists() || object("b.jpg").exists());
	}
}
