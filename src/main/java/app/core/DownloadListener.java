package app.core;

/**
 * Callbacks for the lifecycle of a download, each given the task it reports on.
 */
public interface DownloadListener {

    /** The task is about to run. */
    public void onStarted(DownloadTask task);

    /** More bytes arrived, or the download reached its end. */
    public void onProgress(DownloadTask task);

    /** The file is downloaded and stored at its local path. */
    public void onCompleted(DownloadTask task) throws Throwable;

    /** The download failed, or was paused by a lost network; error may be null. */
    public void onFailed(DownloadTask task, Throwable error);

    /** The download was stopped on request. */
    public void onPaused(DownloadTask task);
}
