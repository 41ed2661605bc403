/*
 * Writes the unseen-push count under "push_count" through PrefsUtils; any value can be stored, not
 * only zero.
 */
package com.bralerix.utils;

import android.content.Context;

/**
 * Keeps the count of push messages not yet seen.
 */
public class PushUtils {

    public static void resetPushCount(Context context, int count) {
        PrefsUtils.putInt(context, "push_count", count);
    }
}
