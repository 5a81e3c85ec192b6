package app.core;

import java.io.IOException;

/**
 * Thrown when the storage has less free space than a download still needs. It is an IOException,
 * so callers catch it ahead of the general I/O failure.
 */
public class NoSpaceException extends IOException {

    private static final long serialVersionUID = 1L;

    public NoSpaceException(String message) {
        super(message);
    }
}
