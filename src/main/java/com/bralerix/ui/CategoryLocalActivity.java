/*
 * Starts as a PlainActivity; for TYPE_FONT it then swaps the title view for a container holding
 * LocalFontFragment.
 */
package com.bralerix.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.bralerix.font.ui.fragments.LocalFontFragment;

/**
 * The local items of a category: the local fonts page for fonts; a plain screen with its title for
 * themes.
 */
public class CategoryLocalActivity extends PlainActivity {
    public static final int TYPE_THEME = 0;
    public static final int TYPE_FONT = 1;

    public static Intent newIntent(Context context, int type, String title) {
        Intent intent = new Intent(context, CategoryLocalActivity.class);
        // NEW_TASK lets a context that isn't an activity start this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type reads as TYPE_THEME, which keeps PlainActivity's title view.
        if (getIntent().getIntExtra("type", TYPE_THEME) == TYPE_FONT) {
            FrameLayout content = new FrameLayout(this);
            // The container needs an id for the fragment transaction to target.
            content.setId(android.R.id.content + 1);
            setContentView(content);
            // On recreation the fragment manager restores the fragment, so adding it again would
            // stack a second copy.
            if (savedInstanceState == null) {
                getFragmentManager().beginTransaction().add(content.getId(), new LocalFontFragment()).commit();
            }
        }
    }
}
