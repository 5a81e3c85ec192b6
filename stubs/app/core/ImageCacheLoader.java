package app.core;

import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Stand-in for the image loader of the Universal Image Loader library, under the name the app
 * uses. It hands every call on to the served com.nostra13.universalimageloader ImageLoader.
 */
public class ImageCacheLoader {

	private static volatile ImageCacheLoader instance;

	private final ImageLoader loader = ImageLoader.getInstance();

	private ImageCacheLoader() {
	}

	/** The one shared loader. */
	public static ImageCacheLoader getInstance() {
		if (instance == null) {
			synchronized (ImageCacheLoader.class) {
				if (instance == null) {
					instance = new ImageCacheLoader();
				}
			}
		}
		return instance;
	}

	/** Sets the configuration; like the library, a loader that already has one keeps it. */
	public void init(ImageCacheConfig config) {
		loader.init(config.configuration);
	}

	/**
	 * Loads the image at uri (for example "file:///sdcard/a.png") into imageView in the
	 * background and tells listener as the load starts.
	 */
	public void displayImage(String uri, ImageView imageView, final ImageLoadListener listener) {
		loader.displayImage(uri, imageView, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				try {
					listener.onLoadingStarted(imageUri, view);
				} catch (Throwable t) {
					throw ImageCacheLoader.<RuntimeException>rethrow(t);
				}
			}
		});
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
