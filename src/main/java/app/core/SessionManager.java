/*
 * Wraps a SessionClient built from the given context and forwards each call to it, giving callers
 * one front for session state, credentials, listeners and connection. Only setCredentials adds
 * logic: besides storing the credentials, it keeps the client's extended credentials in step with
 * them.
 */
package app.core;

import android.Manifest;
import android.content.Context;
import android.support.annotation.RequiresPermission;

public final class SessionManager {
    private final SessionClient session;

    public SessionManager(final Context context) {
        session = new SessionClient(context);
    }

    public String getSessionId() {
        return session.getSessionId();
    }

    public void clearSession() {
        session.clearSession();
    }

    public Credentials getCredentials() {
        return session.getCredentials();
    }

    public SessionListener getListener() {
        return session.getListener();
    }

    public void setListener(final SessionListener listener) {
        session.setListener(listener);
    }

    public void bindListener(final AccountListener listener, final String accountId) {
        session.bindListener(listener, accountId);
    }

    @RequiresPermission(value = Manifest.permission.INTERNET)
    public void connect(final AuthenticationInfo authenticationInfo) {
        // Only the auth data is passed on, so a null info fails here with a NullPointerException
        // before the client is reached.
        session.connect(authenticationInfo.getAuthData());
    }

    public void setCallback(final SessionCallback callback) {
        session.setCallback(callback);
    }

    /**
     * Extended credentials are set when the argument is an ExtendedCredentials and cleared when it
     * is null. Any other non-null credentials leave the client's earlier extended credentials
     * unchanged.
     */
    public void setCredentials(final Credentials credentials) {
        session.setCredentials(credentials);

        if (credentials != null && credentials instanceof ExtendedCredentials) {
            session.setExtendedCredentials((ExtendedCredentials)credentials);
        }
        else if (credentials == null) {
            session.setExtendedCredentials((ExtendedCredentials)null);
        }
    }

    public boolean isActive() {
        return session.isActive();
    }

    public String getAccountId() {
        return session.getAccountId();
    }

    public void setAccountId(final String accountId) {
        session.setAccountId(accountId);
    }

    public void setFlag(final boolean connecting) {
        session.setFlag(connecting);
    }

    public boolean isEnabled() {
        return session.isEnabled();
    }
}
