package com.bralerix.rewarded;

/**
 * The menu's name of the reward RewardedDailyTracker.
 */
public class RewardedDailyTracker extends com.bralerix.reward.RewardedDailyTracker {

    public static int getStatus(RewardedDailyType type) {
        return getState(type);
    }
}
