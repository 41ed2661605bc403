// Stand-in for com.afollestad.materialdialogs.DialogAction (material-dialogs library):
// which button of a MaterialDialog was pressed.
package com.afollestad.materialdialogs;

public enum DialogAction {
    /**
     * The library's enum also has NEUTRAL, which is missing here.
     */
    POSITIVE, NEGATIVE
}
