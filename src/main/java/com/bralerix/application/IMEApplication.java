package com.bralerix.application;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bralerix.billing.IabHelper;
import com.bralerix.billing.IabResult;
import com.flavor.config.FeatureFlags;

public class IMEApplication extends Application {
    // The store's public key that signs this app's purchases.
    private static final String BILLING_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAt9csRq43j8RkVHcTvvW9I22n3Y7X0SpY0MKt5s81cJzlpAMDPy1Mrqwr0X5DiunlsJESOK2nsZBp5qDBFlHhaueeSd5URt2dx0uTebYhHiRZ8Ws0MmTKW0/qzl5PQ5jopNwq1VKpmWNf0BD1lJq05tO91p9TgXtlbERRHNcSgLgkn/1mrjjW/tpvOKz97BOorBwcqiaSAXDlXPgRIgYHHcuzSOltzc8mFuSos2bDHNZs+IhGVQfqamVqoGXQn0jLUjTq/TNgw2z4fE3JllLxKVLnBNF1FKijXkpt4mBduw3AjsN2/5dD1ak0Rf5DzAJnBV305g7fhaMqmlB9qSuMbwIDAQAB";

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
        return iabHelper != null && iabReady;
    }

    public void setupIabHelper() {
        final IabHelper helper = new IabHelper(this, BILLING_KEY);
        iabHelper = helper;
        iabReady = false;
        helper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (iabHelper != helper) {
                    return;
                }
                if (result.isFailure()) {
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
