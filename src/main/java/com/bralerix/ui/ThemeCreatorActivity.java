/*
 * Builds this screen's intent with NEW_TASK, so that a context that isn't an activity can start
 * it.
 */
package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;

/**
 * Plain screen: shows its title.
 */
public class ThemeCreatorActivity extends PlainActivity {
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, ThemeCreatorActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
