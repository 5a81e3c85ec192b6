/*
 * A single no-argument callback, marked @Deprecated so the compiler warns wherever it is used.
 */
package app.core;

@Deprecated
public interface LegacyCallback {

    void onEvent();
}
