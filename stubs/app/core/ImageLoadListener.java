package app.core;

import android.view.View;

/**
 * Stand-in for the loading listener of the Universal Image Loader library, under the name the app
 * uses. ImageCacheLoader calls it from the served library's listener; the app overrides
 * onLoadingStarted, which may throw.
 */
public class ImageLoadListener {

	/** Called as the image at imageUri starts loading into view. Does nothing by default. */
	public void onLoadingStarted(String imageUri, View view) throws Throwable {
	}
}
