/*
 * Holds compile-time constants for the core module's name, package names, build type, flavor and
 * version, all as static fields of a final class.
 */
package app.core;

public final class CoreBuildInfo {
	
    public static final String MODULE_NAME = "crashlytics-core";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "dev";
    public static final String VERSION_NAME = "2.3.16";
    public static final String EMPTY_SUFFIX = "";
    public static final String PACKAGE_NAME = "com.crashlytics.android.core";
    public static final String SDK_PACKAGE_NAME = "com.crashlytics.sdk.android";
    public static final boolean DEBUG_ENABLED = false;
    public static final int VERSION_CODE = 1;

}
