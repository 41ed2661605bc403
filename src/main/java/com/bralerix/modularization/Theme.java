/*
 * An eager singleton that keeps the theme font type in memory only. The value is null until
 * setThemeFontType runs and is not stored anywhere else.
 */
package com.bralerix.modularization;

/**
 * The keyboard theme module: the font type that an installed theme package brings, if any.
 */
public class Theme {
    private static final Theme INSTANCE = new Theme();
    private String themeFontType;

    public static boolean isSupport() {
        return true;
    }

    public static Theme getInstance() {
        return INSTANCE;
    }

    public String getThemeFontType() {
        return themeFontType;
    }

    public void setThemeFontType(String type) {
        themeFontType = type;
    }
}
