package com.aldenex.modules.registration;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.Telephony;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SMSBroadcastReceiverTest {

	/** A text in two parts reaches the code screen as one body with its sender. */
	@Test
	public void handsSenderAndWholeBodyToTheListener() {
		final String[] got = new String[2];
		SMSBroadcastReceiver receiver = new SMSBroadcastReceiver((from, body) -> {
			got[0] = from;
			got[1] = body;
		});
		Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
		sms.putExtra("pdus", new Object[] { deliverPdu("Your Demo code is "), deliverPdu("482913") });
		sms.putExtra("format", "3gpp");
		receiver.onReceive(RuntimeEnvironment.getApplication(), sms);
		assertEquals("+15551234567", got[0]);
		assertEquals("Your Demo code is 482913", got[1]);
	}

	/** GSM SMS-DELIVER from +15551234567, text in UCS-2. */
	private static byte[] deliverPdu(String text) {
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		int[] head = { 0x00, 0x04, 11, 0x91, 0x51, 0x55, 0x21, 0x43, 0x65, 0xF7, 0x00, 0x08,
				0x52, 0x10, 0x72, 0x21, 0x43, 0x65, 0x00, body.length };
		for (int b : head) {
			pdu.write(b);
		}
		pdu.write(body, 0, body.length);
		return pdu.toByteArray();
	}
}
