package app.core;

/**
 * The "ad choices" badge of a native ad.
 */
public interface AdChoices {
}
