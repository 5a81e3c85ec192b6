package app.core;

import android.os.Bundle;

/**
 * Abstract class for handling session events
 */
public abstract class SessionCallbacks {

    /**
     * May be null; the notify methods then do nothing.
     */
    private SessionListener listener;

    /**
     * @param listener
     *            Session listener
     */
    public SessionCallbacks(SessionListener listener) {
        this.listener = listener;
    }

    /**
     * @param session
     *            Session instance
     * @param userData
     *            Extra data
     */
    public abstract void onSessionInit(Session session, Bundle userData);

    /**
     * Notify the listener when the session has been started
     * 
     * @param session
     *            Session instance
     */
    public void notifyStarted(Session session) {
        // The session argument is not passed on; the listener only learns that a start happened.
        if (listener != null)
            listener.onStarted();
    }

    /**
     * Notify the listener when an error has occurred
     * 
     * @param session
     *            Session instance
     * @param e
     *            Error passed on to the listener
     */
    public void notifyError(Session session, SessionError e) {
        // Only the error reaches the listener.
        if (listener != null)
            listener.onError(e);
    }

}
