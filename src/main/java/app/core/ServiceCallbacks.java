/*
 * Declares the callbacks a listener implements to hear that a ServiceTask started, finished,
 * stopped, failed or finished with a result.
 */
package app.core;

@Deprecated
public interface ServiceCallbacks
{
    public void onStarted( ServiceTask<?, ?> task );

    public void onFinished( ServiceTask<?, ?> task );

    public void onStopped( ServiceTask<?, ?> task );

    public void onFailed( ServiceTask<?, ?> task );

    public void onFinishedWith( ServiceTask<?, ?> task, ServiceState.Result result );
}
