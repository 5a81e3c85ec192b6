package app.core;

/**
 * One entry of a list of actions, handed to ActionCallback.onAction when it is chosen.
 */
public class ActionItem {
}
