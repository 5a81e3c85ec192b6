package app.core;

/**
 * The controller behind a roster screen (RosterCallback.getController).
 */
public interface Controller {
}
