/*
 * A callback that reports only whether an operation succeeded or failed, with no result or error
 * passed along.
 */
package app.core;

public interface Refreshable {
    void onSuccess();
    void onFailure();
}
