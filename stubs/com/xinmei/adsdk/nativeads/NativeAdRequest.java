// Stand-in for the ad SDK's com.xinmei.adsdk.nativeads.NativeAdRequest: an ad request for one
// placement (oid) on one platform.
package com.xinmei.adsdk.nativeads;

public class NativeAdRequest {
    private final String oid;
    private String platform;

    private NativeAdRequest(String oid) {
        this.oid = oid;
    }

    public static NativeAdRequest newRequest(String oid) {
        return new NativeAdRequest(oid);
    }

    public NativeAdRequest setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public String getOid() {
        return oid;
    }
}
