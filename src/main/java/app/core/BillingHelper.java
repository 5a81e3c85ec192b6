package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the ad pieces' report pings: a GET of the URL on a background thread, whose answer is
 * not read.
 */
public final class BillingHelper {

    private static final String TAG = "BillingHelper";
    private static final BillingHelper INSTANCE = new BillingHelper();

    private BillingHelper() {
    }

    public static BillingHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Pings the URL in the background.
     *
     * @param userAgent the User-Agent to send; empty sends the system's
     */
    public void dispatch(Context context, final String userAgent, final String url) {
        ExecutorProvider.defaultExecutor().execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    if (!TextUtils.isEmpty(userAgent)) {
                        connection.setRequestProperty("User-Agent", userAgent);
                    }
                    Log.d(TAG, "ping " + url + " -> " + connection.getResponseCode());
                } catch (IOException e) {
                    Log.w(TAG, "ping " + url + " failed", e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
