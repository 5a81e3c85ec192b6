package app.core;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background executor shared by the pieces that do not bring their own.
 */
public final class ExecutorProvider {

    private static ExecutorService executor;

    private ExecutorProvider() {
    }

    public static synchronized Executor defaultExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }
}
