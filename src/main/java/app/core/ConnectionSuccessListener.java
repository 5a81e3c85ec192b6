/*
 * A Smack connection-creation listener that only writes a debug log line for each created
 * connection and changes no state.
 */
package app.core;

import android.util.Log;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionCreationListener;

public class ConnectionSuccessListener implements ConnectionCreationListener {

    @Override
    public void connectionCreated(Connection connection) {
        Log.d("ConctnSuccessListnr", "Connection Successful...");
    }
}
