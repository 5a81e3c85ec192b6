package app.core;

/**
 * Thrown from an upload's progress callback to stop the part being sent when the upload is paused
 * or stopped. Unchecked, because the callback cannot declare it.
 */
public class UploadInterruptedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public UploadInterruptedException(String message) {
        super(message);
    }
}
