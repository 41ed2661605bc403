/*
 * Uses three preference keys: a first-show flag, the time of the first show and a shown-again
 * flag.
 */
package com.bralerix.utils;

import com.bralerix.application.IMEApplication;

/** Whether the EmojiOne download tip was shown before, kept in the app's preferences. */
public class EmojiTipPrefs {
    private static final String KEY_FIRST_SHOW = "emoji_tip_first_show";
    private static final String KEY_FIRST_SHOW_TIME = "emoji_tip_first_show_time";
    private static final String KEY_SHOWN_AGAIN = "emoji_tip_shown_again";

    public static boolean isFirstShow() {
        // Defaults to true, so it reports a first show until setFirstShow(false) is called.
        return PrefsUtils.getBoolean(IMEApplication.getInstance(), KEY_FIRST_SHOW, true);
    }

    public static void setFirstShow(boolean firstShow) {
        PrefsUtils.putBoolean(IMEApplication.getInstance(), KEY_FIRST_SHOW, firstShow);
    }

    public static void recordFirstShow() {
        // Stores the current wall-clock time in milliseconds, overwriting any earlier value.
        PrefsUtils.putLong(IMEApplication.getInstance(), KEY_FIRST_SHOW_TIME, System.currentTimeMillis());
    }

    public static boolean isShownAgain() {
        return PrefsUtils.getBoolean(IMEApplication.getInstance(), KEY_SHOWN_AGAIN);
    }

    public static void recordShowAgain() {
        // Nothing in this class sets it back to false.
        PrefsUtils.putBoolean(IMEApplication.getInstance(), KEY_SHOWN_AGAIN, true);
    }
}
