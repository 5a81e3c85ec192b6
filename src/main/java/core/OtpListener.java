package core;

/**
 * Receives the text messages that SMSBroadcastReceiver picks up while the code screen is open.
 */
public interface OtpListener {

    void onSmsReceived(String from, String body) throws IllegalAccessException, NoSuchFieldException;
}
