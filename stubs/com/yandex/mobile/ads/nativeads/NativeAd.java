// Stand-in for the Yandex Mobile Ads SDK, an ad service that no registry serves: only what the ad
// manager calls, answering later on the main looper as the SDK does.
package com.yandex.mobile.ads.nativeads;

import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.StandIn;

public class NativeAd {
    private final String adUnitId;
    private NativeAdEventListener listener;

    NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdEventListener(NativeAdEventListener listener) {
        this.listener = listener;
    }

    /** The stand-in's own: a view that shows the ad counts its impression here. */
    public void shown() {
        NativeAdEventListener events = listener;
        ImpressionData impression = StandIn.impression(adUnitId, "native");
        StandIn.post(() -> events.onImpression(impression));
    }
}
