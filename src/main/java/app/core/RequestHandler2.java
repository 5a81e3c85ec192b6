/*
 * Handles one request and reports the outcome as a CryptoError.
 */
package app.core;

public interface RequestHandler2 {
    CryptoError handle(Request<?> req);
}
