/*
 * Builds this screen's intent with url, news_id and source extras; with no title extra, the screen
 * shows its label.
 */
package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;

/**
 * Plain screen: shows its title.
 */
public class NewsDetailActivity extends PlainActivity {
    public static Intent newIntent(Context context, String url, String newsId, String source) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("news_id", newsId);
        intent.putExtra("source", source);
        return intent;
    }
}
