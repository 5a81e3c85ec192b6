package app.core;

/**
 * Base of the callbacks that a list of actions reports to.
 */
public interface EventCallback {
}
