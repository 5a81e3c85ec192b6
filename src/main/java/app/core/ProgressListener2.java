/*
 * Receives a start notification followed by integer progress updates.
 */
package app.core;

public interface ProgressListener2 {
    void onStart2();
    void onProgress(int percent);
}
