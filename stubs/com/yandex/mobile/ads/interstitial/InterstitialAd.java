// Stand-in for the Yandex Mobile Ads SDK, an ad service that no registry serves: only what the ad
// manager calls, answering later on the main looper as the SDK does.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;

import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.StandIn;

public class InterstitialAd {
    private final String adUnitId;
    private InterstitialAdEventListener listener;

    InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    /** Shown, counted and closed at once: there is nobody to look at it. */
    public void show(Activity activity) {
        // Posts dismissal right after showing, unlike the SDK, which waits for the user to close
        // the ad.
        InterstitialAdEventListener events = listener;
        ImpressionData impression = StandIn.impression(adUnitId, "interstitial");
        StandIn.post(events::onAdShown);
        StandIn.post(() -> events.onAdImpression(impression));
        StandIn.post(events::onAdDismissed);
    }
}
