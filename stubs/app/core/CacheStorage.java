package app.core;

import android.content.Context;

import java.io.File;

import com.nostra13.universalimageloader.utils.StorageUtils;

/**
 * Stand-in for the storage helper of the Universal Image Loader library, under the name the app
 * uses. It hands on to the served library's StorageUtils.
 */
public final class CacheStorage {

	private CacheStorage() {
	}

	/**
	 * The folder at cachePath, made if missing. A path that is not absolute is taken under the
	 * external storage root, as the library does; when the folder cannot be made, the library's
	 * cache folder of the app is returned instead.
	 */
	public static File getCacheDirectory(Context context, String cachePath) {
		File dir = new File(cachePath);
		if (!dir.isAbsolute()) {
			return StorageUtils.getOwnCacheDirectory(context, cachePath);
		}
		if (dir.isDirectory() || dir.mkdirs()) {
			return dir;
		}
		return StorageUtils.getCacheDirectory(context);
	}
}
