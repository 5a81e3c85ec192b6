package app.core;

import android.widget.ImageView;

/**
 * The photo tap attacher under the name the media preview uses: it reports taps on the image
 * through setOnPhotoTapListener and its OnPhotoTapListener.
 */
public class ZoomImageAttacher extends PhotoTapAttacher {

    public ZoomImageAttacher(ImageView imageView) {
        super(imageView);
    }
}
