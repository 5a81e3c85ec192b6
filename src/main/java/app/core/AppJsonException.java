package app.core;

/**
 * The JSON pieces' error, apart from the HTTP client's AppException. Final; each constructor
 * passes its arguments unchanged to AppBaseException.
 */
public final class AppJsonException
        extends AppBaseException {

    public AppJsonException(final String msg) {
        super(msg);
    }

    public AppJsonException(final String msg, final Throwable cause) {
        super(msg, cause);
    }

    public AppJsonException(final Throwable cause) {
        super(cause);
    }


}
