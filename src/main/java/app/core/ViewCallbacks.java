/*
 * Callbacks for a view's lifecycle and work: start, stop, pause, resume, ready, progress against a
 * maximum, error with an optional title, finish and retry.
 */
package app.core;

import android.support.annotation.Nullable;

public interface ViewCallbacks {

    void onStart();

    void onStop();

    void onPause();

    void onResume();

    void onReady();

    void onProgress(final int progress, final int max);

    void onError(final String message, final @Nullable String title);

    void onFinish();

    void onRetry();
}
