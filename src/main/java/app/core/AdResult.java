package app.core;

/**
 * The outcome of an ad request, as a ResultSource supplies it.
 */
public interface AdResult {
}
