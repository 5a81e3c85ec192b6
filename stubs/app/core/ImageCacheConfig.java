package app.core;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Stand-in for the loader configuration of the Universal Image Loader library, under the name the
 * app uses. It wraps the served library's ImageLoaderConfiguration.
 */
public class ImageCacheConfig {

	final ImageLoaderConfiguration configuration;

	private ImageCacheConfig(ImageLoaderConfiguration configuration) {
		this.configuration = configuration;
	}

	public static class Builder {
		private final ImageLoaderConfiguration.Builder builder;

		public Builder(Context context) {
			builder = new ImageLoaderConfiguration.Builder(context);
		}

		/** The options used for every image shown. */
		public Builder displayOptions(ImageDisplayOptions options) {
			builder.defaultDisplayImageOptions(options.options);
			return this;
		}

		/** Where loaded images are cached on disk. */
		public Builder diskCache(FileDiskCache cache) {
			builder.diskCache(cache);
			return this;
		}

		/** How the disk cache names its files. */
		public Builder fileNameGenerator(CacheFileNameGenerator generator) {
			builder.diskCacheFileNameGenerator(generator);
			return this;
		}

		public ImageCacheConfig build() {
			return new ImageCacheConfig(builder.build());
		}
	}
}
