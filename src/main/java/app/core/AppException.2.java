package app.core;

/**
 * Final; each constructor passes its arguments unchanged to AppBaseException.
 */
public final class AppException
        extends AppBaseException {

    public AppException(final String msg) {
        super(msg);
    }

    public AppException(final String msg, final Throwable cause) {
        super(msg, cause);
    }

    public AppException(final Throwable cause) {
        super(cause);
    }


}
