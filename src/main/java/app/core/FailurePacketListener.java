package app.core;

import android.util.Log;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.sasl.SASLMechanism;

/**
 * Logs the SASL failures the server sends, with their condition (e.g. not-authorized); the
 * connection thread itself answers a failed login by sending the user back to the welcome screen.
 */
public final class FailurePacketListener implements PacketListener {

	private static final String TAG = "FailurePacketListener";
	private static FailurePacketListener instance;

	private FailurePacketListener() {
	}

	public static synchronized FailurePacketListener getInstance() {
		if (instance == null) {
			instance = new FailurePacketListener();
		}
		return instance;
	}

	@Override
	public void processPacket(Packet packet) {
		String condition = packet instanceof SASLMechanism.Failure
				? ((SASLMechanism.Failure) packet).getCondition() : packet.toXML();
		Log.e(TAG, "SASL failure: " + condition);
		AppLogger2.getInstance().log("SASL failure: " + condition);
	}
}
