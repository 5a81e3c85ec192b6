package app.core;

/**
 * An image of a native ad.
 */
public interface AdImage {
}
