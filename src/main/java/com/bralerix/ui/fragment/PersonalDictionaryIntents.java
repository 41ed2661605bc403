/*
 * Builds an implicit intent for the system user dictionary settings, with NEW_TASK so that a
 * context that isn't an activity can start it.
 */
package com.bralerix.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * The intent that opens the system's personal dictionary (user dictionary) settings.
 */
public class PersonalDictionaryIntents {
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_USER_DICTIONARY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
