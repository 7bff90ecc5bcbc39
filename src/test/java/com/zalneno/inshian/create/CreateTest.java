/*
 * Robolectric tests that drive the create tab of MainActivity and the upload, task and order
 * services against the base class's fake server and file-backed cloud root (ossRoot). Each test
 * builds the screens it needs with small helpers: login fills the login form, openCreate starts
 * the main screen on the "file" tab, pick answers the gallery with a path array, and grid reads
 * the draft back from the fragment's adapter. The main and file fields are shared by these
 * helpers, and tab() reassigns file on every switch. Service tests start a service, then poll the
 * database and server state with waitFor, which sleeps in real time and idles the main looper
 * between checks.
 */
package com.zalneno.inshian.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalneno.inshian.AppTestBase;
import com.zalneno.inshian.MainActivity;
import com.zalneno.inshian.OrderService;
import com.zalneno.inshian.QLApplication;
import com.zalneno.inshian.R;
import com.zalneno.inshian.dao.LocalOrderDao;
import com.zalneno.inshian.dao.captionDao;
import com.zalneno.inshian.dao.materialMapDao;
import com.zalneno.inshian.dao.taskDao;
import com.zalneno.inshian.dao.userSelectedDao;
import com.zalneno.inshian.jobmanager.CopyOfjobManagerService;
import com.zalneno.inshian.jobmanager.jobManagerService;
import com.zalneno.inshian.manager.DatabaseManager;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.localOrder;
import com.zalneno.inshian.model.materialMap;
import com.zalneno.inshian.model.task;
import com.zalneno.inshian.model.userSelected;
import com.zalneno.inshian.task.AsyncDrawable;
import com.zalneno.inshian.upLoadService;
import com.zalneno.inshian.view.create.CloudFileSelectActivity;
import com.zalneno.inshian.view.create.CustomGalleryActivity;
import com.zalneno.inshian.view.create.DraftBoxActivity;
import com.zalneno.inshian.view.create.FileFragment;
import com.zalneno.inshian.view.create.ModelActivity;
import com.zalneno.inshian.view.create.modifyCaptionActivity;
import com.zalneno.inshian.view.create.publicActivity;
import com.zalneno.inshian.view.user.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.SoapServer;

/** The create tab, J17 to J22: the draft, the draft box, the templates, publishing, upload, the alert. */
@RunWith(RobolectricTestRunner.class)
public class CreateTest extends AppTestBase {

	/**
	 * Set by openCreate and used as the parent whose shadow records started activities and
	 * receives their results.
	 */
	private MainActivity main;
	/**
	 * Read again by every tab() call, so assertions after a tab switch look at the fragment the
	 * manager holds now, not at one found earlier.
	 */
	private FileFragment file;

	/** Logs the seeded account in through the login screen (bucket inshian, root "1/"). */
	private void login() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.username)).setText(PHONE);
		((TextView) login.findViewById(R.id.password)).setText(PASSWORD);
		login.findViewById(R.id.login_btn).performClick();
		// The login screen finishing is the only signal used that the seeded account's session is
		// in place, so tests that need it call this before starting the main screen.
		waitUntil(login::isFinishing);
	}

	private void openCreate() {
		// Order matters: startMain must run before tab() because tab() looks the tab host up on
		// main.
		main = startMain();
		tab("file");
	}

	private void tab(String tag) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		// Idling lets the tab switch create and attach the fragment before it is looked up by tag;
		// without it the lookup could miss the new view.
		idle();
		file = (FileFragment) main.getSupportFragmentManager().findFragmentByTag("file");
	}

	/** A picture (or any other file) on the device. */
	private static File media(String name) throws Exception {
		// Writes a real 8x8 PNG whatever the name says, so "b.mp4" or "photo" are PNG bytes and
		// only the name tells the app what kind of file it is; a name with a folder, such as
		// "jpg/b.mp4", needs the mkdirs.
		File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "media/" + name);
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	private List<String> grid() {
		ListAdapter a = ((android.widget.GridView) file.getView().findViewById(R.id.gridView)).getAdapter();
		List<String> paths = new ArrayList<String>();
		// The null check returns an empty list when the grid has no adapter yet, rather than
		// failing.
		for (int i = 0; a != null && i < a.getCount(); i++)
			paths.add((String) a.getItem(i));
		return paths;
	}

	/** Picks local files as the gallery returns them. */
	private void pick(File... files) {
		file.getView().findViewById(R.id.fileButton).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The file button must open the multiple-pick gallery; the reply below uses the same
		// "all_path" string array that galleryPicksAtMostWhatTheDraftHasRoomFor reads from the
		// real gallery.
		assertEquals("action_multiple_pick", intent.getAction());
		String[] paths = new String[files.length];
		for (int i = 0; i < files.length; i++)
			paths[i] = files[i].getPath();
		// Passing the started intent back pairs the result with the request the fragment made, so
		// its result handling runs as if the gallery had returned.
		shadowOf(main).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("all_path", paths));
		idle();
	}

	private static void tapRow(ListView list, int position) {
		// The row is built from the adapter rather than read from the list, since nothing lays the
		// list out; the position also serves as the row id.
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, position);
		idle();
	}

	private static void popup(int position) {
		// Reads the list inside the most recently shown popup window, so it must be called right
		// after the button that opens that popup.
		ListView lv = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_group);
		// No row view is passed; the click handler only gets the position.
		lv.performItemClick(null, position, position);
		idle();
	}

	private static Drawable thumbnail(ListView list, int row) {
		// Builds the row afresh each call, so the drawable reflects what the adapter sets for that
		// position at that moment.
		return ((ImageView) list.getAdapter().getView(row, null, list).findViewById(R.id.order1_image)).getDrawable();
	}

	private static localOrder current() {
		return InShianManager.getInstance().getCurrentOrder();
	}

	private static void waitFor(int seconds, Callable<Boolean> condition) throws Exception {
		// Deadline in wall-clock milliseconds, for example 40 seconds gives now + 40000.
		long end = System.currentTimeMillis() + seconds * 1000L;
		// The condition is checked before any sleep, so a condition that already holds returns at
		// once.
		while (!condition.call()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(100);
			// Each 100 ms round idles the main looper so results posted by background threads are
			// handled before the next check.
			idle();
		}
	}

	@Test
	public void j17BuildTheDraft() throws Exception {
		openCreate();
		File a = media("a.jpg"), b = media("b.jpg");
		pick(a, b);
		// Mounted external storage and an empty media store are set up before the camera button is
		// pressed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mediaStore(new ArrayList<String>(), new ArrayList<String>());
		file.getView().findViewById(R.id.cameraButton).performClick();
		Intent camera = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
		String recorded = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		// The result carries no data: the recording's path comes from the EXTRA_OUTPUT uri the
		// fragment put on the request.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
		// The recording is registered in the media store under the recorded file's name.
		assertEquals(new File(recorded).getName(), Media.inserted.getAsString(MediaStore.Video.Media.DISPLAY_NAME));
		// The two picked files and then the recording appear in the order they were added.
		assertEquals(Arrays.asList(a.getPath(), b.getPath(), recorded), grid());

		AdapterView<?> grid = (AdapterView<?>) file.getView().findViewById(R.id.gridView);
		// A long press on position 0 asks for confirmation; only the positive button removes the
		// item, from both the grid and the order's userSelected rows.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Arrays.asList(b.getPath(), recorded), grid());
		assertEquals(2, new userSelectedDao().queryById(current().get_id()).size());

		// a drag to the end of the bar chooses 90 seconds, and the bar shows it when the tab comes back
		SeekBar bar = (SeekBar) file.getView().findViewById(R.id.sb_detail_play_progress);
		// setProgress alone does not end a drag, so the stop callback is called by hand after
		// stepping 0, 5, …, 100; progress 100 is stored as 90 seconds.
		for (int p = 0; p <= 100; p += 5)
			bar.setProgress(p);
		file.onStopTrackingTouch(bar);
		assertEquals(90, new LocalOrderDao().queryOrderById(current().get_id()).getVideolength());
		// Leaving and coming back rebuilds the fragment's view, so the bar and grid must be
		// restored from the stored order rather than from the old views.
		tab("home");
		tab("file");
		assertEquals(100, ((SeekBar) file.getView().findViewById(R.id.sb_detail_play_progress)).getProgress());
		assertEquals(Arrays.asList(b.getPath(), recorded), grid());
		// 新建 starts a 30 second draft, and the bar follows it
		file.getView().findViewById(R.id.imgbtn_left).performClick();
		// Row 0 of the left button's popup starts a new draft, whose 30 seconds show as progress
		// 0.
		popup(0);
		assertEquals(0, ((SeekBar) file.getView().findViewById(R.id.sb_detail_play_progress)).getProgress());
	}

	@Test
	public void j17CloudFilesAreListedByFolderAndStayInTheDraft() throws Exception {
		// Empty objects under bucket "inshian", root "1/": a folder "a" holding x.jpg, and y.mp4
		// at the root.
		for (String key : new String[] { "a/x.jpg", "y.mp4" }) {
			File f = new File(ossRoot, "inshian/1/" + key);
			f.getParentFile().mkdirs();
			new FileOutputStream(f).close();
		}
		login();
		openCreate();
		file.getView().findViewById(R.id.cloudButton).performClick();
		CloudFileSelectActivity select = next(main, CloudFileSelectActivity.class);
		ListView list = (ListView) select.findViewById(R.id.listcloud);
		// row 0 is the way up, then the folder's entries
		waitUntil(() -> list.getAdapter().getCount() == 3);
		// Row 1 opens folder "a", which shows the way-up row and x.jpg (2 rows); the next tap on
		// row 1 selects x.jpg, and row 0 climbs back to the root listing.
		tapRow(list, 1);
		waitUntil(() -> list.getAdapter().getCount() == 2);
		tapRow(list, 1);
		tapRow(list, 0);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		// Confirming returns the selection chosen inside the folder, even though the list now
		// shows the root.
		select.findViewById(R.id.right_tv).performClick();
		back(main, select);
		// The draft keeps the object's public URL, built from bucket, endpoint host and the full
		// key "1/a/x.jpg".
		String url = "http://inshian.oss-cn-beijing.aliyuncs.com/1/a/x.jpg";
		assertEquals(Arrays.asList(url), grid());

		tab("home");
		tab("file");
		assertEquals(Arrays.asList(url), grid());
		AdapterView<?> grid = (AdapterView<?>) file.getView().findViewById(R.id.gridView);
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Removing a cloud entry deletes its userSelected row too, leaving the draft empty.
		assertTrue(new userSelectedDao().queryById(current().get_id()).isEmpty());
	}

	@Test
	public void j18DraftBox() throws Exception {
		openCreate();
		// a picture with its extension in mixed case, a video in a folder named like a picture
		File a = media("a.Jpg"), b = media("jpg/b.mp4");
		pick(a);
		int first = current().get_id();
		file.getView().findViewById(R.id.imgbtn_left).performClick();
		// Popup row 0 starts a second draft, so the grid is empty before b is picked into it.
		popup(0);
		assertTrue(grid().isEmpty());
		pick(b);
		int second = current().get_id();
		// both drafts were made a while ago, the first one earlier and 90 seconds long
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// Backdates both drafts so their order in the draft box is fixed: first at 2000-01-01 and
		// 90 seconds long, second a day later.
		db.execSQL("UPDATE localOrder SET modifyTime = ?, videolength = ? WHERE _id = ?",
				new Object[] { "2000-01-01 00:00:00", 90, first });
		db.execSQL("UPDATE localOrder SET modifyTime = ? WHERE _id = ?", new Object[] { "2000-01-02 00:00:00", second });
		// Paired with the openDatabase call above.
		DatabaseManager.getInstance().closeDatabase();

		file.getView().findViewById(R.id.imgbtn_left).performClick();
		// Popup row 1 opens the draft box.
		popup(1);
		DraftBoxActivity box = next(main, DraftBoxActivity.class);
		ListView list = (ListView) box.findViewById(R.id.draft_list);
		assertEquals(2, list.getAdapter().getCount());
		// the picture goes to the image loader, the video to a frame grab
		assertFalse(thumbnail(list, 1) instanceof AsyncDrawable);
		assertTrue(thumbnail(list, 0) instanceof AsyncDrawable);
		// Opening row 1 makes the first draft current, and its 90 seconds show as progress 100.
		list.performItemClick(null, 1, 1);
		back(main, box);
		assertEquals(100, ((SeekBar) file.getView().findViewById(R.id.sb_detail_play_progress)).getProgress());
		// the opened draft stays current when the tab comes back
		tab("home");
		tab("file");
		assertEquals(first, current().get_id());
		assertEquals(Arrays.asList(a.getPath()), grid());
		assertEquals(100, ((SeekBar) file.getView().findViewById(R.id.sb_detail_play_progress)).getProgress());

		file.getView().findViewById(R.id.imgbtn_left).performClick();
		popup(1);
		box = next(main, DraftBoxActivity.class);
		list = (ListView) box.findViewById(R.id.draft_list);
		// With the first draft reopened, the second sits in row 1: the long press reports it
		// handled the event, drops the row and deletes the order from the table.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1));
		assertEquals(1, list.getAdapter().getCount());
		assertNull(new LocalOrderDao().queryOrderById(second));
	}

	/** Opens the style, music and caption screen for a draft of these files. */
	private ModelActivity openModel(File... files) throws Exception {
		// The session is needed before the model screen, which the draft's right button opens
		// after files are picked.
		login();
		openCreate();
		pick(files);
		file.getView().findViewById(R.id.right_tv).performClick();
		return next(main, ModelActivity.class);
	}

	private static ListView tabList(ModelActivity model, String tag) {
		((TabHost) model.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		idle();
		return (ListView) model.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.model_list);
	}

	@Test
	public void j19ChooseStyleMusicAndCaption() throws Exception {
		ModelActivity model = openModel(media("a.jpg"));
		// The model screen fetches captions in the background; the wait ends once
		// captionDao.query(30) returns one row.
		waitUntil(() -> new captionDao().query(30).size() == 1);

		ListView styles = tabList(model, "style");
		assertEquals(3, styles.getAdapter().getCount());
		// With the seeded styles and music, each id is the position plus one: style row 1 sets
		// style 2, music row 2 sets music 3.
		tapRow(styles, 1);
		assertEquals(2, current().getStyleid());
		ListView music = tabList(model, "music");
		assertEquals(3, music.getAdapter().getCount());
		tapRow(music, 2);
		assertEquals(3, current().getMusicid());
		ListView captions = tabList(model, "caption");
		// Picking caption 1 copies its two-line text into the order's Ncaption.
		tapRow(captions, 0);
		assertEquals(1, current().getCaptionid());
		assertEquals("生日快乐\n天天开心", current().getNcaption());

		// The edit button sits inside the row, so it is clicked on a freshly built row view.
		captions.getAdapter().getView(0, null, captions).findViewById(R.id.im_modify).performClick();
		modifyCaptionActivity modify = next(model, modifyCaptionActivity.class);
		((TextView) modify.findViewById(R.id.add_content)).setText("海边\n日落");
		modify.findViewById(R.id.right_tv).performClick();
		back(model, modify);
		assertEquals("海边\n日落", current().getNcaption());
		View row = captions.getAdapter().getView(0, null, captions);
		// The caption row shows the first line of the edited text.
		assertEquals("海边", ((TextView) row.findViewById(R.id.tv_caption_name1)).getText().toString());
	}

	@Test
	public void j20j21PublishUploadAndSubmit() throws Exception {
		// the second picture's upload was cut off earlier: it goes on to the key it had
		File b = media("b.jpg");
		// A stored mapping for b's path to an older cloud key makes the upload write b to that key
		// instead of a new one.
		new materialMapDao().insert(new materialMap(0, b.getPath(),
				"http://inshian.oss-cn-beijing.aliyuncs.com/1/old/b.jpg", 0));
		ModelActivity model = openModel(media("a.jpg"), b);
		model.findViewById(R.id.right_tv).performClick();
		publicActivity publish = next(model, publicActivity.class);
		((CheckBox) publish.findViewById(R.id.wifiornot)).setChecked(true);
		publish.findViewById(R.id.create_order).performClick();
		// The id of the order current right after create_order is the one tracked through the
		// upload.
		int published = current().get_id();
		back(model, publish);
		back(main, model);
		assertTrue(grid().isEmpty());
		// Publishing empties the draft grid; queryOrder(1, 1) then finds exactly one order.
		assertEquals(1, new LocalOrderDao().queryOrder(1, 1).size());

		ServiceController<upLoadService> upload = Robolectric.buildService(upLoadService.class).create()
				.startCommand(0, 1);
		// Status 3 is the value the order reaches once the server has it; the wait allows up to 40
		// seconds.
		waitFor(40, () -> new LocalOrderDao().queryOrderById(published).getOrderStatus() == 3);
		Map<String, String> order = server.state().orders().get(0);
		// The server's order id matches the order id stored back on the local order.
		assertEquals(String.valueOf(new LocalOrderDao().queryOrderById(published).getOrderid()), order.get("nOrderID"));
		assertTrue(new File(ossRoot, "inshian/1/old/b.jpg").isFile());
		// Materials go to the server as newline-separated entries, one per picked file.
		assertEquals(2, order.get("szMaterials").split("\n").length);
		File folder = new File(ossRoot, "inshian/1/系统文件夹/Resouse");
		// Only a.jpg goes into the Resouse folder; b went to its earlier key.
		assertEquals(1, folder.list().length);
		NotificationManager nm = (NotificationManager) upload.get().getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(0));
		upload.destroy();
	}

	/** A published order of the seeded account with this material. */
	private static localOrder published(userSelected material) {
		LocalOrderDao orders = new LocalOrderDao();
		// Creates an order for customer 1, attaches the material to it, then marks it status 1,
		// which the upload service treats as published.
		localOrder o = orders.insertOrder(1);
		material.setLocalOrderID(o.get_id());
		new userSelectedDao().insert(material);
		o.setOrderStatus(1);
		orders.updateOrder(o);
		return o;
	}

	@Test
	public void j21AFailedUploadIsRetriedAndEachAnswerFindsItsOrder() throws Exception {
		login();
		// Mobile data is allowed, so uploads may run without Wi-Fi.
		QLApplication.getsInstance().setAllow3g(true);
		// two published orders: a picture still to upload, and one already in the cloud
		LocalOrderDao orders = new LocalOrderDao();
		// Order a still has a local file to upload, while order b has only a cloud URL.
		localOrder a = published(new userSelected(media("a.jpg").getPath(), "", 0, 0));
		localOrder b = published(new userSelected("", "http://inshian.oss-cn-beijing.aliyuncs.com/1/y.jpg", 1, 0));
		// the upload's folder cannot be made at first, on a device without a mobile radio
		File blocked = new File(ossRoot, "inshian/1/系统文件夹");
		blocked.getParentFile().mkdirs();
		// A plain file at the folder's path stops the folder from being made, so the first upload
		// attempt fails.
		assertTrue(blocked.createNewFile());
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		ServiceController<upLoadService> upload = Robolectric.buildService(upLoadService.class).create()
				.startCommand(0, 1);
		// The connectivity broadcast reaches the receiver the service registered on create.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Field mth = upLoadService.class.getDeclaredField("mth");
		mth.setAccessible(true);
		// Reflection reads the service's private worker thread so it can be compared later and
		// joined at the end.
		Thread worker = (Thread) mth.get(upload.get());
		waitUntil(() -> ShadowLog.getLogsForTag("UploadService").stream().anyMatch(l -> l.msg.contains("failed")));
		idle();
		// the same worker goes on and uploads it once the folder can be made
		assertSame(worker, mth.get(upload.get()));
		// Removing the blocking file lets the next attempt make the folder.
		assertTrue(blocked.delete());
		// both orders reach the server before its answers are handled
		long end = System.currentTimeMillis() + 30000;
		// This loop does not idle the main looper, so the service's answers stay queued until both
		// orders have reached the server.
		while (server.state().orders().size() < 2) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
		// waitFor idles the looper, letting the queued answers be applied to their orders.
		waitFor(10, () -> orders.queryOrderById(a.get_id()).getOrderStatus() == 3
				&& orders.queryOrderById(b.get_id()).getOrderStatus() == 3);
		String bId = String.valueOf(orders.queryOrderById(b.get_id()).getOrderid());
		for (Map<String, String> o : server.state().orders())
			assertEquals(o.get("szMaterials").endsWith("/1/y.jpg"), o.get("nOrderID").equals(bId));

		upload.destroy();
		// Destroying the service unregisters its connectivity receiver.
		assertTrue(shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)).isEmpty());
		worker.join(15000);
		// The worker ends within 15 seconds of the service stopping.
		assertFalse(worker.isAlive());
	}

	@Test
	public void j21AnOrderSentWithNoAnswerIsSentAgain() throws Exception {
		login();
		localOrder order = published(new userSelected("", "http://inshian.oss-cn-beijing.aliyuncs.com/1/y.jpg", 1, 0));
		int port = server.port();
		// The port is kept so the server can be restarted at the same address.
		server.stop();
		ServiceController<upLoadService> upload = Robolectric.buildService(upLoadService.class).create()
				.startCommand(0, 1);
		waitFor(20, () -> "网络出现故障了".equals(ShadowToast.getTextOfLatestToast()));
		// After the network-failure toast the order is still status 1, so it will be tried again.
		assertEquals(1, new LocalOrderDao().queryOrderById(order.get_id()).getOrderStatus());
		// the server is back, without the old session
		server = SoapServer.start(port, null);
		waitFor(30, () -> new LocalOrderDao().queryOrderById(order.get_id()).getOrderStatus() == 3);
		// The retried order reaches the new server once.
		assertEquals(1, server.state().orders().size());
		upload.destroy();
	}

	@Test
	public void j22FinishedOrderAlert() throws Exception {
		login();
		Map<String, String> order = new HashMap<String, String>();
		// Name and value pairs, read two at a time into the map.
		String[] fields = { "nOrderID", "7", "nCustomerID", "1", "nOrderStatus", "4", "bReported", "0",
				"szTime", "2016-05-01 10:00:00", "szThumbnail", "", "szURL", "" };
		for (int i = 0; i < fields.length; i += 2)
			order.put(fields[i], fields[i + 1]);
		// The stored map that add returns replaces the local one, so bReported can be read back
		// from the server's copy.
		order = server.state().add("order", order);
		main = startMain();
		Intent started;
		// Drains started services until OrderService's intent comes up; services started earlier
		// are skipped.
		while (!(started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).getComponent()
				.getClassName().equals(OrderService.class.getName()))
			;
		ServiceController<OrderService> service = Robolectric.buildService(OrderService.class, started).create()
				.startCommand(0, 1);
		// the dialog shown last, after the automatic login's progress dialog
		waitUntil(() -> "订单号：7完成！".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		// Showing the alert reports the order back to the server, setting bReported to "1".
		assertEquals("1", order.get("bReported"));
		service.destroy();
	}

	/** A task of one local order with the given files (total is the count given at publishing). */
	private static int task(int status, int total, String... paths) {
		// Creates an order for customer 1 with one userSelected row per path, then one task for
		// it; returns the order id, which the task also refers to.
		int order = new LocalOrderDao().insertOrder(1).get_id();
		for (String path : paths)
			new userSelectedDao().insert(new userSelected(path, "", 0, order));
		new taskDao().insertOne(new task(0, order, status, 1, 0, total));
		return order;
	}

	@Test
	public void j21TaskServiceGoesThroughEveryTaskAndStopsWithTheService() throws Exception {
		login();
		taskDao tasks = new taskDao();
		// the newest task is taken first: a file with no extension, then tasks that cannot go on
		int photo = task(0, 1, media("photo").getPath());
		task(0, 1); // its files were removed
		task(3, 1, new File(ossRoot, "missing.jpg").getPath()); // its last attempt, the file is gone
		task(3, 0); // its last attempt at submitting, with no material the server refuses
		ServiceController<jobManagerService> service = Robolectric.buildService(jobManagerService.class).create();
		// Waits until no task is left to take and the server holds exactly one order, the photo's.
		waitFor(40, () -> tasks.selectMaxPrioty() == null && server.state().orders().size() == 1);
		// The photo's task ends with status 5.
		assertEquals(5, tasks.select(new task(0, photo, 0, 1, 0, 1)).getTaskstatus());
		String url = server.state().orders().get(0).get("szMaterials");
		// The text after ".com/" is the object key, so the uploaded file sits under the bucket
		// folder of the cloud root.
		assertTrue(new File(ossRoot, "inshian/" + url.substring(url.indexOf(".com/") + 5)).isFile());
		// a stopped service takes no more tasks
		service.destroy();
		task(0, 1);
		// Four real seconds are given for a stopped service to wrongly take the new task; the task
		// must still be there.
		Thread.sleep(4000);
		assertNotNull(tasks.selectMaxPrioty());
	}

	@Test
	public void j21CopyTaskServiceUploadsEveryFileAndShowsTheResult() throws Exception {
		login();
		int order = task(0, 2, media("a.jpg").getPath(), media("b.jpg").getPath());
		ServiceController<CopyOfjobManagerService> service = Robolectric.buildService(CopyOfjobManagerService.class)
				.create();
		NotificationManager nm = (NotificationManager) service.get().getSystemService(Context.NOTIFICATION_SERVICE);
		// Each poll uploads one file: round n waits for the finished ticker and n files marked
		// uploaded, then advances the main looper 3 seconds to the next poll.
		for (int n = 1; n <= 2; n++) {
			int uploaded = n;
			waitFor(10, () -> shadowOf(nm).getNotification(0) != null
					&& "上传完毕".equals(String.valueOf(shadowOf(nm).getNotification(0).tickerText))
					&& new userSelectedDao().query(order, 1).size() == uploaded);
			// the next poll
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		}
		assertNull(new taskDao().selectMaxPrioty());
		// The title reports the task done, with "1" in front of "上传完成".
		assertEquals("1上传完成", shadowOf(nm).getNotification(0).extras.getString(Notification.EXTRA_TITLE));
		File[] batch = new File(ossRoot, "inshian/1/系统文件夹/Resouse").listFiles();
		// Both files of the task land in one batch folder under Resouse.
		assertEquals(2, batch[0].list().length);
		// a stopped service takes no more tasks
		service.destroy();
		task(0, 1);
		// One poll interval passes after the service stops, and the new task is still waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNotNull(new taskDao().selectMaxPrioty());
	}

	@Test
	public void galleryPicksAtMostWhatTheDraftHasRoomFor() throws Exception {
		List<String> pictures = new ArrayList<String>();
		for (int i = 0; i < 3; i++)
			pictures.add(media("p" + i + ".jpg").getPath());
		// Three pictures and two videos are in the media store.
		mediaStore(pictures, Arrays.asList(media("v.mp4").getPath(), media("v.mov").getPath()));

		Intent multiple = new Intent(RuntimeEnvironment.getApplication(), CustomGalleryActivity.class)
				.setAction("action_multiple_pick").putExtra("selected_num", 18);
		CustomGalleryActivity gallery = Robolectric.buildActivity(CustomGalleryActivity.class, multiple).setup().get();
		AdapterView<?> grid = (AdapterView<?>) gallery.findViewById(R.id.gallery_grid);
		// Multiple pick lists pictures and videos, 3 + 2 = 5.
		assertEquals(5, grid.getAdapter().getCount());
		for (int i = 0; i < 3; i++)
			grid.performItemClick(null, i, i);
		// The third pick is refused with a toast saying 2 is the most left.
		assertEquals("最多还能选择2个", ShadowToast.getTextOfLatestToast());
		gallery.findViewById(R.id.right_tv).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		assertEquals(2, shadowOf(gallery).getResultIntent().getStringArrayExtra("all_path").length);

		Intent single = new Intent(RuntimeEnvironment.getApplication(), CustomGalleryActivity.class)
				.setAction("action_pick");
		gallery = Robolectric.buildActivity(CustomGalleryActivity.class, single).setup().get();
		grid = (AdapterView<?>) gallery.findViewById(R.id.gallery_grid);
		// Single pick lists only the 3 pictures.
		assertEquals(3, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		// A single tap returns at once with the tapped item's path.
		assertEquals(grid.getAdapter().getItem(1), shadowOf(gallery).getResultIntent().getStringExtra("single_path"));

		gallery = Robolectric.buildActivity(CustomGalleryActivity.class, single).setup().get();
		gallery.findViewById(R.id.imgbtn_left).performClick();
		// The back button cancels with no result intent.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(gallery).getResultCode());
		assertNull(shadowOf(gallery).getResultIntent());
	}

	@Test
	public void theDraftRefusesDuplicatesAndMoreThanTwenty() throws Exception {
		openCreate();
		File a = media("a.jpg");
		// Picking the same file twice keeps one copy and toasts that it already exists.
		pick(a, a);
		assertEquals("已存在", ShadowToast.getTextOfLatestToast());
		File[] more = new File[20];
		for (int i = 0; i < more.length; i++)
			more[i] = media("m" + i + ".jpg");
		// One file is in the draft, so of 20 more only 19 fit; the rest are refused with a toast
		// and the total stays at 20.
		pick(more);
		assertEquals("数目不能超过20个", ShadowToast.getTextOfLatestToast());
		assertEquals(20, grid().size());
		assertEquals(20, new userSelectedDao().queryById(current().get_id()).size());
	}
}
