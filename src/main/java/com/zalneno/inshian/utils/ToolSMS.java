/*
 * Wraps the SMSSDK verification flow. initSDK registers the one shared eventHandler,
 * getVerificationCode sends a code to a +86 number, and submitVerificationCode stores the listener
 * and then asks the SDK to check the code. Results arrive in afterEvent on an SDK thread and are
 * posted to the main thread. release clears the listener and unregisters all handlers.
 */
package com.zalneno.inshian.utils;

import android.os.Handler;
import android.os.Looper;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.zalneno.inshian.QLApplication;

/**
 * 短信验证码：发送验证码、提交验证码。SDK在工作线程回调，结果转到主线程交给IValidateSMSCode
 */
public class ToolSMS {

	public static final String APPKEY = "inshian-sms-appkey";
	public static final String APPSECRET = "inshian-sms-appsecret";
	/** 国家代码，只支持中国大陆手机号 */
	private static final String COUNTRY = "86";

	/**
	 * Only one pending listener is kept: a second submit replaces the first, and release sets it
	 * to null.
	 */
	private static IValidateSMSCode validateListener;

	private static final EventHandler eventHandler = new EventHandler() {
		@Override
		public void afterEvent(int event, final int result, final Object data) {
			if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
				// Copied into a local, so a release after this point still lets the result reach
				// the listener it was meant for.
				final IValidateSMSCode listener = validateListener;
				if (listener == null)
					return;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (result == SMSSDK.RESULT_COMPLETE) {
							listener.onSucced();
						} else {
							// Data that is not a Throwable is wrapped with its text, so onFailed
							// always receives a Throwable.
							listener.onFailed(data instanceof Throwable ? (Throwable) data
									: new Throwable(String.valueOf(data)));
						}
					}
				});
			} else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE && result != SMSSDK.RESULT_COMPLETE) {
				// Failed sends are only logged, and no listener is told about them.
				MLog.e("ToolSMS", "getVerificationCode failed: " + data);
			}
		}
	};

	/**
	 * 初始化SDK并注册回调，重复调用只注册一次
	 */
	public static void initSDK(String appKey, String appSecret) {
		SMSSDK.initSDK(QLApplication.getsInstance(), appKey, appSecret);
		// Unregistering first means repeated init calls leave exactly one registered handler.
		SMSSDK.unregisterAllEventHandler();
		SMSSDK.registerEventHandler(eventHandler);
	}

	/**
	 * 给手机号发送验证码
	 */
	public static void getVerificationCode(String phone) {
		SMSSDK.getVerificationCode(COUNTRY, phone);
	}

	/**
	 * 提交验证码，结果在主线程回调listener
	 */
	public static void submitVerificationCode(String phone, String code, IValidateSMSCode listener) {
		validateListener = listener;
		SMSSDK.submitVerificationCode(COUNTRY, phone, code);
	}

	/**
	 * 注销回调，不再接收SDK结果
	 */
	public static void release() {
		validateListener = null;
		SMSSDK.unregisterAllEventHandler();
	}

	public interface IValidateSMSCode {
		void onSucced();

		void onFailed(Throwable throwable);
	}
}
