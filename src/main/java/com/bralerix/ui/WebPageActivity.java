/*
 * A titled screen; newIntent builds its starting Intent with url, title and source extras.
 */
package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;

/**
 * Plain screen: shows its title.
 */
public class WebPageActivity extends PlainActivity {
    public static Intent newIntent(Context context, String url, String title, String source) {
        Intent intent = new Intent(context, WebPageActivity.class);
        // The new-task flag lets callers start it from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("source", source);
        return intent;
    }
}
