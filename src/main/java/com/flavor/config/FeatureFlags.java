/*
 * Fixed switches, all on. As static final compile-time constants, they are inlined into the code
 * that reads them.
 */
package com.flavor.config;

public class FeatureFlags {
    public static final boolean homeEnabled = true;
    public static final boolean themeEnabled = true;
    public static final boolean emojiEnabled = true;
    public static final boolean soundEnabled = true;
    public static final boolean fontEnabled = true;
    public static final boolean soundBaseFragmentEnabled = true;
    public static final boolean billingEnabled = true;
}
