/*
 * Keeps whether the partner keyboard Maui is active as one boolean preference, gives its name and
 * icon from resources, and launches it. switchToMaui and switchToDefault write that flag and
 * isMauiActive reads it with false as the default, so a fresh install starts on the default
 * keyboard. getSwitchIcon returns the same drawable as getMauiIcon.
 */
package com.bralerix.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.bralerix.application.IMEApplication;
import com.bralerix.utils.IntentUtils;
import com.bralerix.utils.PrefsUtils;
import com.kikatech.ime.indian.uc.R;

/**
 * Maui, the partner keyboard the user can switch to. Whether it is active is a stored switch.
 */
public class MauiManager {
    private static final String KEY_ACTIVE = "maui_active";
    private static final String MAUI_PACKAGE = "com.maui.keyboard";
    private static final MauiManager INSTANCE = new MauiManager();
    public String keyboardId = "maui";

    public static MauiManager getInstance() {
        return INSTANCE;
    }

    public boolean isMauiActive() {
        return PrefsUtils.getBoolean(IMEApplication.getInstance(), KEY_ACTIVE, false);
    }

    public String getMauiName(Context context) {
        return context.getString(R.string.maui_name);
    }

    public Drawable getMauiIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.kb_maui_icon);
    }

    public Drawable getSwitchIcon(Context context) {
        return getMauiIcon(context);
    }

    /** Opens the Maui app, or its store page when it is not installed. */
    public void openMaui(Context context) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launchable activity, and that null selects the store fallback.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(MAUI_PACKAGE);
        if (intent == null) {
            IntentUtils.openMarket(context, MAUI_PACKAGE);
        } else {
            // NEW_TASK is required when starting an activity from a non-Activity context, such as
            // an application or service context.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public void switchToDefault() {
        PrefsUtils.putBoolean(IMEApplication.getInstance(), KEY_ACTIVE, false);
    }

    public void switchToMaui(Context context) {
        PrefsUtils.putBoolean(context, KEY_ACTIVE, true);
    }
}
