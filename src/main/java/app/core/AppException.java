/*
 * A checked exception with no behaviour of its own; each constructor forwards a cause or an HTTP
 * error response to BaseException.
 */
package app.core;

public class AppException extends BaseException {

    public AppException() {
        super();
    }

    public AppException(Throwable t) {
        super(t);
    }

    public AppException(Response httpErrorResponse) {
        super(httpErrorResponse);
    }
}
