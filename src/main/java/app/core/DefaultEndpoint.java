package app.core;

/**
 * The endpoint the ad pieces use when none is configured: this machine, since no ad service is
 * run for the app.
 */
public enum DefaultEndpoint {
    INSTANCE;

    public String getValue() {
        return "http://localhost/";
    }
}
