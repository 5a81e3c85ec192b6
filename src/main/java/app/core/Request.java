package app.core;

/**
 * A request whose answer is of type T, handed to a RequestHandler2.
 */
public class Request<T> {
}
