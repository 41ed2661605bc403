/*
 * Stores the user's font choice (package, name, path, id and two theme flags) in preferences
 * through PrefsUtils, and keeps the Typeface in effect in static fields shared by the whole
 * process. Writers and readers are paired by key, and each read returns the caller's default for a
 * key never written. The two setters differ only in whether the picked font also overrides the
 * theme's font.
 */
package com.bralerix.font;

import android.content.Context;
import android.graphics.Typeface;

import com.bralerix.utils.PrefsUtils;

/**
 * The keyboard's font setting: the chosen font, stored in preferences, and the Typeface the
 * keyboard draws with.
 */
public class Font {
    private static final String KEY_APK_THEME = "font_setting_apk_theme";
    private static final String KEY_CUSTOM_THEME = "font_setting_custom_theme";
    private static final String KEY_ID = "font_setting_id";
    private static final String KEY_PACKAGE = "font_setting_package";
    private static final String KEY_NAME = "font_setting_name";
    private static final String KEY_PATH = "font_setting_path";

    /**
     * Static and never written to preferences, so after a restart it is DEFAULT until one of the
     * setters runs again.
     */
    private static Typeface fontType = Typeface.DEFAULT;
    /**
     * Starts true, so until a font is picked the theme's font stays in use.
     */
    private static boolean themeFont = true;

    public static void writeFontSettingWithApkTheme(Context context, boolean value) {
        PrefsUtils.putBoolean(context, KEY_APK_THEME, value);
    }

    public static void writeFontSettingWithCustomTheme(Context context, boolean value) {
        PrefsUtils.putBoolean(context, KEY_CUSTOM_THEME, value);
    }

    public static void writeFontSettingID(Context context, int id) {
        PrefsUtils.putInt(context, KEY_ID, id);
    }

    public static void writeFontSettingPackageName(Context context, String value) {
        PrefsUtils.putString(context, KEY_PACKAGE, value);
    }

    public static void writeFontSettingName(Context context, String value) {
        PrefsUtils.putString(context, KEY_NAME, value);
    }

    public static void writeFontSettingPath(Context context, String value) {
        PrefsUtils.putString(context, KEY_PATH, value);
    }

    public static String readFontSettingPackageName(Context context, String def) {
        return PrefsUtils.getString(context, KEY_PACKAGE, def);
    }

    public static String readFontSettingName(Context context, String def) {
        return PrefsUtils.getString(context, KEY_NAME, def);
    }

    public static String readFontSettingPath(Context context, String def) {
        return PrefsUtils.getString(context, KEY_PATH, def);
    }

    /** The picked font replaces the theme's font too. */
    public static void setFontType(Typeface typeface) {
        fontType = typeface;
        themeFont = false;
    }

    /** The default font: the theme keeps its own font. */
    public static void setFontTypeWithoutChangeThemeFont(Typeface typeface) {
        fontType = typeface;
        themeFont = true;
    }
}
