package app.core;

import java.util.concurrent.Executor;

/**
 * Runs at most maxConcurrent tasks at once on the wrapped executor. Waiting tasks sit in the head
 * ring, running ones in the active ring, and each finished task frees its slot for the next
 * waiting one.
 */
public class BoundedExecutor {
    public static final int DEFAULT_MAX_CONCURRENT = 8;

    private final Executor executor;
    private final int maxConcurrent;
    private final Object lock = new Object();

    // Circular, doubly-linked list of active items (currently being executed).
    private Task active = null;
    /**
     * Length of the active ring, changed only under lock together with the ring itself.
     */
    private int runningCount = 0;

    // Circular, doubly-linked list of inactive items (waiting to be executed).
    private Task head;

    public BoundedExecutor() {
        this(DEFAULT_MAX_CONCURRENT);
    }

    public BoundedExecutor(int maxConcurrent) {
        this(maxConcurrent, ExecutorProvider.defaultExecutor());
    }

    /**
     * A maxConcurrent of zero or less means runningCount < maxConcurrent is never true, so no task
     * ever starts.
     */
    public BoundedExecutor(int maxConcurrent, Executor executor) {
        this.maxConcurrent = maxConcurrent;
        this.executor = executor;
    }

    /**
     * Submit a new task to be executed in this executor
     * The task will be inserted at the beginning of the queue
     *
     * @param runnable Task to execute
     * @return handle to a task that can be requeued or cancelled
     */
    public TaskHandle submit(Runnable runnable) {
        return enqueue(runnable, true);
    }

    /**
     * Enqueue a task
     *
     * @param runnable task to enqueue
     * @param first if true, the task will be inserted in the beginning of the queue.
     *
     * @return handle to a task that can be requeued or cancelled
     */
    public TaskHandle enqueue(Runnable runnable, boolean first) {
        Task task = new Task(runnable);
        synchronized (lock) {
            // With first true the new task becomes head; with false it goes to the tail, just
            // before head.
            head = task.insertInto(head, first);
        }
        // Called after the lock is released, so the executor never receives work while the lock is
        // held.
        pump();
        return task;
    }

    /**
     * Checks that every running task is linked correctly and that the running count matches
     */
    public void cancelAll() {
        synchronized (lock) {
            int count = 0;
            if (active != null) {
                Task item = active;

                // The checks are asserts, so this loop verifies nothing unless assertions are
                // enabled.
                do {
                    item.checkState(true);
                    count++;
                    item = item.getNext();
                } while (item != active);
            }

            assert (runningCount == count);
        }
    }

    private void pump() {
        startNext(null);
    }

    /**
     * Start the next task, and alternately mark a task consumed
     *
     * @param finished task that has finished
     */
    private void startNext(Task finished) {
        Task toRun = null;

        // Releasing the finished slot and claiming the next task happen in one locked step, so a
        // freed slot goes to exactly one waiting task.
        synchronized (lock) {
            if (finished != null) {
                active = finished.removeFrom(active);
                runningCount--;
            }

            // Starts at most one task per call. Each finish starts at most one replacement, and
            // each enqueue gives one more chance to fill a slot.
            if (runningCount < maxConcurrent && (toRun = head) != null) {
                head = toRun.removeFrom(head);
                active = toRun.insertInto(active, false);
                runningCount++;
                toRun.setRunning(true);
            }
        }

        // Runs outside the lock, so an executor that runs the task on the calling thread does not
        // hold the lock during the task.
        if (toRun != null) {
            execute(toRun);
        }
    }

    private void execute(final Task task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.getRunnable().run();
                } finally {
                    startNext(task);
                }
            }
        });
    }

    /**
     * Handle to a task, that can be requeued or cancelled.
     */
    public interface TaskHandle {
        void requeue();
        boolean cancel();

        boolean isRunning();
    }

    // Wraps a Runnable in a doubly-linked list.
    class Task implements TaskHandle {
        private final Runnable runnable;

        private boolean running;
        private Task prev;
        private Task next;

        Task(Runnable runnable) {
            this.runnable = runnable;
        }

        Runnable getRunnable() {
            return runnable;
        }

        @Override
        public boolean cancel() {
            synchronized (lock) {
                if (isRunning()) {
                    return false;
                }

                head = removeFrom(head);
            }
            return true;
        }

        @Override
        public void requeue() {
            synchronized (lock) {
                if (!isRunning()) {
                    head = removeFrom(head);
                    head = insertInto(head, true);
                }
            }
        }

        @Override
        public boolean isRunning() {
            return running;
        }

        Task getNext() {
            return next;
        }

        void setRunning(boolean runningval) {
            running = runningval;
        }

        /**
         * The node must be unlinked (both links null). Returns the new head: this when prioritize
         * is set or the ring was empty, otherwise the unchanged head.
         */
        Task insertInto(Task head, boolean prioritize) {
            assert (next == null);
            assert (prev == null);
            if (head == null) {
                // Circular, doubly-linked.
                prev = this;
                next = this;
                head = this;
            } else {
                // <prev> <-> (this) <-> <current head> <-> <next>
                // or
                // <prev> <-> (this) <-> <current head> -v
                //           ^-------------------------- <-> (<current tail>)
                next = head;
                // head.prev is the current tail, so the new node is spliced in between tail and
                // head.
                prev = head.prev;
                prev.next = this;
                next.prev = this;
            }
            return prioritize ? this : head;
        }

        /**
         * The node must be linked into the ring that head belongs to. Returns the new head, or
         * null when this was the only node. The links are cleared so the node can be inserted
         * again.
         */
        Task removeFrom(Task head) {
            assert (next != null);
            assert (prev != null);
            if (head == this) {
                if (next == this) {
                    // list ist nun leer.
                    head = null;
                } else {
                    // erster Listeneintrag gelöscht.
                    head = next;
                }
            }

            next.prev = prev;
            prev.next = next;
            prev = null;
            next = null;
            return head;
        }

        void checkState(boolean isRunning) {
            assert (prev.next == this);
            assert (next.prev == this);
            assert (isRunning() == isRunning);
        }
    }
}
