package app.core;

/**
 * Why a session could not start.
 */
public class SessionError extends Exception {

    private static final long serialVersionUID = 1L;

    public SessionError(String message) {
        super(message);
    }
}
