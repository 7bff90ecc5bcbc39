package com.zalneno.inshian.account;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zalneno.inshian.AppTestBase;
import com.zalneno.inshian.MainActivity;
import com.zalneno.inshian.R;
import com.zalneno.inshian.UserFragment;
import com.zalneno.inshian.view.user.LoginActivity;
import com.zalneno.inshian.view.user.SettingActivity;
import com.zalneno.inshian.view.user.UserInfoActivity;
import com.zalneno.inshian.widget.province.activity.ProvinceActivity;
import com.zalneno.inshian.widget.province.widget.WheelView;
import com.zalneno.inshian.widget.pullrefreshview.PullToRefreshListView;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The moves the account tests share: the me tab, its dialogs, child screens and their results. */
public abstract class AccountTestBase extends AppTestBase {

	protected MainActivity main;

	/** Starts the app and opens the me tab. */
	protected View meTab() {
		main = startMain();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("user");
		idle();
		return ((UserFragment) main.getSupportFragmentManager().findFragmentByTag("user")).getView();
	}

	/** Taps a button of the dialog shown last (login, logout and avatar sheets). */
	protected static void tapInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Logged in, the settings screen opens the profile, filled from the server. */
	protected UserInfoActivity profile() throws Exception {
		SettingActivity settings = settings();
		tap(settings, R.id.user_info);
		UserInfoActivity info = next(settings, UserInfoActivity.class);
		waitUntil(() -> "演示用户".equals(text(info, R.id.name_et)));
		return info;
	}

	/** Chooses 广东-广州 on the profile's province screen. */
	protected static void chooseGuangzhou(Activity profile) throws Exception {
		tap(profile, R.id.address_et);
		ProvinceActivity province = next(profile, ProvinceActivity.class);
		((WheelView) province.findViewById(R.id.wheel_province)).setCurrentItem(19);
		tap(province, R.id.btn_province_ok);
		back(profile, province);
	}

	/** Picks tomorrow on the birthday wheel and checks that the field keeps its text. */
	protected static void tomorrowIsRefused(Activity profile) {
		String before = text(profile, R.id.date_et);
		tap(profile, R.id.date_et);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		((WheelView) picker.findViewById(R.id.wheel_year)).setCurrentItem(tomorrow.get(Calendar.YEAR) - 1900);
		((WheelView) picker.findViewById(R.id.wheel_month)).setCurrentItem(tomorrow.get(Calendar.MONTH));
		((WheelView) picker.findViewById(R.id.wheel_day)).setCurrentItem(tomorrow.get(Calendar.DAY_OF_MONTH) - 1);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(before, text(profile, R.id.date_et));
	}

	/** The videos the me tab lists (its header row left out). */
	protected static int videoRows(View me) {
		ListView list = ((PullToRefreshListView) me.findViewById(R.id.list)).getRefreshableView();
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	/** The last SMS code the SMS stand-in made for the phone. */
	protected static String smsCode(String phone) throws Exception {
		String prefix = "code for " + phone + ": ";
		waitUntil(() -> lastLog(prefix) != null);
		return lastLog(prefix).substring(prefix.length());
	}

	private static String lastLog(String prefix) {
		String found = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK"))
			if (item.msg.startsWith(prefix))
				found = item.msg;
		return found;
	}

	/** Logs in with the seeded account through the login screen. */
	protected static void logIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.username, PHONE);
		type(login, R.id.password, PASSWORD);
		tap(login, R.id.login_btn);
		waitUntil(login::isFinishing);
	}

	/** Logged in, the me tab's settings button opens the settings screen. */
	protected SettingActivity settings() throws Exception {
		logIn();
		View me = meTab();
		me.findViewById(R.id.imgbtn_right).performClick();
		return next(main, SettingActivity.class);
	}

	protected Map<String, String> account(String key, String value) {
		List<Map<String, String>> accounts = server.state().accounts();
		for (Map<String, String> a : accounts)
			if (value.equals(a.get(key)))
				return a;
		return null;
	}
}
