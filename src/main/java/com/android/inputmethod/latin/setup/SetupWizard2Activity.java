/*
 * A PlainActivity whose only change is its title, which is set before super.onCreate runs.
 */
package com.android.inputmethod.latin.setup;

import android.os.Bundle;

import com.bralerix.ui.PlainActivity;
import com.kikatech.ime.indian.uc.R;

/**
 * Plain screen: the setup wizard's title. Started with the "from_silent_push", "from_silent_push_count",
 * "from_silent_push_text" and "from_gcm_push" extras.
 */
public class SetupWizard2Activity extends PlainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras on the starting intent are not read here.
        setTitle(R.string.setup_wizard_title);
        super.onCreate(savedInstanceState);
    }
}
