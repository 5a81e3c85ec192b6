package app.core;

/**
 * The outcome of a provider's fetch, holding a value of type T when it succeeded.
 */
public abstract class Result<T> {
}
