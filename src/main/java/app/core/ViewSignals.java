package app.core;

/**
 * Signals read from the view an ad is shown in.
 */
public final class ViewSignals {

    private ViewSignals() {
    }

    /** The signals of one view. */
    public static class Data {
    }
}
