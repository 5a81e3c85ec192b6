/*
 * Holds a compile-time DEBUG constant set to true, which javac inlines into every class that reads
 * it.
 */
package app.core;

public class FeatureFlags {

    public static final boolean DEBUG = true;

}
