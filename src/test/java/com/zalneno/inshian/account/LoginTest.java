/*
 * Runs the login journeys against the server state held by AppTestBase. They cover logging in from
 * the me tab, refused passwords and cancelled logins, resetting a password by SMS code, and the
 * ways a missing, lost or refused session is restored. Tests force a session to be missing or
 * stale by setting or clearing InShianManager directly, while the saved login lives in default
 * SharedPreferences. After the screens have run, each test waits on the shared session, the me
 * tab's video rows or the latest toast.
 */
package com.zalneno.inshian.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TabHost;

import com.zalneno.inshian.MainActivity;
import com.zalneno.inshian.R;
import com.zalneno.inshian.manager.InShianManager;
import com.zalneno.inshian.model.VDCSession;
import com.zalneno.inshian.view.user.LoginActivity;
import com.zalneno.inshian.view.user.SignUpActivity;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J2 log in, J4 reset the password, J6 automatic re-login, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestBase {

	@Test
	public void j2LogInFromTheMeTabShowsNicknameAndVideos() throws Exception {
		// The me tab starts logged out. Tapping the avatar opens the login dialog, and its login
		// button starts LoginActivity.
		View me = meTab();
		assertEquals("未登录", text(me, R.id.name));
		me.findViewById(R.id.avatar).performClick();
		tapInDialog(R.id.login_btn);
		LoginActivity login = next(main, LoginActivity.class);
		type(login, R.id.username, PHONE);
		type(login, R.id.password, PASSWORD);
		tap(login, R.id.login_btn);
		// back returns from the finished login screen to main. The video list loads
		// asynchronously, so the test waits for two rows rather than asserting at once.
		back(main, login);

		waitUntil(() -> videoRows(me) == 2);
		assertEquals("演示用户", text(me, R.id.name));
		assertEquals("随手拍，随手做", text(me, R.id.signture));
		// Customer 1 is the account that PHONE logs in to; SettingsTest reads the same account by
		// nCustomerID 1.
		assertEquals(1, InShianManager.getInstance().getVDCSession().getnCustomerID());
		// the list's header row holds the add button, which opens the create tab
		me.findViewById(R.id.list_add_iv).performClick();
		assertEquals("file", ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
	}

	@Test
	public void missingSessionLogsInAgainAndTheMeTabSurvivesRecreation() throws Exception {
		logIn();
		// Clearing the session after a successful login leaves the saved login but no session, so
		// the new main screen has to log in again by itself before the me tab can list its videos.
		InShianManager.getInstance().setVDCSession(null);
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		TabHost tabs = (TabHost) app.get().findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("user");
		idle();
		View me = app.get().getSupportFragmentManager().findFragmentByTag("user").getView();
		waitUntil(() -> videoRows(me) == 2);
		assertEquals(1, InShianManager.getInstance().getVDCSession().getnCustomerID());

		// recreated on another tab, the me tab is attached without its view and asks for its videos
		tabs.setCurrentTabByTag("home");
		idle();
		app.recreate();
		// getActiveCount reports running tasks on AsyncTask's shared pool. Zero means the requests
		// started by the recreation have ended, and idle() then delivers their results.
		waitUntil(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		idle();
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, PHONE);
		type(login, R.id.password, "wrong-password");
		tap(login, R.id.login_btn);
		// The refusal is seen only through the toast; the screen must stay open and no session may
		// be stored.
		waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(InShianManager.getInstance().getVDCSession());

		// cancelling the progress dialog stops a login under way
		type(login, R.id.password, PASSWORD);
		login.findViewById(R.id.login_btn).performClick();
		// The progress dialog from the click is cancelled at once, with no idle() in between, so
		// the cancel meets the login while it is still being handled.
		ShadowDialog.getLatestDialog().cancel();
		waitUntil(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
		idle();
		// Even though the password is now correct, a cancelled login must neither close the screen
		// nor store a session.
		assertFalse(login.isFinishing());
		assertNull(InShianManager.getInstance().getVDCSession());
	}

	@Test
	public void j4ResetPasswordWithSmsCodeThenLogsInWithIt() throws Exception {
		View me = meTab();
		me.findViewById(R.id.avatar).performClick();
		tapInDialog(R.id.login_btn);
		LoginActivity login = next(main, LoginActivity.class);
		tap(login, R.id.forgetpwd);
		SignUpActivity reset = next(login, SignUpActivity.class);
		type(reset, R.id.username, PHONE);
		// PHONE is already registered, so asking for a code brings up an alert whose negative
		// button takes the reset path.
		tap(reset, R.id.btn_gain_smscode);
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog registered = ShadowAlertDialog.getLatestAlertDialog();
		registered.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 重置密码
		// smsCode waits for the SMSSDK log line that carries the code for this phone.
		type(reset, R.id.et_code, smsCode(PHONE));
		type(reset, R.id.password, "7654321new");
		tap(reset, R.id.next_btn);
		// Once the reset succeeds, the reset screen finishes back to login, and login is then
		// closed back to main.
		back(login, reset);
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		back(main, login);

		// The me tab logs in again with the saved new password.
		waitUntil(() -> InShianManager.getInstance().getVDCSession() != null && videoRows(me) == 2);
		waitUntil(() -> "演示用户".equals(text(me, R.id.name)));
		assertEquals("7654321new", account("szTel", PHONE).get("szPassword"));
	}

	@Test
	public void wrongSmsCodeIsRefused() throws Exception {
		SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
		type(signUp, R.id.username, "13900000009");
		tap(signUp, R.id.btn_gain_smscode);
		String code = smsCode("13900000009");
		// Picks a code that is certain to differ from the real one, whatever the real one is.
		type(signUp, R.id.et_code, code.equals("0000") ? "1111" : "0000");
		type(signUp, R.id.password, "abcdefg1");
		tap(signUp, R.id.next_btn);
		waitUntil(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));
		// the right code with angle brackets in the password
		type(signUp, R.id.et_code, code);
		// With the right code, a password containing angle brackets fails the format check. As a
		// result no next screen starts and no account exists for the number.
		type(signUp, R.id.password, "abc<def>1");
		tap(signUp, R.id.next_btn);
		waitUntil(() -> "密码为空或格式不正确".equals(ShadowToast.getTextOfLatestToast()));
		idle();
		assertNull(shadowOf(signUp).getNextStartedActivity());
		assertNull(account("szTel", "13900000009"));
	}

	@Test
	public void j6LostSessionIsRestoredOnResume() throws Exception {
		// With a saved login, the screen is stopped, the manager is cleared and the screen is
		// restarted; resume must then restore both the session and the user info.
		logIn();
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		app.pause().stop();
		InShianManager.getInstance().clear();
		app.restart().resume();
		waitUntil(() -> InShianManager.getInstance().getUserInfo() != null);
		assertEquals(1, InShianManager.getInstance().getVDCSession().getnCustomerID());
		assertEquals("演示用户", InShianManager.getInstance().getUserInfo().getSzNickname());
	}

	@Test
	public void weixinAccountIsLoggedInAgainByItsOpenid() throws Exception {
		// Adds account 7, which has only an openid, and saves a login with login_env 1, the value
		// the WeChat journey in SignUpTest stores. Re-login must therefore go by openid and
		// unionid.
		server.state().add("account", new HashMap<>(Collections.singletonMap("nCustomerID", "7")))
				.put("szOpenID", "wx-7");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("is_login", true).putInt("login_env", 1).putString("openid", "wx-7")
				.putString("unionid", "union-7").commit();
		// The stale session for customer 7 is set before the screen starts. Clearing the manager
		// while the screen is stopped then forces the re-login.
		InShianManager.getInstance().setVDCSession(new VDCSession(99, 7, "stale", "inshian", "7/"));
		ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		app.pause().stop();
		InShianManager.getInstance().clear();
		app.restart().resume();
		waitUntil(() -> InShianManager.getInstance().getUserInfo() != null);
		assertEquals(7, InShianManager.getInstance().getVDCSession().getnCustomerID());
	}

	@Test
	public void refusedSessionLogsInAgainAndReloadsTheList() throws Exception {
		// rememberLogin saves PHONE and PASSWORD as the login, while the stale key makes the
		// server refuse the session the me tab starts with.
		rememberLogin(PHONE, PASSWORD);
		InShianManager.getInstance().setVDCSession(new VDCSession(99, 1, "stale", "inshian", "1/"));
		View me = meTab();
		waitUntil(() -> videoRows(me) == 2);
		VDCSession renewed = InShianManager.getInstance().getVDCSession();
		assertNotNull(renewed);
		// The list can only reach two rows after a fresh key replaces the stale one. The saved
		// user name must still be the phone.
		assertFalse("stale".equals(renewed.getSzKey()));
		assertEquals(PHONE, PreferenceManager.getDefaultSharedPreferences(main).getString("user_name", null));
	}
}
