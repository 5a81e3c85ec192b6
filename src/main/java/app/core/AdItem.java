package app.core;

/**
 * An image asset of a native ad.
 */
public interface AdItem extends AdImage {
}
