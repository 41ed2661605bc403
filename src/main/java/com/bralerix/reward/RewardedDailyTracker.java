/*
 * Stores an int state per reward type in preferences, under a key built from the enum name, so
 * RD_MENU_STYLE uses rd_state_RD_MENU_STYLE. Every write also sends an in-process local broadcast.
 * Renaming an enum constant changes its key, and the state stored under the old name is no longer
 * read.
 */
package com.bralerix.reward;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.bralerix.application.IMEApplication;
import com.bralerix.utils.PrefsUtils;

/**
 * The daily reward dot of each place: 0 = none, 1 = dot shown, 2 = used. A change is sent as
 * the local broadcast "rd_action".
 */
public class RewardedDailyTracker {

    public enum RewardedDailyType {
        RD_AP_THEME, RD_AP_FONT, RD_AP_SOUND, RD_AP_EMOJI, RD_KB_THEME, RD_MENU_COOLFONT, RD_MENU_STYLE
    }

    public static int getState(RewardedDailyType type) {
        // A type that has never been set reads as 0.
        return PrefsUtils.getInt(IMEApplication.getInstance(), "rd_state_" + type.name(), 0);
    }

    public static void setState(RewardedDailyType type, int state) {
        PrefsUtils.putInt(IMEApplication.getInstance(), "rd_state_" + type.name(), state);
        // Sent after every setState, even when the value is unchanged. The broadcast carries no
        // extras, so receivers re-read the states they need.
        LocalBroadcastManager.getInstance(IMEApplication.getInstance()).sendBroadcast(new Intent("rd_action"));
    }
}
