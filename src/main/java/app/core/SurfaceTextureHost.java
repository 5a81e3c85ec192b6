package app.core;

import android.graphics.SurfaceTexture;

/**
 * Host for a {@link SurfaceTexture}.
 */
public interface SurfaceTextureHost {

	/**
	 * @param surface
	 *            the surface to be host.
	 */
	void setSurfaceTexture(SurfaceTexture surface);

	/**
	 * @return current surface texture.
	 */
	SurfaceTexture getSurfaceTexture();

}
