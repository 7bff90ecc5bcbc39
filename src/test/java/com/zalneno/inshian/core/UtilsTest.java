/*
 * Writes files under ossRoot in bucket "bkt" and lists them back through OssUntils.view_Folder and
 * OssUntils.sort. It checks the listing order, the keys, names, types and sizes of the returned
 * rows. It also checks the helpers that derive a parent folder or a display name from a key. A
 * second test checks that StringUtils.deleteString turns SOAP's "anyType{}" and null into "" and
 * leaves other values unchanged.
 */
package com.zalneno.inshian.core;

import static org.junit.Assert.assertEquals;

import com.alibaba.sdk.android.oss.model.ListObjectOption;
import com.zalneno.inshian.AppTestBase;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.VDCSession;
import com.zalneno.inshian.model.cloud;
import com.zalneno.inshian.utils.OssUntils;
import com.zalneno.inshian.utils.StringUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * OssUntils' listing order and key arithmetic on a real listing of the OSS replacement, and the
 * rule that turns SOAP's empty value into "".
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest extends AppTestBase {

	private static final String ROOT = "7/";

	private void put(String key, String text) throws Exception {
		// The bucket directory "bkt" matches the session's bucket, and the parent folders are
		// created so nested keys like "7/a/x.png" can be written.
		File f = new File(ossRoot, "bkt/" + key);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private ArrayList<cloud> list(String prefix) {
		ListObjectOption opt = new ListObjectOption();
		opt.setMaxKeys(100);
		opt.setPrefix(prefix);
		// The "/" delimiter limits a listing to one level, with each subfolder returned as a
		// single prefix row such as "7/a/".
		opt.setDelimiter("/");
		return OssUntils.sort(OssUntils.view_Folder(opt));
	}

	@Test
	public void listingSortsFoldersFirstAndKeysGiveParentsAndNames() throws Exception {
		InShianManager.getInstance().setVDCSession(new VDCSession(1, 7, "k", "bkt", ROOT));
		put("7/v.mp4", "video");
		put("7/doc.txt", "t");
		put("7/CLIP.MOV", "mov");
		put("7/a/x.png", "png");
		put("7/系统文件夹/version", "1");
		// An empty directory still has to appear as the folder "7/b/".
		new File(ossRoot, "bkt/7/b").mkdirs();

		ArrayList<cloud> root = list(ROOT);
		// Folders come first, then the files; type 0 marks a folder, the .MOV and .mp4 files are
		// 1, .txt is 3, and .png is 2 below.
		String[] keys = { "7/a/", "7/b/", "7/系统文件夹/", "7/CLIP.MOV", "7/doc.txt", "7/v.mp4" };
		String[] names = { "a/", "b/", "系统文件夹/", "CLIP.MOV", "doc.txt", "v.mp4" };
		int[] types = { 0, 0, 0, 1, 3, 1 };
		assertEquals(keys.length, root.size());
		for (int i = 0; i < keys.length; i++) {
			assertEquals(keys[i], root.get(i).getObjectkey());
			assertEquals(names[i], root.get(i).getFilename());
			assertEquals(types[i], root.get(i).getType());
		}
		// The size is the byte length of "video", which is 5.
		assertEquals(Long.valueOf(5), root.get(5).getFilesize());

		ArrayList<cloud> a = list("7/a/");
		assertEquals(1, a.size());
		String file = a.get(0).getObjectkey();
		assertEquals("7/a/x.png", file);
		assertEquals(2, a.get(0).getType());

		String folder = root.get(0).getObjectkey();
		// the way up from a folder, and the folder a file lies in
		assertEquals(ROOT, OssUntils.getBacknumSubStr(folder, 2));
		assertEquals(ROOT, OssUntils.getupStr(folder, 2) + "/");
		assertEquals(folder, OssUntils.getBacknumSubStr(file, 1));
		// Two levels up from the root key "7/" is the empty string.
		assertEquals("", OssUntils.getBacknumSubStr(ROOT, 2));
		// names shown for the current folder and for a file
		assertEquals("a", OssUntils.getSubStr(folder, 2));
		assertEquals("7", OssUntils.getSubStr(ROOT, 2));
		assertEquals("x.png", OssUntils.getSubStr(file, 1));
		// gettyped returns 0 for a folder key, matching the type in the listing.
		assertEquals(0, OssUntils.gettyped(folder));
	}

	@Test
	public void soapsEmptyValueBecomesEmptyAndNumbersStayParseable() {
		assertEquals("", StringUtils.deleteString("anyType{}"));
		assertEquals("", StringUtils.deleteString(null));
		// A plain number passes through unchanged, so it still parses as an int.
		assertEquals(42, Integer.parseInt(StringUtils.deleteString("42")));
	}
}
