package app.core;

/**
 * What a SessionClient signs in with.
 */
public class Credentials {
}
