package app.core;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.soundcloud.android.crop.Crop;

/**
 * The profile photo's crop: ImageCrop under the name the profile editor uses, started from a
 * fragment. The result comes back to the fragment's onActivityResult with request code 6709
 * (Crop.REQUEST_CROP); getOutput and getError read it.
 */
public final class ImagePickerUtils extends ImageCrop {

	private ImagePickerUtils(Crop crop) {
		super(crop);
	}

	/** Crops the image at source and writes the result to destination. */
	public static ImagePickerUtils of(Uri source, Uri destination) {
		return new ImagePickerUtils(Crop.of(source, destination));
	}

	/** A profile photo is square. */
	public ImagePickerUtils configure() {
		asSquare();
		return this;
	}

	public void start(Context context, Fragment fragment) {
		crop.start(context, fragment);
	}
}
