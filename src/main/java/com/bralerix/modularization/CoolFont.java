/*
 * An eager singleton for the cool-font module. isSupport is fixed at true, getCoolFontPop creates
 * a new CoolFontPop on every call, and the chosen style is kept as a string preference.
 */
package com.bralerix.modularization;

import android.content.Context;

import com.bralerix.application.IMEApplication;
import com.bralerix.menu.view.pop.MenuPop;
import com.bralerix.menu.view.pop.impl.CoolFontPop;
import com.bralerix.utils.PrefsUtils;

/**
 * The cool-font module (supported in this build): its menu pop and the chosen style.
 */
public class CoolFont {
    private static final String KEY_STYLE = "cool_font_style";
    private static final CoolFont INSTANCE = new CoolFont();

    public static boolean isSupport() {
        return true;
    }

    public static CoolFont getInstance() {
        return INSTANCE;
    }

    public MenuPop getCoolFontPop() {
        // Each call returns a new pop, so isShowing on one pop says nothing about another.
        return new CoolFontPop();
    }

    public String getCoolFontStyle() {
        return PrefsUtils.getString(IMEApplication.getInstance(), KEY_STYLE, "");
    }

    public void writeCoolFontStyle(Context context, String style) {
        // Overwrites any earlier style, and getCoolFontStyle returns the new value from then on.
        PrefsUtils.putString(context, KEY_STYLE, style);
    }
}
