/*
 * Robolectric tests for the video lists of the home, favourite and me tabs, the player, another
 * person's page and the report form, run against the base class's fake server. Server rows are
 * added with video and favourite, and the two seeded videos are "海边日落" (id 2) and "春天的公园" (id 1).
 * tab() starts the main screen the first time it is needed, so a test may set main itself first.
 * Lists are read through titles, rows are tapped through tapRow, which also checks that the player
 * was started, and pulls are simulated by drag's touch sequence.
 */
package com.zalneno.inshian.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import com.zalneno.inshian.AppTestBase;
import com.zalneno.inshian.MainActivity;
import com.zalneno.inshian.PersonPlayer;
import com.zalneno.inshian.R;
import com.zalneno.inshian.dao.VDCVideoInfoDao;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.VDCSession;
import com.zalneno.inshian.model.VDCVideoInfo;
import com.zalneno.inshian.view.Player.OtherPersonalActivity;
import com.zalneno.inshian.view.Player.OtherReportActivity;
import com.zalneno.inshian.view.user.LoginActivity;
import com.zalneno.inshian.widget.NavBar;
import com.zalneno.inshian.widget.pullrefreshview.ILoadingLayout;
import com.zalneno.inshian.widget.pullrefreshview.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** J11–J16: home feed, favourites, the me tab's videos, the player, another person's page, a report. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest extends AppTestBase {

	/**
	 * Null until tab() starts the app or a test builds it, so a test that needs a set-up state
	 * assigns it before calling tab().
	 */
	private MainActivity main;

	@Test
	public void j11HomeListsSharedVideosRefreshesLoadsMoreAndShowsCacheOffline() throws Exception {
		PullToRefreshListView home = tab("home");
		// A first load shows the two seeded videos, newest first.
		waitUntil(() -> titles(home).equals(Arrays.asList("海边日落", "春天的公园")));

		// Adds 11 shared videos, 3 to 13, owned by customer 1 and dated 2016-05-13 to 2016-05-23.
		for (int i = 3; i <= 13; i++)
			video(i, "视频" + i, 1, "2016-05-" + (10 + i) + " 08:00:00", "1");
		pullDown(home);
		// A refresh loads one page of 10, with the newest, 视频13, on top.
		waitUntil(() -> titles(home).size() == 10);
		assertEquals("视频13", titles(home).get(0));

		pullUp(home);
		// Loading more adds the last 3 of the 13, so the oldest seeded video ends the list; all 13
		// are cached.
		waitUntil(() -> titles(home).size() == 13);
		assertEquals("春天的公园", titles(home).get(12));
		assertEquals(13, new VDCVideoInfoDao().queryAllHome().size());

		server.stop();
		// A new main screen with the server down must fall back to the cached list and show the
		// network-failure toast.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshListView offline = tab("home");
		waitUntil(() -> "网络出现故障了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(titles(home), titles(offline));
	}

	@Test
	public void homeLoadMorePastTheEndSaysNoMore() throws Exception {
		PullToRefreshListView home = tab("home");
		waitUntil(() -> titles(home).size() == 2);
		// With both videos already shown, loading more finds nothing and says so.
		pullUp(home);
		waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, titles(home).size());
	}

	@Test
	public void j12FavouritesListTheUsersFavouritesAndOpenThePlayer() throws Exception {
		// Customer 1 has video 1 as a favourite.
		favourite(1, 1);
		logIn();
		PullToRefreshListView favor = tab("favorite");
		waitUntil(() -> titles(favor).equals(Collections.singletonList("春天的公园")));
		assertEquals(1, new VDCVideoInfoDao().queryAllFavorite().size());

		VDCVideoInfo played = videoOf(tapRow(favor, 0));
		assertEquals(1, played.getnVideoID());
		// logged out elsewhere, a pull asks to log in again
		InShianManager.getInstance().clear();
		pullDown(favor);
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedSessionLogsInAgainAndReloadsTheFirstFavouritesPage() throws Exception {
		favourite(1, 2);
		rememberLogin(PHONE, PASSWORD);
		// A stale session with the remembered login: the server refuses it, the app logs in again,
		// and the first favourites page replaces the cached one.
		InShianManager.getInstance().setVDCSession(new VDCSession(99, 1, "stale", "inshian", "1/"));
		new VDCVideoInfoDao().insertAllFavorite(Collections.singletonList(cached(1, "春天的公园")));
		main = startMain();
		PullToRefreshListView favor = tab("favorite");
		waitUntil(() -> titles(favor).equals(Collections.singletonList("海边日落")));
		assertNotEquals("stale", InShianManager.getInstance().getVDCSession().getSzKey());
	}

	@Test
	public void favouritesEmptyOnTheServerClearTheCachedList() throws Exception {
		logIn();
		new VDCVideoInfoDao().insertAllFavorite(Collections.singletonList(cached(2, "海边日落")));
		PullToRefreshListView favor = tab("favorite");
		// When the server has no favourites the cached list is cleared, and the query then returns
		// null.
		waitUntil(() -> new VDCVideoInfoDao().queryAllFavorite() == null);
		assertTrue(titles(favor).isEmpty());
	}

	@Test
	public void pullsWithoutLoginEndAndFavouritesLoadOnceLoggedIn() throws Exception {
		favourite(1, 1);
		PullToRefreshListView favor = tab("favorite");
		pullDown(favor);
		assertEquals("请登录", ShadowToast.getTextOfLatestToast());
		assertTrue(titles(favor).isEmpty());
		OtherPersonalActivity page = Robolectric.buildActivity(OtherPersonalActivity.class,
				new Intent().putExtra("VideoInfo", cached(1, "春天的公园"))).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.list);
		pullDown(list);
		// Without a login, a pull on the person page does not stay refreshing; child 0 of the list
		// is its loading header.
		assertNotEquals(ILoadingLayout.State.REFRESHING, ((ILoadingLayout) list.getChildAt(0)).getState());
		// logged in after the tab was opened, the next pull loads the favourites
		logIn();
		pullDown(favor);
		waitUntil(() -> titles(favor).equals(Collections.singletonList("春天的公园")));
	}

	@Test
	public void j13MeTabListsTheUsersOwnVideosSharedOrNotAndOpensThePlayer() throws Exception {
		// An unshared video 3 of customer 1 shows on the me tab, newest first, but not on home.
		video(3, "私人视频", 1, "2016-06-01 08:00:00", "0");
		logIn();
		PullToRefreshListView mine = tab("user");
		waitUntil(() -> titles(mine).equals(Arrays.asList("私人视频", "海边日落", "春天的公园")));
		assertEquals(3, videoOf(tapRow(mine, 0)).getnVideoID());

		PullToRefreshListView home = tab("home");
		waitUntil(() -> titles(home).size() == 2);
		assertFalse(titles(home).contains("私人视频"));
	}

	@Test
	public void j14PlayerPlaysTheVideoAndLeadsToTheOwnerAndTheReport() throws Exception {
		PullToRefreshListView home = tab("home");
		waitUntil(() -> titles(home).size() == 2);
		PersonPlayer player = play(tapRow(home, 0));

		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
		// The player plays the video's szReference URL and starts playing.
		assertEquals("http://media-bucket.example/video/2.mp4", video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertEquals("海边日落", text(player, R.id.video_name));
		assertEquals("演示用户", text(player, R.id.name));

		player.findViewById(R.id.avatar).performClick();
		// The avatar and the right button both pass the same video on.
		assertEquals(2, videoOf(started(player, OtherPersonalActivity.class)).getnVideoID());
		player.findViewById(R.id.right_tv).performClick();
		assertEquals(2, videoOf(started(player, OtherReportActivity.class)).getnVideoID());
	}

	@Test
	public void j15OwnersPageShowsTheirProfileAndSharedVideos() throws Exception {
		Map<String, String> other = new LinkedHashMap<String, String>();
		other.put("nCustomerID", "2");
		other.put("szCustomerName", "traveller");
		other.put("szNickname", "旅行家");
		other.put("szSignature", "在路上");
		server.state().add("account", other);
		// Customer 2 gets a shared and an unshared video; the shared one, newest, is home row 0.
		video(3, "雪山", 2, "2016-06-01 08:00:00", "1");
		video(4, "草稿", 2, "2016-06-02 08:00:00", "0");
		logIn();

		PullToRefreshListView home = tab("home");
		waitUntil(() -> titles(home).size() == 3);
		PersonPlayer player = play(tapRow(home, 0));
		player.findViewById(R.id.name).performClick();
		OtherPersonalActivity page = Robolectric
				.buildActivity(OtherPersonalActivity.class, started(player, OtherPersonalActivity.class)).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.list);
		// The owner's page lists only their shared video.
		waitUntil(() -> titles(list).equals(Collections.singletonList("雪山")));
		assertEquals("旅行家", text(page, R.id.name));
		assertEquals("在路上", text(page, R.id.signture));
		assertEquals("旅行家", text(page, R.id.txt_title));
	}

	@Test
	public void j16ReportFromThePlayerReachesTheServer() throws Exception {
		logIn();
		OtherReportActivity report = reportForm();
		((TextView) report.findViewById(R.id.suggestion_et)).setText("内容不当");
		report.findViewById(R.id.right_tv).performClick();
		waitUntil(report::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
		List<Map<String, String>> reports = server.state().reports();
		assertEquals(1, reports.size());
		// The report carries the video id, category 3 and the typed text.
		assertEquals("2", reports.get(0).get("nVideoID"));
		assertEquals("3", reports.get(0).get("nCategory"));
		assertEquals("内容不当", reports.get(0).get("pszRemark"));
	}

	@Test
	public void reportIsRefusedWithoutTextOrLogin() throws Exception {
		OtherReportActivity report = reportForm();
		report.findViewById(R.id.right_tv).performClick();
		// An empty report is refused first, then one without a login; neither finishes the form or
		// reaches the server.
		assertEquals("请填写举报内容", ShadowToast.getTextOfLatestToast());
		((TextView) report.findViewById(R.id.suggestion_et)).setText("内容不当");
		report.findViewById(R.id.right_tv).performClick();
		assertEquals("请登录后举报", ShadowToast.getTextOfLatestToast());
		assertFalse(report.isFinishing());
		assertTrue(server.state().reports().isEmpty());
		// a handler given for the bar's right button gets its taps; the back button cancels
		List<View> taps = new ArrayList<View>();
		((NavBar) report.findViewById(R.id.nav_bar)).setRightBtOnClickListener(taps::add);
		report.findViewById(R.id.imgbtn_right).performClick();
		assertEquals(1, taps.size());
		report.findViewById(R.id.imgbtn_left).performClick();
		assertTrue(report.isFinishing());
	}

	/** Home tab → first row → player → 举报. */
	private OtherReportActivity reportForm() throws Exception {
		PullToRefreshListView home = tab("home");
		// Waits for the two seeded videos, then row 0, the newest, is opened.
		waitUntil(() -> titles(home).size() == 2);
		PersonPlayer player = play(tapRow(home, 0));
		player.findViewById(R.id.right_tv).performClick();
		return Robolectric.buildActivity(OtherReportActivity.class, started(player, OtherReportActivity.class))
				.setup().get();
	}

	private void logIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.username)).setText(PHONE);
		((TextView) login.findViewById(R.id.password)).setText(PASSWORD);
		login.findViewById(R.id.login_btn).performClick();
		// Waits until the login screen finishes, the only sign used that the session is in place.
		waitUntil(login::isFinishing);
	}

	/** Opens the tab (starting the app first) and returns its list. */
	private PullToRefreshListView tab(String tag) {
		if (main == null)
			main = startMain();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
		idle();
		return (PullToRefreshListView) main.getSupportFragmentManager().findFragmentByTag(tag).getView()
				.findViewById(R.id.list);
	}

	/** The video titles the list shows, header rows left out. */
	private static List<String> titles(PullToRefreshListView view) {
		ListView list = view.getRefreshableView();
		ListAdapter a = list.getAdapter();
		List<String> out = new ArrayList<String>();
		// Skips header rows at the start and footer rows at the end, and the null check gives an
		// empty list before an adapter is set.
		for (int i = list.getHeaderViewsCount(); a != null && i < a.getCount() - list.getFooterViewsCount(); i++)
			out.add(((TextView) a.getView(i, null, list).findViewById(R.id.top_film_title)).getText().toString());
		return out;
	}

	/** Taps the video row and returns the intent the tap started. */
	private Intent tapRow(PullToRefreshListView view, int row) {
		ListView list = view.getRefreshableView();
		// Positions count header rows, so the row index is shifted by them; the tap must start the
		// player, which started checks.
		list.performItemClick(null, list.getHeaderViewsCount() + row, 0);
		return started(main, PersonPlayer.class);
	}

	private static Intent started(Activity parent, Class<?> type) {
		// Takes the next started activity off the queue and asserts its class, so each call
		// consumes one start.
		Intent intent = shadowOf(parent).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static VDCVideoInfo videoOf(Intent intent) {
		return (VDCVideoInfo) intent.getSerializableExtra("VideoInfo");
	}

	private static PersonPlayer play(Intent intent) {
		return Robolectric.buildActivity(PersonPlayer.class, intent).setup().get();
	}

	/** A drag down from the top of the list, as a finger does it. */
	private static void pullDown(PullToRefreshListView view) {
		// Dragging 400 pixels downwards from the top.
		drag(view, 400);
	}

	/** A drag up at the end of the list. */
	private static void pullUp(PullToRefreshListView view) {
		ListView list = view.getRefreshableView();
		// Selecting the last row puts the list at its end, so the upward drag is read as load
		// more.
		list.setSelection(list.getCount() - 1);
		view.measure(0, 0);
		drag(view, -400);
	}

	private static void drag(PullToRefreshListView view, float dy) {
		long t = SystemClock.uptimeMillis();
		float y = 300;
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		// With dy 400 the finger goes 300, 500, 700 and lifts at 700; events are 10 ms apart at x
		// 100.
		float[] ys = { y, y + dy / 2, y + dy, y + dy };
		for (int i = 0; i < actions.length; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 100, ys[i], 0));
		idle();
	}

	private void video(int id, String name, int owner, String time, String shared) {
		Map<String, String> v = new LinkedHashMap<String, String>();
		v.put("nVideoID", String.valueOf(id));
		v.put("szVideoName", name);
		v.put("nOwnerID", String.valueOf(owner));
		v.put("szCreateTime", time);
		v.put("szReference", "http://media-bucket.example/video/" + id + ".mp4");
		// "1" shares the video on home and "0" keeps it off.
		v.put("nVideoShare", shared);
		server.state().add("video", v);
	}

	private static VDCVideoInfo cached(int id, String name) {
		// A local video of owner 1 with the nickname shown in the player, used for intent extras
		// and cache rows.
		return new VDCVideoInfo(id, name, 1, "演示用户", "", "", "", "", "", 0, 0, 0, 0, 1, 1, "");
	}

	private void favourite(int customer, int videoId) {
		// A favourite row linking a customer to a video on the server.
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("nCustomerID", String.valueOf(customer));
		f.put("nVideoID", String.valueOf(videoId));
		server.state().add("favourite", f);
	}
}
