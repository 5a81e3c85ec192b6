package app.core;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Stand-in for the display options of the Universal Image Loader library, under the name the app
 * uses. It wraps the served library's DisplayImageOptions.
 */
public class ImageDisplayOptions {

	final DisplayImageOptions options;

	private ImageDisplayOptions(DisplayImageOptions options) {
		this.options = options;
	}

	public static class Builder {
		private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		/** Keeps loaded bitmaps in memory. */
		public Builder cacheInMemory(boolean cache) {
			builder.cacheInMemory(cache);
			return this;
		}

		/** Keeps loaded images in the disk cache. */
		public Builder cacheOnDisk(boolean cache) {
			builder.cacheOnDisk(cache);
			return this;
		}

		/** How a decoded image is scaled down to its view. */
		public Builder imageScaling(ImageScaling scaling) {
			builder.imageScaleType(scaling.scaleType);
			return this;
		}

		/** The pixel format of decoded bitmaps. */
		public Builder bitmapConfig(Bitmap.Config config) {
			builder.bitmapConfig(config);
			return this;
		}

		public ImageDisplayOptions build() {
			return new ImageDisplayOptions(builder.build());
		}
	}
}
