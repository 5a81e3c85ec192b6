package app.core;

import com.aldenex.AldenexApplication;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The waiting uploads, handed out to the upload worker while fewer than five run at once. The
 * upload counterpart of {@link TaskQueue}.
 */
public class UploadQueue {

    private BlockingQueue<MultipartUploadTask> queue = new LinkedBlockingQueue<MultipartUploadTask>();

    public void add(MultipartUploadTask task) {
        // The queue is unbounded, so offer always succeeds.
        queue.offer(task);
    }

    /**
     * Blocks, polling once a second, until fewer than five uploads are running and a task is
     * waiting. Returns null when the waiting thread is interrupted, so that a stopped worker ends.
     */
    public MultipartUploadTask take() {
        while (true) {
            if (AldenexApplication.chatSessions.size() < 5) {
                MultipartUploadTask task = queue.poll();
                if (task != null) {
                    return task;
                }
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * The task at the given position in waiting order, or null when there is none.
     */
    public MultipartUploadTask get(int position) {
        if (position < 0 || position >= size()) {
            return null;
        }
        try {
            return queue.toArray(new MultipartUploadTask[0])[position];
        } catch (IndexOutOfBoundsException e) {
            // The queue shrank between the size check and the copy.
            return null;
        }
    }

    public int size() {
        return queue.size();
    }

    public boolean remove(MultipartUploadTask task) {
        return queue.remove(task);
    }
}
