// Stand-in for the Yandex Mobile Ads SDK, an ad service that no registry serves: only what the ad
// manager calls, answering later on the main looper as the SDK does.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;

import com.yandex.mobile.ads.common.StandIn;

public class NativeAdLoader {
    private NativeAdLoadListener listener;

    public NativeAdLoader(Context context) {}

    public void setNativeAdLoadListener(NativeAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(NativeAdRequestConfiguration configuration) {
        // Only an empty ad unit id fails here, unlike the SDK's network and no-fill errors.
        StandIn.load(configuration.getAdUnitId(), error -> listener.onAdFailedToLoad(error),
            adUnitId -> listener.onAdLoaded(new NativeAd(adUnitId)));
    }
}
