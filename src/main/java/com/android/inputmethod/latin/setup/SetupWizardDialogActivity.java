/*
 * A PlainActivity with the setup title; start opens it with a from_warning_bar extra.
 */
package com.android.inputmethod.latin.setup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralerix.ui.PlainActivity;
import com.kikatech.ime.indian.uc.R;

/**
 * Plain screen: the setup prompt's title.
 */
public class SetupWizardDialogActivity extends PlainActivity {
    public static void start(Context context, boolean fromWarningBar) {
        // The extra records whether the warning bar opened the screen; onCreate here does not read
        // it.
        context.startActivity(new Intent(context, SetupWizardDialogActivity.class)
                .putExtra("from_warning_bar", fromWarningBar));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle(R.string.setup_wizard_title);
        super.onCreate(savedInstanceState);
    }
}
