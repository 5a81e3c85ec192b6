/*
 * An unchecked exception whose toString shows only the message, without the class name.
 */
package app.core;

public class AppRuntimeException extends RuntimeException {
    static final long serialVersionUID = 1L;

    public AppRuntimeException() {
        super();
    }

    public AppRuntimeException(String s) {
        super(s);
    }

    /**
     * Formats s with args before storing it, so a pattern that does not match its arguments throws
     * IllegalFormatException right here.
     */
    public AppRuntimeException(String s, Object... args) {
        this(String.format(s, args));
    }

    public AppRuntimeException(String s, Throwable t) {
        super(s, t);
    }

    public AppRuntimeException(Throwable t) {
        super(t);
    }

    /**
     * Returns null for an instance built with the no-argument constructor, since no message was
     * set.
     */
    @Override
    public String toString() {
        return getMessage();
    }
}
