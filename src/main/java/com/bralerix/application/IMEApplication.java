/*
 * Process-wide application object. onCreate publishes it for static access, makes a main-thread
 * handler, marks the user as new or upgraded, and starts billing setup when the flavor flag allows
 * it. It owns the one IabHelper, and iabReady tracks whether that helper's setup succeeded.
 */
package com.bralerix.application;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.bralerix.billing.IabHelper;
import com.bralerix.billing.IabResult;
import com.bralerix.rate.RatePopupManager;
import com.bralerix.utils.ErrorLogger;
import com.flavor.config.FeatureFlags;

public class IMEApplication extends Application {
    private static IMEApplication instance;
    private Handler handler;
    private IabHelper iabHelper;
    private boolean iabReady;

    public static IMEApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Equal install and update times mean the app has not been updated since it was
            // installed, so the user counts as new.
            if (info.firstInstallTime == info.lastUpdateTime) {
                RatePopupManager.markNewUser();
            } else {
                RatePopupManager.markUpgradeUser();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The error is only logged, and neither mark is set.
            ErrorLogger.logException(e);
        }
        if (FeatureFlags.billingEnabled) {
            setupIabHelper();
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public IabHelper getIabHelper() {
        return iabHelper;
    }

    public boolean isIabReady() {
        // Ready only when a helper is present and its setup succeeded; disposal resets both.
        return iabHelper != null && iabReady;
    }

    public void setupIabHelper() {
        final IabHelper helper = new IabHelper(this);
        // Stored before startSetup, because its listener can run at once and compares the helper
        // against this field.
        iabHelper = helper;
        iabReady = false;
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // A setup result for a helper that was replaced or disposed in the meantime is
                // ignored.
                if (iabHelper != helper) {
                    return;
                }
                if (result.isFailure()) {
                    // A failed setup disposes the helper, so getIabHelper returns null afterwards.
                    disposeIabHelper();
                } else {
                    iabReady = true;
                }
            }
        });
    }

    public void disposeIabHelper() {
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
        iabReady = false;
    }
}
