package app.core;

import java.io.File;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;

/**
 * Stand-in for the unlimited disk cache of the Universal Image Loader library, under the name the
 * app uses: the served library's UnlimitedDiskCache, keeping its files in one folder.
 */
public class FileDiskCache extends UnlimitedDiskCache {

	public FileDiskCache(File cacheDir) {
		super(cacheDir);
	}
}
