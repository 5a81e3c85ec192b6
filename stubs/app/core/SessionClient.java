package app.core;

import android.content.Context;

/**
 * Stand-in for the client of an outside sign-in session service (SessionManager's SessionClient),
 * which no registry serves; a sign-in service is not rebuilt. The client keeps what it is given
 * (credentials, listeners, account), and a connect fails, telling the listener that no session
 * service can be reached, so no session is ever active.
 */
public class SessionClient {

    private final Context context;
    private String sessionId;
    private Credentials credentials;
    private ExtendedCredentials extendedCredentials;
    private SessionListener listener;
    private SessionCallback callback;
    private AccountListener accountListener;
    private String boundAccountId;
    private String accountId;
    private boolean enabled;

    public SessionClient(Context context) {
        this.context = context;
    }

    /** The id of the active session, or null. */
    public synchronized String getSessionId() {
        return sessionId;
    }

    public synchronized void clearSession() {
        sessionId = null;
    }

    public synchronized boolean isActive() {
        return sessionId != null;
    }

    /** Tries to start a session with the given data; without a service it always fails. */
    public void connect(String authData) {
        SessionListener current;
        synchronized (this) {
            sessionId = null;
            current = listener;
        }
        if (current != null) {
            current.onError(new SessionError("No session service can be reached"));
        }
    }

    public synchronized Credentials getCredentials() {
        return credentials;
    }

    public synchronized void setCredentials(Credentials credentials) {
        this.credentials = credentials;
    }

    public synchronized void setExtendedCredentials(ExtendedCredentials extendedCredentials) {
        this.extendedCredentials = extendedCredentials;
    }

    public synchronized SessionListener getListener() {
        return listener;
    }

    public synchronized void setListener(SessionListener listener) {
        this.listener = listener;
    }

    public synchronized void setCallback(SessionCallback callback) {
        this.callback = callback;
    }

    /** Binds a listener to one account. */
    public synchronized void bindListener(AccountListener listener, String accountId) {
        this.accountListener = listener;
        this.boundAccountId = accountId;
    }

    public synchronized String getAccountId() {
        return accountId;
    }

    public synchronized void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public synchronized void setFlag(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }
}
