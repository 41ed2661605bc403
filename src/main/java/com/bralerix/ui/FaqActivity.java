/*
 * Builds the explicit intent for this screen; with no title extra, the screen shows the activity's
 * label.
 */
package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;

/**
 * Plain screen: shows its title.
 */
public class FaqActivity extends PlainActivity {
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, FaqActivity.class);
        return intent;
    }
}
