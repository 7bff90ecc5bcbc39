/*
 * Drives the two ways an account is created. The first is phone sign-up with an SMS code, followed
 * by the profile screen. The second is WeChat login, where an openid the server does not know
 * leads to the third-party registration screen. The WeChat profile is supplied through system
 * properties named weixin. plus each key, and the @After method clears them so later tests start
 * with no WeChat account. Both tests end by checking the me tab's nickname and the account fields
 * in the server state.
 */
package com.zalneno.inshian.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;

import com.zalneno.inshian.R;
import com.zalneno.inshian.view.user.SignUpActivity;
import com.zalneno.inshian.view.user.personalDetail;
import com.zalneno.inshian.view.user.personalDetailThirdParty;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J3 sign up by phone, J5 WeChat login with first-time registration. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AccountTestBase {

	/**
	 * Keys of the WeChat profile, in the same order as the values j5 assigns to them.
	 */
	private static final String[] WEIXIN = { "openid", "unionid", "nickname", "sex", "province", "city", "headimgurl" };

	@After
	public void signOutOfWeixin() {
		// Runs after every test, failed ones included, so the properties never carry over into the
		// next test.
		for (String key : WEIXIN)
			System.clearProperty("weixin." + key);
	}

	@Test
	public void j3SignUpByPhoneFillsTheProfileAndLogsIn() throws Exception {
		// A number other than PHONE, so it is unregistered and sign-up goes straight to the code.
		String phone = "13900000001";
		View me = meTab();
		me.findViewById(R.id.avatar).performClick();
		tapInDialog(R.id.register);
		SignUpActivity signUp = next(main, SignUpActivity.class);
		type(signUp, R.id.username, phone);
		tap(signUp, R.id.btn_gain_smscode);
		type(signUp, R.id.et_code, smsCode(phone));
		type(signUp, R.id.password, "abcdefg1");
		tap(signUp, R.id.next_btn);
		// The profile screen starts only after the code and password are accepted, so the test
		// waits for a started activity before taking it.
		waitUntil(() -> shadowOf(signUp).peekNextStartedActivity() != null);

		personalDetail detail = next(signUp, personalDetail.class);
		// The account field is filled in asynchronously with the new number.
		waitUntil(() -> phone.equals(text(detail, R.id.account)));
		type(detail, R.id.name_et, "新用户");
		type(detail, R.id.signature_et, "你好");
		type(detail, R.id.email_et, "new@example.com");
		tap(detail, R.id.sex_male);
		tomorrowIsRefused(detail);
		tap(detail, R.id.right_tv);
		// Saving finishes the profile screen; sign-up then finishes back to main.
		back(signUp, detail);
		back(main, signUp);

		waitUntil(() -> "新用户".equals(text(me, R.id.name)));
		Map<String, String> account = account("szTel", phone);
		assertEquals("abcdefg1", account.get("szPassword"));
		assertEquals(phone, account.get("szCustomerName"));
		assertEquals("新用户", account.get("szNickname"));
		assertEquals("new@example.com", account.get("szEmail"));
		// Male is stored as nGender 1.
		assertEquals("1", account.get("nGender"));
	}

	@Test
	public void j5WeixinRegistersFirstWithItsOwnAvatarThenLogsIn() throws Exception {
		View me = meTab();
		me.findViewById(R.id.avatar).performClick();
		tapInDialog(R.id.login_by_wexin_btn);
		// no WeChat account yet: the authorisation fails and its loading dialog closes
		assertEquals("授权错误", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// values[i] pairs with WEIXIN[i]. The sex value 2 is what shows as the female label on the
		// registration screen.
		String[] values = { "wx-1", "union-1", "微信用户", "2", "浙江", "杭州", "http://cloud-images.example/wx.png" };
		for (int i = 0; i < WEIXIN.length; i++)
			System.setProperty("weixin." + WEIXIN[i], values[i]);
		me.findViewById(R.id.avatar).performClick();
		tapInDialog(R.id.login_by_wexin_btn);
		// Not registered yet: the server refuses the WeChat account and registration opens.
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		personalDetailThirdParty third = next(main, personalDetailThirdParty.class);
		assertEquals("微信用户", text(third, R.id.name_et));
		assertEquals("女", text(third, R.id.sex_et));

		// storage that cannot take the photo's file says so
		File pictures = third.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// A plain file takes the place of the pictures folder. The assertion makes sure the swap
		// really happened, so the storage toast below cannot pass by chance.
		assertTrue(pictures.delete() && pictures.createNewFile());
		tap(third, R.id.avatar_lt);
		tapInDialog(R.id.take_photo);
		assertEquals("存储空间不足", ShadowToast.getTextOfLatestToast());

		File picture = Files.createTempFile("avatar", ".png").toFile();
		Files.write(picture.toPath(), new byte[] { 1, 2, 3 });
		tap(third, R.id.avatar_lt);
		tapInDialog(R.id.select_picture);
		Intent gallery = shadowOf(third).getNextStartedActivity();
		// The gallery is opened with the action action_pick, and its result hands back the file
		// path under single_path.
		assertEquals("action_pick", gallery.getAction());
		shadowOf(third).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().putExtra("single_path", picture.getPath()));
		// The avatar key uses the openid wx-1, because no customer id exists yet for the account.
		String key = "zalneno/sysres/userheaderimage/wx-1.png";
		File stored = new File(ossRoot, "zalneno-image/" + key);
		// the upload's result reaches the screen once its worker is done
		waitUntil(() -> stored.isFile() && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		idle();
		type(third, R.id.name_et, "小微");
		// The location is changed after the upload, so the saved account must hold both the
		// uploaded avatar and the new province and city.
		chooseGuangzhou(third);
		tap(third, R.id.right_tv);
		back(main, third);

		waitUntil(() -> "小微".equals(text(me, R.id.name)));
		Map<String, String> account = account("szOpenID", "wx-1");
		assertEquals("http://media-bucket.example/" + key, account.get("szAcatar"));
		assertEquals("小微", account.get("szNickname"));
		assertEquals("广东", account.get("szLocationProvince"));
		assertEquals("广州", account.get("szLocationCity"));
		// login_env 1 together with is_login true is the saved login that LoginTest uses to log in
		// again by openid.
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt("login_env", 0));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("is_login", false));
	}
}
