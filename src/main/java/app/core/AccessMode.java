/*
 * Enumerates exactly two access modes, READ and PUBLISH.
 */
package app.core;

public enum AccessMode {
    READ,
    PUBLISH
}
