// Stand-in for the Mob SMSSDK (SMS code service), written for this project: reads a verification code from an incoming SMS broadcast.
package cn.smssdk;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SmsMessage;

/** For android.provider.Telephony.SMS_RECEIVED: hands the first 4- to 6-digit number of a message to the listener. */
public class SMSReceiver extends BroadcastReceiver {
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");
	private final SMSSDK.VerifyCodeReadListener listener;

	public SMSReceiver(SMSSDK.VerifyCodeReadListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Object[] pdus = intent.getExtras() == null ? null : (Object[]) intent.getExtras().get("pdus");
		if (pdus == null)
			return;
		String format = intent.getStringExtra("format");
		for (Object pdu : pdus) {
			SmsMessage sms = Build.VERSION.SDK_INT >= 23 && format != null
					? SmsMessage.createFromPdu((byte[]) pdu, format) : SmsMessage.createFromPdu((byte[]) pdu);
			String body = sms == null ? null : sms.getMessageBody();
			Matcher m = body == null ? null : CODE.matcher(body);
			if (m != null && m.find()) {
				listener.onReadVerifyCode(m.group());
				return;
			}
		}
	}
}
