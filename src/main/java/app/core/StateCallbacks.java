/*
 * A lifecycle-style callback set with one no-argument method per state change, plus an error
 * notification.
 */
package app.core;

public interface StateCallbacks {
    void onStart();
    void onStop();
    void onPause();
    void onResume();
    void onDestroy();
    void onError();
}
