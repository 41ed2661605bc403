/*
 * Sends dialogs through the host's showDialog when k() is a BaseActivity, so they replace earlier
 * ones; otherwise it shows them directly.
 */
package com.bralerix.ui;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Base of pages that show dialogs over their activity.
 */
public class BaseActivityFragment extends BaseFragment {
    public void showDialog(MaterialDialog dialog) {
        if (k() instanceof BaseActivity) {
            ((BaseActivity) k()).showDialog(dialog);
        } else {
            dialog.show();
        }
    }
}
