package com.zalneno.inshian;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TabHost;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The start: runs the app as Android does (QLApplication, then MainActivity) against the server
 * stand-in on this machine, and writes its first screen to target/screens/main.png.
 * Run it with: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { AppLauncher.RealTabHost.class, AppLauncher.RealTabSpec.class })
public class AppLauncher extends AppTestBase {

	/** Robolectric's own TabHost shadow keeps the tabs' indicators off the screen: draw the real ones. */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Test
	public void start() throws Exception {
		MainActivity main = startMain();
		final long end = System.currentTimeMillis() + 3000;
		waitUntil(() -> System.currentTimeMillis() > end);
		View root = main.getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		File out = new File("target/screens/main.png");
		out.getParentFile().mkdirs();
		FileOutputStream png = new FileOutputStream(out);
		screen.compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		System.out.println("first screen written to " + out.getAbsolutePath());
	}
}
