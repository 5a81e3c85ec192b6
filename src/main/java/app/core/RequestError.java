/*
 * A TokenException subclass built from a message string alone, which it hands to the superclass.
 */
package app.core;

public class RequestError extends TokenException {

    private static final long VERSION = 1L;

    public RequestError(String message) {
        super(message);
    }
}
