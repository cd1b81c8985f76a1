// Stand-in for the Yandex Mobile Ads SDK, an ad service that no registry serves: only what the ad
// manager calls, answering later on the main looper as the SDK does.
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;

import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.StandIn;

public class RewardedAd {
    private final String adUnitId;
    private RewardedAdEventListener listener;

    RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    /** Shown, counted, watched to the end and closed at once: there is nobody to look at it. */
    public void show(Activity activity) {
        // Grants the reward and dismisses at once, unlike the SDK, where the user watches and
        // closes the ad.
        RewardedAdEventListener events = listener;
        ImpressionData impression = StandIn.impression(adUnitId, "rewarded");
        StandIn.post(events::onAdShown);
        StandIn.post(() -> events.onAdImpression(impression));
        StandIn.post(() -> events.onRewarded(new Reward(1, "reward")));
        StandIn.post(events::onAdDismissed);
    }
}
