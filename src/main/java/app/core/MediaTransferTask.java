/*
 * Abstract base for a file transfer from a source to a target file on an AsyncTask, with Long
 * progress and result. Subclasses implement prepare, transfer and finish. The base holds the state
 * they share: byte counters, pause, finished and overwrite flags, the related MessageDTO and the
 * chunk size.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;

import com.aldenex.crosscutting.data.MessageDTO;

import java.io.File;

public abstract class MediaTransferTask extends AsyncTask<Void, Long, Long> {

    /**
     * Default chunk size is 5 × 1024 × 1024 = 5,242,880 bytes.
     */
    protected static final long DEFAULT_CHUNK_SIZE = 5L * 1024L * 1024L;

    protected Context context;
    protected File source;
    protected File target;
    protected long bytesDone, totalBytes;
    protected long bytesRead, bytesExtra;
    protected boolean paused = false;
    protected boolean finished, overwrite;
    protected MessageDTO dto;
    protected Throwable error = null;
    protected long chunkSize = DEFAULT_CHUNK_SIZE;

    public MessageDTO getDto() {
        return dto;
    }

    public long getChunkSize() {
        return chunkSize;
    }

    public void setChunkSize(long chunkSize) {
        this.chunkSize = chunkSize;
    }

    public long getBytesDone() {
        return bytesDone;
    }

    /**
     * Sums bytesRead and bytesExtra; bytesDone is reported separately by getBytesDone.
     */
    public long getTotalProgress() {
        return bytesRead + bytesExtra;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public boolean isPaused2() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // Passing true to cancel also asks for the background thread to be interrupted.
        cancel(true);
    }

    public abstract void prepare();

    public abstract void transfer();

    public abstract void finish();

}
