/*
 * Something identified by a name together with an integer version.
 */
package app.core;

public interface VersionedName {
    String getName();
    int getVersion();
}
