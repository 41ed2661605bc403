/*
 * Static fields shared by the whole process: whoever sets customTheme or fontChanged changes what
 * every reader sees.
 */
package com.android.inputmethod.latin.theme;

import com.bralerix.font.FontInfo;

/**
 * Holds the keyboard's theme state that the font pages read: the custom theme in use (null when the
 * keyboard uses a stock theme) and whether the font changed since the keyboard last drew.
 */
public class ThemeManager {
    public static CustomTheme customTheme;
    public static boolean fontChanged;

    /**
     * A theme the user made. Version 1 themes carry their own font.
     */
    public static class CustomTheme {
        public int version;
        public FontInfo font;
        public boolean fontLocked;

        /**
         * False when the theme keeps its font: then the font pages do not change it.
         */
        public boolean canChangeFont() {
            // Only fontLocked decides this; version is not consulted, so a version 1 theme may
            // still allow font changes.
            return !fontLocked;
        }
    }
}
