/*
 * Builds this screen's intent with key, title and source extras; PlainActivity reads only title,
 * and shows it when it is non-empty.
 */
package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;

/**
 * Plain screen: shows its title.
 */
public class CategoryThemesActivity extends PlainActivity {
    public static Intent newIntent(Context context, String key, String title, int source) {
        Intent intent = new Intent(context, CategoryThemesActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("title", title);
        intent.putExtra("source", source);
        return intent;
    }
}
