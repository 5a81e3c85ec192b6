package app.core;

/**
 * Stand-in for the media chooser's application-wide holder: it keeps the one thumbnail cache that
 * every FragmentImageLoadTask shares.
 */
public class AppCacheHolder {

	private static final AppCacheHolder INSTANCE = new AppCacheHolder();

	/** Made by the first FragmentImageLoadTask; null until then. */
	public BitmapCache cache;

	private AppCacheHolder() {
	}

	public static AppCacheHolder getInstance() {
		return INSTANCE;
	}
}
