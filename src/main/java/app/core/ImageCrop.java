package app.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.soundcloud.android.crop.Crop;

/**
 * Image cropping for the group avatar, handed on to the android-crop library: of(source, output)
 * builds the request, asSquare() fixes the aspect, start() opens the crop screen for a result,
 * and getOutput / getError read that result (RESULT_OK, or the library's error code 404).
 */
public class ImageCrop {

	final Crop crop;

	ImageCrop(Crop crop) {
		this.crop = crop;
	}

	public static ImageCrop of(Uri source, Uri destination) {
		return new ImageCrop(Crop.of(source, destination));
	}

	public ImageCrop asSquare() {
		crop.asSquare();
		return this;
	}

	public void start(Activity activity, int requestCode) {
		crop.start(activity, requestCode);
	}

	public static Uri getOutput(Intent result) {
		return Crop.getOutput(result);
	}

	public static Throwable getError(Intent result) {
		return Crop.getError(result);
	}
}
