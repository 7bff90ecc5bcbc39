package com.zalneno.inshian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J1: the app starts with its five tabs and services, and back twice leaves. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestBase {

	@Test
	public void startsWithFiveTabsAndServicesAndBackTwiceLeaves() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof QLApplication);
		MainActivity main = startMain();

		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		String[] tags = { "favorite", "file", "cloud", "user", "home" };
		for (String tag : tags) {
			assertNotNull(shadowOf(tabs).getSpecByTag(tag));
			tabs.setCurrentTabByTag(tag);
			idle();
			assertEquals(tag, tabs.getCurrentTabTag());
			assertTrue(main.getSupportFragmentManager().findFragmentByTag(tag).isAdded());
		}

		List<String> services = new ArrayList<String>();
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null;)
			services.add(i.getComponent().getClassName());
		assertTrue(services.contains(OrderService.class.getName()));
		assertTrue(services.contains(upLoadService.class.getName()));

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再次点击确定退出软件", ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(main).isTaskMovedToBack());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(shadowOf(main).isTaskMovedToBack());
	}
}
