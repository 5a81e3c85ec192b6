package app.core;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Reports single taps on an ImageView's picture. The position is given as a fraction of the
 * displayed picture (0..1 on each axis), so it does not depend on the scaling; taps beside the
 * picture are not reported.
 */
public class PhotoTapAttacher implements View.OnTouchListener {

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private final ImageView imageView;
	private final GestureDetector gestureDetector;
	private OnPhotoTapListener photoTapListener;

	public PhotoTapAttacher(ImageView imageView) {
		this.imageView = imageView;
		this.gestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						return onTap(e.getX(), e.getY());
					}
				});
		imageView.setOnTouchListener(this);
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		this.photoTapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/** The picture's rectangle in view coordinates, or null while there is no picture. */
	private RectF displayRect() {
		Drawable drawable = imageView.getDrawable();
		if (drawable == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		Matrix matrix = imageView.getImageMatrix();
		if (matrix != null) {
			matrix.mapRect(rect);
		}
		rect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
		return rect;
	}

	boolean onTap(float viewX, float viewY) {
		if (photoTapListener == null) {
			return false;
		}
		RectF rect = displayRect();
		if (rect == null || rect.width() <= 0 || rect.height() <= 0 || !rect.contains(viewX, viewY)) {
			return false;
		}
		photoTapListener.onPhotoTap(imageView, (viewX - rect.left) / rect.width(), (viewY - rect.top) / rect.height());
		return true;
	}
}
