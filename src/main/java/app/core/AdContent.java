package app.core;

/**
 * The content an AdListener is set up to show.
 */
public interface AdContent {
}
