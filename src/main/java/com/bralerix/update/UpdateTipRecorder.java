/*
 * Keeps one counter per tip, under "update_tip_show_count_" followed by the tip number.
 */
package com.bralerix.update;

import com.bralerix.application.IMEApplication;
import com.bralerix.utils.PrefsUtils;

/** Counts the shows of each update tip in the app's preferences. */
public class UpdateTipRecorder {
    public static void recordShow(int tip) {
        // Missing counts read as 0, so tip 3's first show stores 1 under
        // "update_tip_show_count_3".
        String key = "update_tip_show_count_" + tip;
        PrefsUtils.putInt(IMEApplication.getInstance(), key, PrefsUtils.getInt(IMEApplication.getInstance(), key, 0) + 1);
    }
}
