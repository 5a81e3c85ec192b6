package app.core;

import android.content.Context;

import com.aldenex.crosscutting.data.MessageDTO;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Base of the two transfer queues: {@link UploadManager} runs the downloads and
 * {@link UploadManager2} the uploads. Each runs its loop in run() on a worker thread of its own,
 * which start() starts and stop() interrupts.
 * <p/>
 * The two queues name the same operations differently (resume and start2, pause and stop2, and so
 * on). Each pair below is one operation under two names: a subclass overrides one name of each
 * pair, and a call under either name reaches that override.
 */
public abstract class UploadWorker implements Runnable {

    protected Context context;
    /**
     * The loop runs while this is true. It is read again each time the queue's take returns: with
     * a task, or with null once stop() has interrupted the wait.
     */
    protected volatile boolean isRunning;
    /**
     * When the last progress broadcast was sent, so that progress broadcasts can be throttled.
     */
    protected long lastBroadcastTime;

    private Thread thread;

    /**
     * Starts the worker thread, unless it is already running.
     */
    public synchronized void start() {
        if (!isAlive()) {
            thread = new Thread(this, getClass().getSimpleName());
            thread.start();
        }
    }

    public synchronized boolean isAlive() {
        return thread != null && thread.isAlive();
    }

    /**
     * Interrupts the worker thread (Android does not support Thread.stop). The loop ends once
     * isRunning is false.
     */
    public synchronized void stop() {
        if (thread != null) {
            thread.interrupt();
        }
    }

    /**
     * True while the worker thread runs its loop.
     */
    public boolean isStarted() {
        return isRunning && isAlive();
    }

    @Override
    public void run() {
    }

    /**
     * Queues a transfer for the message.
     */
    public abstract void enqueue(MessageDTO messageDTO);

    /**
     * Running plus waiting transfers.
     */
    public abstract int getTotalCount();

    /**
     * Starts the loop and queues again the transfers left unfinished.
     */
    public void resume() {
        start2();
    }

    public void start2() {
        resume();
    }

    /**
     * Ends the loop.
     */
    public void pause() {
        stop2();
    }

    public void stop2() {
        pause();
    }

    /**
     * True when a transfer of the message is running.
     */
    public boolean isQueued(MessageDTO messageDTO) {
        return contains(messageDTO);
    }

    public boolean contains(MessageDTO messageDTO) {
        return isQueued(messageDTO);
    }

    /**
     * Transfers waiting in the queue.
     */
    public int getPendingCount() {
        return getQueueSize();
    }

    public int getQueueSize() {
        return getPendingCount();
    }

    /**
     * Transfers running.
     */
    public int getActiveCount() {
        return getUploadingCount();
    }

    public int getUploadingCount() {
        return getActiveCount();
    }

    /**
     * Queues again the transfers left unfinished.
     */
    public void resumeUnfinished() {
        restoreUncompletedTasks();
    }

    public void restoreUncompletedTasks() {
        resumeUnfinished();
    }

    /**
     * Pauses the message's running transfer.
     */
    public void pauseTask2(MessageDTO messageDTO) {
        pauseTask3(messageDTO);
    }

    public void pauseTask3(MessageDTO messageDTO) {
        pauseTask2(messageDTO);
    }

    /**
     * Cancels the message's transfer, running or waiting.
     */
    public void deleteTask(MessageDTO messageDTO) {
        cancelTask(messageDTO);
    }

    public void cancelTask(MessageDTO messageDTO) {
        deleteTask(messageDTO);
    }

    /**
     * Told that the message of a transfer changed.
     */
    public void onTaskChanged(MessageDTO messageDTO) {
        onTaskProgress(messageDTO);
    }

    public void onTaskProgress(MessageDTO messageDTO) {
        onTaskChanged(messageDTO);
    }

    /**
     * A name derived from a path or object key: the hex MD5 of its UTF-8 bytes, the same for the
     * same input. It names an upload's resume state and a download's temp file.
     */
    protected String resolvePath(String path) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(path.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
