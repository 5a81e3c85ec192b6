package app.core;

/**
 * The error a RequestHandler2 answers a request with.
 */
public class CryptoError {
}
