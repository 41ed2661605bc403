// Stand-in for the ad SDK's com.kika.pluto.controller.NativeAdController. There is no ad server: a
// load answers onAdFailed on the main thread unless an ad was queued with queueAd, which is then
// handed to onAdLoaded. A registered view's click goes to the ActionListener.
package com.kika.pluto.controller;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.xinmei.adsdk.nativeads.NativeAd;
import com.xinmei.adsdk.nativeads.NativeAdListener;
import com.xinmei.adsdk.nativeads.NativeAdRequest;

import java.util.ArrayDeque;
import java.util.Queue;

public class NativeAdController {
    private static final Queue<NativeAd> QUEUED = new ArrayDeque<>();

    /** Makes the next loadNativeAd answer with this ad. */
    public static synchronized void queueAd(NativeAd ad) {
        QUEUED.add(ad);
    }

    public static void loadNativeAd(NativeAdRequest request, final NativeAdListener.LoadListener listener) {
        final NativeAd ad;
        synchronized (NativeAdController.class) {
            ad = QUEUED.poll();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad != null) {
                    listener.onAdLoaded(ad);
                } else {
                    listener.onAdFailed("no ad for " + request.getOid(), 3);
                }
            }
        });
    }

    public static void registerNativeAdView(final NativeAd ad, View view, final NativeAdListener.ActionListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(ad.getAdSource());
            }
        });
    }

    /** The SDK would open the ad's page; with no ad server there is none. */
    public static void handleNativeAdClick(NativeAd ad) {
    }

    public static void destroyNativeAd(NativeAd ad) {
    }
}
