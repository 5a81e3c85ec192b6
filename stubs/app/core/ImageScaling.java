package app.core;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Stand-in for the scale types of the Universal Image Loader library, under the name the app uses.
 * Each value names the served library's ImageScaleType.
 */
public enum ImageScaling {
	/** Decodes the image scaled down exactly to the size of its view. */
	EXACTLY(ImageScaleType.EXACTLY);

	final ImageScaleType scaleType;

	ImageScaling(ImageScaleType scaleType) {
		this.scaleType = scaleType;
	}
}
