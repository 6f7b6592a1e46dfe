/**
 * Build constants of the library part, in the form the Android build generates them.
 */
package com.solnevik.niceday.lib_base;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.solnevik.niceday";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
}
