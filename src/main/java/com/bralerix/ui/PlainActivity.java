/*
 * Shows one centered TextView filled from the window title, and names the page after its class.
 */
package com.bralerix.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A plain screen that shows its title: the "title" extra, else the activity's label.
 */
public abstract class PlainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        // An empty or missing extra leaves the activity's label as the title.
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        TextView view = new TextView(this);
        view.setId(android.R.id.title);
        view.setGravity(Gravity.CENTER);
        view.setText(getTitle());
        setContentView(view);
    }

    @Override
    public String getPageName() {
        // The simple class name, for example "FaqActivity" for that subclass.
        return getClass().getSimpleName();
    }
}
