package app.core;

import android.os.StrictMode;

import java.util.concurrent.Callable;

/**
 * Runs a short piece of disk work (such as opening shared preferences) on the calling thread
 * with StrictMode's disk checks lifted for its length.
 */
public final class CallableRunner {

    private CallableRunner() {
    }

    /** Returns what the callable returns; an exception it throws comes back unchecked. */
    public static <T> T run(Callable<T> callable) {
        StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
        StrictMode.allowThreadDiskWrites();
        try {
            return callable.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            StrictMode.setThreadPolicy(policy);
        }
    }
}
