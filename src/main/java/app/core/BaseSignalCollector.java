package app.core;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the collectors of ad-request signals. A collector makes tasks that fill the signals;
 * {@link #runTasks(List)} runs them on the shared executor that {@link #initialize} set up, or on
 * the calling thread before that.
 */
public abstract class BaseSignalCollector {

    private static ExecutorService executor;

    protected final Context context;
    /** Names the collector in the log. */
    protected final String name;

    protected BaseSignalCollector(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /**
     * Sets up the shared executor once: a pool as wide as the device has processors when parallel,
     * else a single thread.
     */
    protected static synchronized void initialize(Context context, boolean parallel) {
        if (executor == null) {
            executor = parallel
                    ? Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors())
                    : Executors.newSingleThreadExecutor();
        }
    }

    /** A request for the signals of the given view, or null when the collector reads none. */
    protected abstract AdSignals.Kind buildViewRequest(Context context, View view);

    /** The tasks that fill the hints. */
    protected abstract List<Callable<Void>> createTasks(ExecutionContext ex, AdSignals.Kind hints,
            ViewSignals.Data viewSignals);

    /** Fills the hints, at once or by running tasks. */
    protected abstract void fillAsync(ExecutionContext ex, AdSignals.Kind hints, ViewSignals.Data viewSignals);

    /** Runs the tasks; a task that fails is logged and the others go on. */
    protected void runTasks(List<Callable<Void>> tasks) {
        ExecutorService shared;
        synchronized (BaseSignalCollector.class) {
            shared = executor;
        }
        for (final Callable<Void> task : tasks) {
            Runnable run = new Runnable() {
                @Override
                public void run() {
                    try {
                        task.call();
                    } catch (Exception e) {
                        Log.w("SignalCollector", name + ": a signal task failed", e);
                    }
                }
            };
            if (shared != null) {
                shared.execute(run);
            } else {
                run.run();
            }
        }
    }
}
