// Stand-in for the ad SDK's com.xinmei.adsdk.nativeads.NativeAd: one native ad (title, icon URL,
// source), made by whoever queues it with NativeAdController.queueAd. No ad server.
package com.xinmei.adsdk.nativeads;

public class NativeAd {
    private final String title;
    private final String iconUrl;
    private final String adSource;

    public NativeAd(String title, String iconUrl, String adSource) {
        this.title = title;
        this.iconUrl = iconUrl;
        this.adSource = adSource;
    }

    public String getTitle() {
        return title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAdSource() {
        return adSource;
    }
}
