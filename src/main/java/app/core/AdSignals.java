package app.core;

/**
 * The signals sent with an ad request.
 */
public final class AdSignals {

    private AdSignals() {
    }

    /** The advertising-id signals: a hash of the id, the kind of hash, and the user's choice. */
    public static class Kind {
        public String adIdHash;
        public int adIdHashType;
        public boolean limitAdTracking;
    }
}
