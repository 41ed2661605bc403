// Stand-in for the ad SDK's com.xinmei.adsdk.nativeads.NativeAdListener: the two callbacks of a
// native ad.
package com.xinmei.adsdk.nativeads;

public interface NativeAdListener {
    interface ActionListener {
        void onAdClicked(String adSource);

        void onAdOpened(String adSource);
    }

    interface LoadListener {
        void onAdLoaded(NativeAd nativeAd);

        void onAdFailed(String msg, int code);
    }
}
