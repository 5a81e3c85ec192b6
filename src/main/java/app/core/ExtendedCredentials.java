package app.core;

/**
 * Credentials with more to them, which a SessionClient keeps apart as well.
 */
public class ExtendedCredentials extends Credentials {
}
