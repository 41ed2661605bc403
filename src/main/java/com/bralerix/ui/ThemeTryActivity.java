/*
 * Shows the item name as the title and as padded text, and on a final exit records a rate trigger
 * built from the type extra.
 */
package com.bralerix.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bralerix.rate.RatePopupManager;
import com.bralerix.utils.DisplayUtils;

/**
 * The page where the user tries a just applied theme or font. Leaving it makes
 * "rate_hide_kb_" + type the pending rate trigger, which the main screen handles on resume.
 */
public class ThemeTryActivity extends Activity {
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_NAME = "name";
    private static final String EXTRA_POSITION = "position";

    /**
     * Carries the type, name and position extras; onCreate reads name, and onPause reads type.
     */
    public static Intent newIntent(Context context, String type, String name, int position) {
        return new Intent(context, ThemeTryActivity.class)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_NAME, name)
                .putExtra(EXTRA_POSITION, position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(EXTRA_NAME);
        setTitle(name);
        TextView title = new TextView(this);
        // 16 dp converted to pixels for the current density.
        int padding = DisplayUtils.dp2px(this, 16);
        title.setPadding(padding, padding, padding, padding);
        title.setText(name);
        setContentView(title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isFinishing is false when the screen merely goes to the background, so the trigger is
        // set only when the screen is left. A type of "font" gives "rate_hide_kb_font"; a missing
        // type gives "rate_hide_kb_null".
        if (isFinishing()) {
            RatePopupManager.getInstance().setPendingTrigger("rate_hide_kb_" + getIntent().getStringExtra(EXTRA_TYPE));
        }
    }
}
