package app.core;

/**
 * States of a ServiceTask.
 */
public final class ServiceState {

    private ServiceState() {
    }

    /** What a finished ServiceTask handed back (ServiceCallbacks.onFinishedWith). */
    public static class Result {
    }
}
