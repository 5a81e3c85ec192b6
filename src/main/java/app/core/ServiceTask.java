package app.core;

/**
 * A task run by a service, with parameters of type P and a result of type R; ServiceCallbacks
 * hears of its start, end, stop and failure.
 */
public abstract class ServiceTask<P, R> {
}
