package app.core;

import com.aldenex.AldenexApplication;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskQueue {

    private BlockingQueue<DownloadTask> queue = new LinkedBlockingQueue<>();

    public void enqueue(DownloadTask m) {
        // The queue is unbounded, so offer always succeeds.
        queue.offer(m);
    }

    /**
     * Blocks, polling once a second, until fewer than five contact sessions are open and a task is
     * waiting. Returns null when the waiting thread is interrupted, so that a paused worker ends.
     */
    public DownloadTask take() {
        while (true) {
            // Hand out a task only while fewer than five sessions are open
            if (AldenexApplication.contactSessions.size() < 5) {
                DownloadTask data = queue.poll();
                if (data != null) {
                    return data;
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

    public DownloadTask get2(int position) {
        // Positions at or beyond the size give null. A negative position throws inside the try and
        // also gives null.
        if(position >= size()) {
            return null;
        }

        try {
            // Copies the whole queue on each call, so the cost grows with the queue size.
            return queue.toArray(new DownloadTask[0])[position];
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public int size() {
        return queue.size();
    }

    public boolean removeAt(int position) {
        // An out-of-range position passes null, which LinkedBlockingQueue.remove answers with
        // false.
        return queue.remove(get2(position));
    }

    public boolean remove(DownloadTask m) {
        return queue.remove(m);
    }

}
