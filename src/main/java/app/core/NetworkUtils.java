package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Asks the system for the state of the active network, and reads file names out of URLs.
 */
public final class NetworkUtils {

	private NetworkUtils() {
	}

	/** True when there is an active network that is connected or still connecting. */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnectedOrConnecting();
	}

	/** True when the active network is connected, so data can pass. */
	public static boolean isInternetAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isConnected(Context context) {
		return isInternetAvailable(context);
	}

	public static boolean isOnline(Context context) {
		return isInternetAvailable(context);
	}

	/** The last path segment of a URL, without query or fragment: ".../a/b.png?x=1" gives "b.png". */
	public static String getFileName(String url) {
		String path = url;
		int end = path.length();
		int query = path.indexOf('?');
		int fragment = path.indexOf('#');
		if (query >= 0) {
			end = query;
		}
		if (fragment >= 0 && fragment < end) {
			end = fragment;
		}
		path = path.substring(0, end);
		return path.substring(path.lastIndexOf('/') + 1);
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}
}
