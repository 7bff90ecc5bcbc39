package com.zalneno.inshian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.zalneno.inshian.manager.InShianManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLConnection;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.SoapServer;

/**
 * Every test runs against a fresh server stand-in (reached through the proxy settings, as the
 * app's fixed address is never called), a fresh OSS folder and the clean database Robolectric
 * gives each test.
 */
public abstract class AppTestBase {

	/** The seeded account (stubs/src/main/resources/server/seed.txt). */
	protected static final String PHONE = "13800000000";
	protected static final String PASSWORD = "1234567";

	protected SoapServer server;
	protected File ossRoot;

	@Before
	public void startServer() throws Exception {
		server = SoapServer.start(0, null);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		ossRoot = Files.createTempDirectory("oss").toFile();
		System.setProperty("oss.root", ossRoot.getPath());
		InShianManager.getInstance().clear();
		// screens of earlier tests stay registered with the app's event bus: start with a new one
		Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Saves the account as the login screen does, so that the app logs itself in. */
	protected void rememberLogin(String phone, String password) {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("is_login", true).putInt("login_env", 0)
				.putString("user_name", phone).putString("user_password", password).commit();
	}

	/** Starts the app as the launcher does and waits for the first answers. */
	protected MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	/** Runs what the main looper holds. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background work post to the main looper until the condition holds (10 s at most). */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(50);
		}
	}

	/** The screen that parent started last, created from its intent (taken off the started list). */
	protected static <T extends Activity> T next(Activity parent, Class<T> type) {
		Intent intent = shadowOf(parent).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the child to finish and hands its result to the parent that started it. */
	protected static void back(Activity parent, Activity child) throws Exception {
		waitUntil(child::isFinishing);
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
				shadowOf(child).getResultIntent());
		idle();
	}

	/** The text of a TextView in an activity or a view. */
	protected static String text(Object root, int id) {
		View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	protected static void mediaStore(List<String> pictures, List<String> videos) {
		Media.pictures = pictures;
		Media.videos = videos;
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
	}

	/**
	 * The device's media store: the pictures and videos the gallery reads, each with the MIME type of
	 * its name, which a query's arguments choose; a scanned file keeps its file URI.
	 */
	public static class Media extends ContentProvider {
		static List<String> pictures, videos;
		/** What the app registered last. */
		public static ContentValues inserted;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection != null ? projection : new String[] { MediaStore.Images.Media.DATA });
			for (String path : uri.getPath().contains("video") ? videos : pictures)
				if (args == null || Arrays.asList(args).contains(URLConnection.guessContentTypeFromName(path)))
					c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			inserted = values;
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
