package com.zalneno.inshian;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app as Android does (QLApplication, then MainActivity) against the server
 * stand-in on this machine, and writes its first screen to target/screens/main.png.
 * Run it with: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestBase {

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
