package app.core;

/**
 * Controls the video of a native ad.
 */
public interface AdAction {
}
