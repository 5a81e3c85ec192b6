package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.soundcloud.android.crop.Crop;

/**
 * Crops a picked or captured photo to a square through the crop library's screen. The result comes
 * back to the fragment's onActivityResult with request code 6709 (Crop.REQUEST_CROP).
 */
public final class ImagePickerUtils {

	private final Crop crop;

	private ImagePickerUtils(Crop crop) {
		this.crop = crop;
	}

	/** Crops the image at source and writes the result to destination. */
	public static ImagePickerUtils of(Uri source, Uri destination) {
		return new ImagePickerUtils(Crop.of(source, destination));
	}

	/** A profile photo is square. */
	public ImagePickerUtils configure() {
		crop.asSquare();
		return this;
	}

	public void start(Context context, Fragment fragment) {
		crop.start(context, fragment);
	}

	/** The cropped image of a successful result, or null. */
	public static Uri getOutput(Intent result) {
		return Crop.getOutput(result);
	}

	/** The failure of a result with code 404 (Crop.RESULT_ERROR). */
	public static Throwable getError(Intent result) {
		return Crop.getError(result);
	}
}
