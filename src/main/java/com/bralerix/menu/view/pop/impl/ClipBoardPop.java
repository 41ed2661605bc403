/*
 * A menu panel whose only difference from the base is its title, the clipboard string resource.
 */
package com.bralerix.menu.view.pop.impl;

import com.bralerix.menu.view.pop.MenuPop;
import com.kikatech.ime.indian.uc.R;

public class ClipBoardPop extends MenuPop {
    @Override
    protected int getTitleRes() {
        return R.string.clip_board;
    }
}
