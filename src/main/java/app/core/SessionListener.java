package app.core;

/**
 * Hears when a session starts or fails.
 */
public interface SessionListener {

    void onStarted();

    void onError(SessionError error);
}
