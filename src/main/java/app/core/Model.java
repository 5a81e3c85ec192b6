package app.core;

/**
 * A result value that a Callback receives.
 */
public interface Model {
}
