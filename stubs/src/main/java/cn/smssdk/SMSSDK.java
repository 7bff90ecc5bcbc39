// Stand-in for the Mob SMSSDK (SMS code service), written for this project: sends no SMS; the code made for a phone is logged under tag SMSSDK.
package cn.smssdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import android.content.Context;
import android.util.Log;

/**
 * getVerificationCode makes a new 4-digit code for the phone and logs "code for <phone>: <code>";
 * submitVerificationCode checks a code against it (a matching code is used up). Every answer goes
 * to the registered EventHandlers on a worker thread.
 */
public class SMSSDK {
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;

	public interface VerifyCodeReadListener {
		void onReadVerifyCode(String verifyCode);
	}

	private static final List<EventHandler> HANDLERS = new ArrayList<EventHandler>();
	private static final Map<String, String> CODES = new HashMap<String, String>();
	private static final Random RANDOM = new Random();
	private static Context context;

	public static synchronized void initSDK(Context ctx, String appKey, String appSecret) {
		context = ctx;
	}

	public static synchronized void registerEventHandler(EventHandler handler) {
		if (!HANDLERS.contains(handler))
			HANDLERS.add(handler);
	}

	public static synchronized void unregisterAllEventHandler() {
		HANDLERS.clear();
	}

	public static void getVerificationCode(String country, String phone) {
		Object data = null;
		int result = RESULT_COMPLETE;
		if (phone == null || phone.length() == 0) {
			result = RESULT_ERROR;
			data = new IllegalArgumentException("no phone number");
		} else {
			String code = String.format("%04d", RANDOM.nextInt(10000));
			synchronized (SMSSDK.class) {
				CODES.put(phone, code);
			}
			Log.i("SMSSDK", "code for " + phone + ": " + code);
		}
		answer(EVENT_GET_VERIFICATION_CODE, result, data);
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		boolean ok;
		synchronized (SMSSDK.class) {
			ok = code != null && phone != null && code.equals(CODES.get(phone));
			if (ok)
				CODES.remove(phone);
		}
		if (ok) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("country", country);
			data.put("phone", phone);
			answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
		} else
			answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
					new IllegalArgumentException("wrong verification code for " + phone));
	}

	private static void answer(final int event, final int result, final Object data) {
		final List<EventHandler> handlers;
		synchronized (SMSSDK.class) {
			handlers = new ArrayList<EventHandler>(HANDLERS);
		}
		new Thread(new Runnable() {
			public void run() {
				for (EventHandler handler : handlers)
					handler.afterEvent(event, result, data);
			}
		}, "smssdk").start();
	}
}
