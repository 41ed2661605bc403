/*
 * A menu panel whose only difference from the base is its title, the toolbar theme string
 * resource.
 */
package com.bralerix.menu.view.pop.impl;

import com.bralerix.menu.view.pop.MenuPop;
import com.kikatech.ime.indian.uc.R;

public class ThemePop extends MenuPop {
    @Override
    protected int getTitleRes() {
        return R.string.edit_tool_bar_theme;
    }
}
