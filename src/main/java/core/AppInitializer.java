package core;

import android.content.Context;

import com.aldenex.AldenexApplication;

/**
 * Prepares what the app needs before its first screen: the data folders for media, thumbnails,
 * logs and exports. The splash calls it on every resume; making a folder that exists is a no-op.
 */
public final class AppInitializer {

	private AppInitializer() {
	}

	public static void init(Context context) {
		((AldenexApplication) context.getApplicationContext()).createDataFolders();
	}
}
