/*
 * Drives MainActivity under Robolectric to check how the app starts and how the screen ends. The
 * first test starts the app and visits each of the five tab tags, checking that each tag's
 * fragment is added. It then drains the services the application started and presses back twice:
 * the first press only shows a toast, and the second moves the task back. The second test records
 * the threads alive before setup, so that it can pick out the new threads named Timer-. It then
 * exercises the delayed loading dialog and the progress dialog, and destroys the screen, expecting
 * both dialogs closed and the timer threads ended.
 */
package com.zalneno.inshian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TabHost;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J1: the app starts with its five tabs and services, and back twice leaves. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

	@Test
	public void startsWithFiveTabsAndServicesAndBackTwiceLeaves() {
		// Confirms that the runner built the app's own Application subclass, whose started
		// services are read further down.
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof QLApplication);
		MainActivity main = startMain();

		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// Each fragment is looked up under the same string as its tab tag, and only after idle()
		// has run the tab switch.
		String[] tags = { "favorite", "file", "cloud", "user", "home" };
		for (String tag : tags) {
			assertNotNull(shadowOf(tabs).getSpecByTag(tag));
			tabs.setCurrentTabByTag(tag);
			idle();
			assertEquals(tag, tabs.getCurrentTabTag());
			assertTrue(main.getSupportFragmentManager().findFragmentByTag(tag).isAdded());
		}

		List<String> services = new ArrayList<String>();
		// getNextStartedService removes each intent it returns, so the loop drains the queue and
		// stops at the first null. Only membership is checked afterwards, so the order in which
		// services started does not matter.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			services.add(i.getComponent().getClassName());
		assertTrue(services.contains(OrderService.class.getName()));
		assertTrue(services.contains(upLoadService.class.getName()));

		// The same ACTION_DOWN event is sent twice. The first press must only warn by toast and
		// leave the task in place; the second press moves the task to the back.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再次点击确定退出软件", ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(main).isTaskMovedToBack());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(shadowOf(main).isTaskMovedToBack());
	}

	@Test
	public void orderAlertsComeFromTheAppAloneAndTheScreensDialogsAndTimerEndWithIt() throws Exception {
		// Snapshot of the live threads taken before the screen is built, so the timer threads
		// found after setup are the ones this screen created.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = screen.get();
		idle();
		List<Thread> timers = new ArrayList<Thread>();
		// Timer- is the prefix java.util.Timer gives its threads by default.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (!before.contains(t) && t.getName().startsWith("Timer-"))
				timers.add(t);
		assertFalse(timers.isEmpty());
		// the order action broadcast system-wide, as another app could send it, reaches no alert
		main.sendBroadcast(new Intent(OrderService.ACTION_ORDERSERVICE));
		idle();
		// a loading dialog asked with a delay shows after it, unless dismissed first
		main.showCustomDialog(500);
		main.dismissCostomDialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertNull(ShadowDialog.getLatestDialog());
		// Without a dismiss, the same delay shows the loading dialog once 500 ms of looper time
		// pass.
		main.showCustomDialog(500);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		main.showProgressDialog("请稍候");
		Dialog progress = ShadowDialog.getLatestDialog();

		// finish() comes before the lifecycle calls, so destroy runs for a screen that is leaving;
		// both dialogs must be closed by then.
		main.finish();
		screen.pause().stop().destroy();
		assertFalse(loading.isShowing());
		assertFalse(progress.isShowing());
		// join waits up to 2000 ms per thread, and any timer thread still alive after that fails
		// the test.
		for (Thread t : timers) {
			t.join(2000);
			assertFalse(t.isAlive());
		}
	}
}
