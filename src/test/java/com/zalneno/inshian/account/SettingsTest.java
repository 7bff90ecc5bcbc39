/*
 * Covers what the settings screen leads to while logged in: logging out, editing and saving the
 * profile, a profile that never loaded, a new avatar from the gallery, the terms and instructions
 * screens, clearing the image caches, and sending feedback. Tests reach these screens through
 * AccountTestBase. Where saving is asynchronous they wait for the screen to finish, then check the
 * latest toast and the fields the server state holds for the account.
 */
package com.zalneno.inshian.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalneno.inshian.R;
import com.zalneno.inshian.UserFragment;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.VDCSession;
import com.zalneno.inshian.view.user.InstructionActivity;
import com.zalneno.inshian.view.user.SettingActivity;
import com.zalneno.inshian.view.user.SuggestionActivity;
import com.zalneno.inshian.view.user.TermActivity;
import com.zalneno.inshian.view.user.UserInfoActivity;
import com.zalneno.inshian.widget.province.widget.WheelView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J7 log out, J8 edit the profile, J9 terms, instructions and cache, J10 feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AccountTestBase {

	@Test
	public void j7LogOutLeavesTheMeTabLoggedOut() throws Exception {
		SettingActivity settings = settings();
		// Logging out goes through a confirm dialog. back then returns to main, whose me tab must
		// show the logged-out name and the access row again.
		tap(settings, R.id.logout);
		tapInDialog(R.id.dialog_logout);
		back(main, settings);
		View me = ((UserFragment) main.getSupportFragmentManager().findFragmentByTag("user")).getView();
		assertEquals("未登录", text(me, R.id.name));
		assertEquals(View.VISIBLE, me.findViewById(R.id.access_rt).getVisibility());
		assertNull(InShianManager.getInstance().getVDCSession());
		// Because the default is true, only an is_login key actually written as false passes this
		// check; a removed key would not.
		assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("is_login", true));
	}

	@Test
	public void j8EditsTheProfile() throws Exception {
		UserInfoActivity info = profile();
		type(info, R.id.name_et, "小明");
		tap(info, R.id.sex_female);
		// Confirms that a future birthday leaves the field unchanged before a real date is picked.
		tomorrowIsRefused(info);
		tap(info, R.id.date_et);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((WheelView) picker.findViewById(R.id.wheel_month)).setCurrentItem(6);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("1990-07-20", text(info, R.id.date_et));
		chooseGuangzhou(info);
		assertEquals("广东-广州", text(info, R.id.address_et));
		type(info, R.id.signature_et, "天天向上");
		type(info, R.id.email_et, "xm@example.com");
		tap(info, R.id.right_tv);
		waitUntil(info::isFinishing);

		assertEquals("用户信息修改成功", ShadowToast.getTextOfLatestToast());
		Map<String, String> account = account("nCustomerID", "1");
		assertEquals("小明", account.get("szNickname"));
		// Female is stored as nGender 2; SignUpTest expects male as 1.
		assertEquals("2", account.get("nGender"));
		assertEquals("7", account.get("nBirthdayM"));
		assertEquals("广东", account.get("szLocationProvince"));
		assertEquals("广州", account.get("szLocationCity"));
		assertEquals("天天向上", account.get("szSignature"));
		assertEquals("xm@example.com", account.get("szEmail"));
	}

	@Test
	public void profileThatDidNotLoadSavesNothing() throws Exception {
		// a refused session and no saved login: the profile never loads
		InShianManager.getInstance().setVDCSession(new VDCSession(99, 1, "stale", "inshian", "1/"));
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// Waits until the failed profile load has run its course, so that the save tap meets a
		// profile that never loaded and the screen must stay open.
		waitUntil(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		idle();
		tap(info, R.id.right_tv);
		assertFalse(info.isFinishing());
	}

	@Test
	public void avatarFromTheGalleryIsUploadedThenSaved() throws Exception {
		UserInfoActivity info = profile();
		type(info, R.id.email_et, "demo@example.com");
		tap(info, R.id.avatar_lt);
		tapInDialog(R.id.select_picture);
		Intent gallery = shadowOf(info).getNextStartedActivity();
		// The content does not matter; the screen only needs a real file at the path returned
		// under single_path.
		File picture = Files.createTempFile("avatar", ".png").toFile();
		Files.write(picture.toPath(), new byte[] { 7, 7, 7 });
		// receiveResult answers the gallery intent with the file path. Without any further tap,
		// the screen uploads the file, saves the profile and finishes.
		shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("single_path", picture.getPath()));
		waitUntil(info::isFinishing);

		// The object key is built from customer id 1 and .png. The saved avatar field holds the
		// media bucket URL followed by the same key.
		String key = "zalneno/sysres/userheaderimage/1.png";
		assertTrue(new File(ossRoot, "zalneno-image/" + key).isFile());
		assertEquals("http://media-bucket.example/" + key, account("nCustomerID", "1").get("szAcatar"));
	}

	@Test
	public void j9TermsInstructionsAndCleanCache() throws Exception {
		SettingActivity settings = settings();
		tap(settings, R.id.server_terms);
		TermActivity terms = next(settings, TermActivity.class);
		// Only a word of each text is checked, so the test does not depend on the rest of the
		// wording.
		assertTrue(terms.getString(R.string.term_text).contains("条款"));
		// The left image button closes the terms screen.
		tap(terms, R.id.imgbtn_left);
		assertTrue(terms.isFinishing());
		tap(settings, R.id.instructions);
		assertTrue(next(settings, InstructionActivity.class).getString(R.string.instruction_text).contains("制作"));

		ImageLoader loader = ImageLoader.getInstance();
		// One entry goes into the memory cache and one into the disk cache, so clearing each of
		// them can be seen.
		loader.getMemoryCache().put("http://cloud-images.example/a.png", Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
		loader.getDiskCache().save("http://cloud-images.example/a.png", new ByteArrayInputStream(new byte[] { 1 }), null);
		tap(settings, R.id.clean_cache);
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		assertTrue(loader.getMemoryCache().keys().isEmpty());
		assertNull(loader.getDiskCache().get("http://cloud-images.example/a.png"));
	}

	@Test
	public void j10SendsFeedback() throws Exception {
		SettingActivity settings = settings();
		tap(settings, R.id.suggestion);
		SuggestionActivity suggestion = next(settings, SuggestionActivity.class);
		type(suggestion, R.id.suggestion_et, "希望增加更多音乐");
		type(suggestion, R.id.contact_et, "13800000000");
		tap(suggestion, R.id.right_tv);
		waitUntil(suggestion::isFinishing);
		assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
		// Reads the first feedback entry in the server state. The contact key szCOntact must be
		// matched exactly as it is spelled.
		Map<String, String> feedback = server.state().feedback().get(0);
		assertEquals("希望增加更多音乐", feedback.get("szContent"));
		assertEquals("13800000000", feedback.get("szCOntact"));
	}
}
