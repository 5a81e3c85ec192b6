package app.core;

/**
 * The callback a SessionClient keeps for the session's owner.
 */
public interface SessionCallback {
}
