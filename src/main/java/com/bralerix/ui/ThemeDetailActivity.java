/*
 * Builds this screen's intent carrying the Item, source and pub_id. The Item goes in as an extra,
 * so it must be a parcelable or serializable type.
 */
package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;

import com.bralerix.model.app.Item;

/**
 * Plain screen: shows its title.
 */
public class ThemeDetailActivity extends PlainActivity {
    public static Intent newIntent(Context context, Item item, String source, int pubId) {
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra("item", item);
        intent.putExtra("source", source);
        intent.putExtra("pub_id", pubId);
        return intent;
    }
}
