package app.core;

/**
 * Helpers for the native ad classes.
 */
public final class AdUtils {

    private AdUtils() {
    }

    /** Wraps an ad's listener, which may be null, for the view side. */
    public static AdViewWrapper wrap(AdEvents events) {
        return new AdViewWrapper(events);
    }
}
