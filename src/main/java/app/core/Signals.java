package app.core;

/**
 * Single-value signals.
 */
public final class Signals {

    private Signals() {
    }

    /** One signal value, filled by a BaseTask. */
    public static class Kind {
        public String value;
    }
}
