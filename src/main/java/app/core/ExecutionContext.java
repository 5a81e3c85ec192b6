package app.core;

import android.content.Context;

/**
 * What a signal collection runs with: the app's context, the class loader the signal tasks find
 * their classes in (the client), the time budget of each task, and whether values are filled on
 * the calling thread.
 */
public class ExecutionContext {

    private final Context context;
    private final ClassLoader client;
    private final int timeoutMs;
    private final boolean synchronous;

    public ExecutionContext(Context context, ClassLoader client, int timeoutMs, boolean synchronous) {
        this.context = context;
        this.client = client;
        this.timeoutMs = timeoutMs;
        this.synchronous = synchronous;
    }

    public Context getContext() {
        return context;
    }

    /** The class loader of the signal tasks' classes; null when there is none. */
    public ClassLoader getClient() {
        return client;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }

    public boolean isSynchronous() {
        return synchronous;
    }
}
