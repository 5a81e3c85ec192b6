package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Stand-in for the media chooser's thumbnail cache: pictures decoded to a fixed size, kept in a
 * memory cache of a given byte size (the platform's LruCache). A file that is no picture gets the
 * platform's video thumbnail.
 */
public class BitmapCache {

	private final LruCache<String, Bitmap> memory;
	private final int width;
	private final int height;

	public BitmapCache(int cacheSizeBytes, int width, int height) {
		this.width = width;
		this.height = height;
		this.memory = new LruCache<String, Bitmap>(cacheSizeBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	/**
	 * Shows the thumbnail of path in view: at once when cached, else after a background decode,
	 * provided the fragment is still added and the view still waits for this path. With fade the
	 * picture fades in.
	 */
	public void load(final Fragment fragment, final String path, final ImageView view, final boolean fade) {
		view.setTag(path);
		Bitmap cached = memory.get(path);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		view.setImageDrawable(null);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return decode(path);
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap == null) {
					return;
				}
				memory.put(path, bitmap);
				if (fragment.isAdded() && path.equals(view.getTag())) {
					view.setImageBitmap(bitmap);
					if (fade) {
						view.setAlpha(0f);
						view.animate().alpha(1f).setDuration(200).start();
					}
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	Bitmap decode(String path) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, bounds);
		Bitmap full;
		if (bounds.outWidth > 0 && bounds.outHeight > 0) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
			full = BitmapFactory.decodeFile(path, options);
		} else {
			full = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		}
		return full == null ? null : ThumbnailUtils.extractThumbnail(full, width, height);
	}

	/** The largest power of two that keeps both sides at least the wanted size. */
	int sampleSize(int outWidth, int outHeight) {
		int sample = 1;
		while (outWidth / (sample * 2) >= width && outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		return sample;
	}
}
