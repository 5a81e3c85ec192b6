package com.aldenex.modules.registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

import core.OtpListener;

/**
 * Hands each incoming text message (sender and full body, parts joined) to the code screen,
 * which registers this receiver for SMS_RECEIVED while it is open.
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "SMSBroadcastReceiver";
	private final OtpListener listener;

	public SMSBroadcastReceiver(OtpListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
			return;
		}
		SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
		if (parts == null || parts.length == 0 || parts[0] == null) {
			return;
		}
		StringBuilder body = new StringBuilder();
		for (SmsMessage part : parts) {
			if (part != null && part.getMessageBody() != null) {
				body.append(part.getMessageBody());
			}
		}
		try {
			listener.onSmsReceived(parts[0].getOriginatingAddress(), body.toString());
		} catch (IllegalAccessException | NoSuchFieldException e) {
			Log.e(TAG, "Message not handled", e);
		}
	}
}
