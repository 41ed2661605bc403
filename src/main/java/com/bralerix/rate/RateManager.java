package com.bralerix.rate;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Drives RatePopupManager from the main screen: on resume it shows the popup for the pending
 * trigger on the attached activity and clears the trigger; on pause it closes the popup.
 */
public class RateManager {
    /**
     * Created lazily without locking.
     */
    private static RateManager instance;
    /**
     * Held weakly, so this singleton never keeps a destroyed activity alive.
     */
    private WeakReference<Activity> activity;

    public static RateManager getInstance() {
        if (instance == null) {
            instance = new RateManager();
        }
        return instance;
    }

    /**
     * resume does nothing until attach has been called.
     */
    public void attach(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public void resume() {
        Activity host = activity == null ? null : activity.get();
        // Returns early when the activity has been collected or is finishing, so no popup is shown
        // on it. The pending trigger is then left in place for a later resume.
        if (host == null || host.isFinishing()) {
            return;
        }
        RatePopupManager.getInstance().showRateForPendingTrigger(host);
        // Cleared after showing, so the same trigger does not pop up again on the next resume.
        RatePopupManager.getInstance().clearPendingTrigger();
    }

    public void pause() {
        RatePopupManager.getInstance().dismissDialog();
    }
}
