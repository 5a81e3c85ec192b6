/*
 * Outcome of an image load: the ImageTask, any error, the decoded Bitmap and a cancelled flag. All
 * four are set once by the constructor and then only read through getters.
 */
package app.core;

import android.graphics.Bitmap;

public class ImageLoadResult{
    private ImageTask task;
    private Exception error;
    private Bitmap bitmap;
    private boolean cancelled;
    /**
     * Package-private, so only code in app.core can create results.
     */
    ImageLoadResult(final ImageTask task, final Exception e, final boolean cancelled, final Bitmap bitmap) {
        this.task = task;
        this.error = e;
        this.bitmap = bitmap;
        this.cancelled = cancelled;
    }

    public ImageTask getTask() {
        return task;
    }

    public Exception getError() {
        return error;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
