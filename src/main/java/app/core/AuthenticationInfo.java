package app.core;

/**
 * What a SessionManager connects with.
 */
public class AuthenticationInfo {

    private final String authData;

    public AuthenticationInfo(String authData) {
        this.authData = authData;
    }

    public String getAuthData() {
        return authData;
    }
}
