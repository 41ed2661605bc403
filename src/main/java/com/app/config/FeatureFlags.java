/*
 * Compile-time constant flags, which javac inlines into the code that reads them.
 */
package com.app.config;

public class FeatureFlags {
    public static final boolean ENABLE_CUSTOM_THEME = true;
    public static final boolean HIDE_CHRISTMAS = false;
    public static final boolean ENABLE_VOICE_INPUT = true;
    public static final boolean ENABLE_LOCATION = true;
}
