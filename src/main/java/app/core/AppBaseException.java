package app.core;

import com.google.gson.JsonParseException;

/**
 * Base of the JSON pieces' errors: a Gson JsonParseException, so Gson's callers handle it too.
 */
public class AppBaseException extends JsonParseException {

    private static final long serialVersionUID = 1L;

    public AppBaseException(String msg) {
        super(msg);
    }

    public AppBaseException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public AppBaseException(Throwable cause) {
        super(cause);
    }
}
