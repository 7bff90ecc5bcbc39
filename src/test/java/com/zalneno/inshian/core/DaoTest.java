/*
 * Runs the data-access objects against the database each Robolectric test gets, with a session for
 * customer 7 installed before every test. The tests check that DatabaseManager keeps one database
 * open across nested and concurrent opens, and that draft orders and their materials behave as
 * expected. They also cover the home and favourite video cache, the cloud folder cache, transfer
 * tasks, and constraint failures that must leave nothing open. Several DAOs filter by the
 * session's customer, so calling login mid-test switches which rows they see. The file and rows
 * helpers build cloud rows shaped like a folder listing.
 */
package com.zalneno.inshian.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;

import com.zalneno.inshian.dao.LocalOrderDao;
import com.zalneno.inshian.dao.VDCVideoInfoDao;
import com.zalneno.inshian.dao.captionDao;
import com.zalneno.inshian.dao.cloudDao;
import com.zalneno.inshian.dao.materialMapDao;
import com.zalneno.inshian.dao.musicDao;
import com.zalneno.inshian.dao.styleDao;
import com.zalneno.inshian.dao.taskDao;
import com.zalneno.inshian.dao.userSelectedDao;
import com.zalneno.inshian.manager.DatabaseManager;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.VDCSession;
import com.zalneno.inshian.model.VDCVideoInfo;
import com.zalneno.inshian.model.cloud;
import com.zalneno.inshian.model.localOrder;
import com.zalneno.inshian.model.ossFile;
import com.zalneno.inshian.model.task;
import com.zalneno.inshian.model.userSelected;
import com.zalneno.inshian.model.vpVDCCaption;
import com.zalneno.inshian.model.vpVDCHeaderAndTail;
import com.zalneno.inshian.model.vpVDCMusic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;

/**
 * The DAOs the jobs use, through DatabaseManager on the database QLApplication opens for each test.
 */
@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	@Before
	public void session() {
		login(7);
	}

	/**
	 * The session's root prefix is the customer id plus a slash, so login(8) gives "8/", which the
	 * cloud tests rely on when they list that prefix.
	 */
	private static void login(int customer) {
		InShianManager.getInstance().setVDCSession(new VDCSession(1, customer, "k", "bkt", customer + "/"));
	}

	@Test
	public void nestedAndConcurrentOpensNeverCloseTheDatabaseUnderAnother() throws Exception {
		DatabaseManager manager = DatabaseManager.getInstance();
		// This open is held until closeDatabase below, so every DAO call in between nests inside
		// it and must not close the shared database.
		SQLiteDatabase outer = manager.openDatabase();
		LocalOrderDao orders = new LocalOrderDao();
		// createOrder opens, then queryOrder and insertOrder open and close inside it
		localOrder draft = orders.createOrder(0);
		// The second createOrder(0) finds the draft made by the first and returns it instead of
		// inserting, and the count of 1 below confirms no second row was written.
		assertEquals(draft.get_id(), orders.createOrder(0).get_id());
		assertTrue(outer.isOpen());
		Cursor c = outer.rawQuery("select count(*) from localOrder", null);
		c.moveToFirst();
		assertEquals(1, c.getInt(0));
		c.close();
		// This balances the single open taken above, and the database then reports closed, which
		// shows every nested DAO open was matched by a close.
		manager.closeDatabase();
		assertFalse(outer.isOpen());
		// A DAO call after the full close must be able to reopen the database on its own.
		assertNotNull(orders.queryOrderById(draft.get_id()));

		// the services write from their own threads while the screens read
		final userSelectedDao materials = new userSelectedDao();
		final int order = draft.get_id();
		// Two workers each run 30 insert-then-query rounds, so the final count must be 2 × 30 = 60
		// if no write was lost or hit a database closed by the other thread.
		ExecutorService pool = Executors.newFixedThreadPool(2);
		List<Future<Object>> done = new ArrayList<Future<Object>>();
		for (int t = 0; t < 2; t++) {
			done.add(pool.submit(new Callable<Object>() {
				public Object call() {
					for (int i = 0; i < 30; i++) {
						materials.insert(new userSelected("/sdcard/" + i + ".jpg", "", 0, order));
						materials.query(order);
					}
					return null;
				}
			}));
		}
		// Future.get rethrows any exception a worker raised, so a failure on a pool thread fails
		// the test here.
		for (Future<Object> f : done)
			f.get();
		pool.shutdown();
		assertEquals(60, materials.query(order).size());
	}

	@Test
	public void draftOrdersAndTheirMaterials() {
		LocalOrderDao orders = new LocalOrderDao();
		userSelectedDao materials = new userSelectedDao();
		localOrder draft = orders.createOrder(0);
		// A fresh draft is expected to start with video length 30 and share type 1.
		assertEquals(30, draft.getVideolength());
		assertEquals(1, draft.getSharetype());
		// logging in takes over the drafts made without an account; the create tab reads it again
		orders.makeOrderMyself(7);
		// After makeOrderMyself(7), no status-0 draft remains for customer 0, and queryOrder
		// reports that as null rather than an empty list.
		assertNull(orders.queryOrder(0, 0));
		int id = draft.get_id();
		draft = orders.createOrder(7);
		assertEquals(id, draft.get_id());
		assertEquals(7, draft.getnCustomerID());

		// The apostrophe puts a quote inside the stored path, so querypath must still match it
		// exactly.
		String local = "/sdcard/DCIM/it's.jpg";
		String remote = "http://bkt.oss-cn-beijing.aliyuncs.com/7/v.mp4";
		materials.insert(new userSelected(local, "", 0, draft.get_id()));
		materials.insert(new userSelected("", remote, 1, draft.get_id()));
		InShianManager.getInstance().setCurrentOrder(draft);
		ArrayList<userSelected> all = materials.query(draft.get_id());
		assertEquals(2, all.size());
		assertEquals(all.get(0).get_id(), materials.querypath(local));
		assertEquals(all.get(1).get_id(), materials.querypath(remote));
		// querypath returns -1 when no row has the given path.
		assertEquals(-1, materials.querypath("/sdcard/DCIM/other.jpg"));
		// what upLoadService still has to upload
		ArrayList<userSelected> pending = materials.query(draft.get_id(), 0);
		// The third constructor argument is the file status: the local file was stored with 0 and
		// the remote one with 1, so only the local file is pending.
		assertEquals(1, pending.size());
		pending.get(0).setCloudpath("7/系统文件夹/Resouse/1/it's.jpg");
		pending.get(0).setFileStatus(1);
		// Writing status 1 with the cloud path removes the row from the status-0 query, leaving
		// nothing pending.
		materials.updateStatus(pending.get(0));
		assertEquals(0, materials.query(draft.get_id(), 0).size());

		// "new" looks for a draft without materials, else makes one
		assertNull(orders.searchNoMaterialOrder(7));
		// The blank order has no materials, so searchNoMaterialOrder returns it; the first draft
		// has materials and is passed over.
		localOrder blank = orders.insertOrder(7);
		assertEquals(blank.get_id(), orders.searchNoMaterialOrder(7).get_id());
		// a submitted order leaves the drafts
		draft.setOrderStatus(1);
		orders.updateOrder(draft);
		assertEquals(draft.get_id(), orders.queryOrder(7, 1).get(0).get_id());
		// With the first draft at status 1, createOrder(7) falls back to the only remaining
		// status-0 order, the blank one.
		assertEquals(blank.get_id(), orders.createOrder(7).get_id());
		// Deleting by row id removes the remote material, leaving the local one.
		materials.delete(all.get(1).get_id());
		assertEquals(1, materials.query(draft.get_id()).size());
	}

	@Test
	public void homeAndFavouriteListsShareOneCachedVideo() {
		VDCVideoInfoDao dao = new VDCVideoInfoDao();
		dao.insertAllHome(Arrays.asList(video(11, "海边"), video(12, "山顶")));
		List<VDCVideoInfo> home = dao.queryAllHome();
		assertEquals(2, home.size());
		// The home list comes back in insertion order, with the fields set by the video helper.
		assertEquals(11, home.get(0).getnVideoID());
		assertEquals("山顶", home.get(1).getSzVideoName());
		assertEquals("http://v/12.mp4", home.get(1).getSzReference());
		// a pull-down replaces the list; the video row is updated, not doubled
		dao.deleteALLHome();
		dao.insertAllHome(Arrays.asList(video(12, "山顶日出")));
		home = dao.queryAllHome();
		assertEquals(1, home.size());
		assertEquals("山顶日出", home.get(0).getSzVideoName());
		// queryAll still holds 2 rows: video 11 from the first load, and video 12 updated in place
		// with its new name.
		assertEquals(2, dao.queryAll().size());

		// favourites belong to the customer of the session
		dao.insertAllFavorite(Arrays.asList(video(11, "海边")));
		assertEquals(11, dao.queryAllFavorite().get(0).getnVideoID());
		login(8);
		// Customer 8 has no favourites, and queryAllFavorite returns null in that case, not an
		// empty list.
		assertNull(dao.queryAllFavorite());
		// Deleting favourites while logged in as 8 must leave customer 7's favourite, as the count
		// of 1 after switching back confirms.
		dao.deleteALLFavorite();
		login(7);
		assertEquals(1, dao.queryAllFavorite().size());
	}

	private static VDCVideoInfo video(int id, String name) {
		return new VDCVideoInfo(id, name, 3, "owner", "http://a/3.png", "", "2015-06-01 10:00:00",
				"http://t/" + id + ".png", "http://v/" + id + ".mp4", 5, 1, 2, 0, 0, 1, "");
	}

	@Test
	public void cloudFolderCache() {
		cloudDao dao = new cloudDao();
		// The test expects consecutive values from returnRootDir: 1, then 2, and 3 after switching
		// to customer 8.
		assertEquals(1, dao.returnRootDir());
		assertEquals(2, dao.returnRootDir());
		// rows as OssUntils.sort gives them for a listing of "7/", then of "7/a/"
		dao.insertcloudFile(rows(file("7/v.mp4", 100, 1), file("7/a/", 0, 0), file("7/p.jpg", 50, 2)));
		dao.insertcloudFile(rows(file("7/a/x.png", 25, 2)));
		ArrayList<cloud> root = dao.selectAll("7/", 0);
		assertEquals(3, root.size());
		// The folder row is returned before the files, and every row under "7/" carries
		// super-directory 1.
		assertEquals("7/a/", root.get(0).getObjectkey());
		for (cloud c : root)
			assertEquals(1, c.getSuperDir());
		ArrayList<cloud> a = dao.selectAll("7/a/", 0);
		assertEquals(1, a.size());
		assertEquals("x.png", a.get(0).getFilename());
		// listing again updates the cached row
		dao.insertcloudFile(rows(file("7/v.mp4", 120, 1)));
		assertEquals(3, dao.selectAll("7/", 0).size());
		// 120 for v.mp4 + 50 for p.jpg + 25 for x.png + 0 for the folder = 195; deleting p.jpg
		// leaves 195 − 50 = 145.
		assertEquals(Long.valueOf(195), dao.checkSum());
		dao.delete("7/p.jpg");
		assertEquals(Long.valueOf(145), dao.checkSum());

		// the cache walk lists each folder once
		assertEquals("7/", dao.selectFileFolder("7/").getObjectkey());
		// Status 1 marks "7/" as already listed, so selectFileFolder moves on to the next unlisted
		// folder, "7/a/".
		dao.updateStatus(1, "7/");
		assertEquals("7/a/", dao.selectFileFolder("7/").getObjectkey());

		// another account takes the root row; the first one's files are not its own
		login(8);
		assertEquals(3, dao.returnRootDir());
		assertEquals(0, dao.selectAll("8/", 0).size());
		// Customer 8 sees none of customer 7's rows, and its checksum is 0.
		assertEquals(Long.valueOf(0), dao.checkSum());
	}

	@Test
	public void transferTaskStatusIsStored() {
		taskDao tasks = new taskDao();
		task t = tasks.insert(new task(1, 5, 0, 7, 0, 1));
		t.setTaskstatus(4);
		tasks.updateStatus(t);
		// Reading back by the id that insert returned shows the status change was written to the
		// stored row.
		assertEquals(4, tasks.selectById(t.getId()).getTaskstatus());
	}

	@Test
	public void failedInsertsAndMissesLeaveNoDatabaseOrCursorOpen() {
		DatabaseManager manager = DatabaseManager.getInstance();
		final vpVDCCaption caption = new vpVDCCaption(1, "c", "", "", "", 30, "", "", "", false);
		final vpVDCHeaderAndTail style = new vpVDCHeaderAndTail(1, 0, "s", "", "", "", "", 0, "", false);
		final vpVDCMusic music = new vpVDCMusic(1, "m", "", "", "", false);
		// Storing the caption once makes each caption insert in the loop a duplicate id.
		new captionDao().insert(caption);
		SQLiteDatabase db = manager.openDatabase();
		// The close-guard error count is taken before the failing inserts; an unchanged count
		// afterwards means no database or cursor was left unclosed.
		int guards = ShadowCloseGuard.getErrors().size();
		// templates from the server that hold an id twice
		for (Runnable insert : Arrays.<Runnable>asList(() -> new captionDao().insert(caption),
				() -> new captionDao().insertALL(new ArrayList<vpVDCCaption>(Arrays.asList(caption))),
				() -> new styleDao().insertALL(new ArrayList<vpVDCHeaderAndTail>(Arrays.asList(style, style))),
				() -> new musicDao().insertALL(new ArrayList<vpVDCMusic>(Arrays.asList(music, music))))) {
			try {
				insert.run();
				// fail throws AssertionError, which the catch clause does not take, so an insert
				// that succeeds fails the test.
				fail();
			} catch (SQLiteConstraintException expected) {
			}
		}
		// queryCloud returns null for a path with no mapping.
		assertNull(new materialMapDao().queryCloud("/sdcard/none.jpg"));
		assertEquals(guards, ShadowCloseGuard.getErrors().size());
		cloudDao clouds = new cloudDao();
		// returnRootDir creates the root row, so selectFileFolder can find "7/" as a cached
		// folder.
		clouds.returnRootDir();
		assertEquals("7/", clouds.selectFileFolder("7/").getObjectkey());
		// a row whose folder is not cached is skipped; the others are still written
		clouds.insertcloudFile(rows(file("7/b/y.png", 1, 2), file("7/q.jpg", 5, 2)));
		// Only q.jpg is written under "7/"; y.png is dropped because "7/b/" is not cached.
		assertEquals(1, clouds.selectAll("7/", 0).size());
		manager.closeDatabase();
		// The open at the start of this test is the last one outstanding, so closing it closes the
		// database, which shows the failed inserts released their own opens.
		assertFalse(db.isOpen());
	}

	private static cloud file(String key, long size, int type) {
		// The name is the text after the last slash before the final character. For "7/a/",
		// lastIndexOf('/', 2) is 1, giving "a/"; for "7/a/x.png", lastIndexOf('/', 7) is 3, giving
		// "x.png".
		String name = key.substring(key.lastIndexOf('/', key.length() - 2) + 1);
		return new cloud(new ossFile(key, name, size, type, "2015-06-01 10:00:00"));
	}

	/**
	 * insertcloudFile takes an ArrayList, so the varargs are copied into one.
	 */
	private static ArrayList<cloud> rows(cloud... rows) {
		return new ArrayList<cloud>(Arrays.asList(rows));
	}
}
