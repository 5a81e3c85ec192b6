package app.core;

/**
 * Base of the HTTP client's errors. An error made from an HTTP response keeps that response and
 * takes its status line as the message.
 */
public class BaseException extends Exception {

    private static final long serialVersionUID = 1L;

    private final Response response;

    public BaseException() {
        super();
        this.response = null;
    }

    public BaseException(Throwable cause) {
        super(cause);
        this.response = null;
    }

    public BaseException(Response response) {
        super(response == null ? null : "HTTP " + response.getCode() + " " + response.getMessage());
        this.response = response;
    }

    /** The HTTP response this error came from, or null. */
    public Response getResponse() {
        return response;
    }
}
