package app.core;

/**
 * Turns a text into a number.
 */
public interface Hasher {
    long hash(String text);
}
