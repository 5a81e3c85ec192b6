package app.core;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.File;

/**
 * Stand-in for the request builder of the image-loading library that the media chooser pieces
 * use (with(context).load(file).resize(w, h).centerCrop().placeholder(res).into(view)). It hands
 * the load on to the served Universal Image Loader, set up with its defaults when nothing set it up
 * before.
 */
public class ImageRequestBuilder {

	private final Context context;
	private File file;
	private int width;
	private int height;
	private boolean centerCrop;
	private int placeholderResId;

	private ImageRequestBuilder(Context context) {
		this.context = context;
	}

	public static ImageRequestBuilder with(Context context) {
		return new ImageRequestBuilder(context);
	}

	public ImageRequestBuilder load(File file) {
		this.file = file;
		return this;
	}

	/** The size the picture is decoded to, in pixels. */
	public ImageRequestBuilder resize(int width, int height) {
		this.width = width;
		this.height = height;
		return this;
	}

	/** Fills the view, cutting what overflows. */
	public ImageRequestBuilder centerCrop() {
		this.centerCrop = true;
		return this;
	}

	/** Shown until the picture is loaded, and if it cannot be. */
	public ImageRequestBuilder placeholder(int resId) {
		this.placeholderResId = resId;
		return this;
	}

	/** Starts loading in the background and shows the picture in view when done. */
	public void into(ImageView view) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		if (centerCrop) {
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholderResId)
				.showImageOnFail(placeholderResId)
				.imageScaleType(centerCrop ? ImageScaleType.EXACTLY : ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.cacheInMemory(true)
				.build();
		ImageSize size = width > 0 && height > 0 ? new ImageSize(width, height) : null;
		loader.displayImage("file://" + file.getAbsolutePath(), new ImageViewAware(view), options, size, null, null);
	}
}
