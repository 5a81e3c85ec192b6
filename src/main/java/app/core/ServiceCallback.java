package app.core;

/**
 * Base of the callbacks that the ad service drives (AdListener).
 */
public interface ServiceCallback {
}
