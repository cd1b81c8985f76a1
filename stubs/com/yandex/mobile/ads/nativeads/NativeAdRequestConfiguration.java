// Stand-in for the Yandex Mobile Ads SDK, an ad service that no registry serves: only what the ad
// manager calls, answering later on the main looper as the SDK does.
package com.yandex.mobile.ads.nativeads;

import com.yandex.mobile.ads.common.AdRequestConfiguration;

/** The stand-in's native request is a plain request of its own type. */
public class NativeAdRequestConfiguration extends AdRequestConfiguration {

    private NativeAdRequestConfiguration(String adUnitId) {
        super(adUnitId);
    }

    public static class Builder extends AdRequestConfiguration.Builder {

        public Builder(String adUnitId) {
            super(adUnitId);
        }

        @Override
        public NativeAdRequestConfiguration build() {
            return new NativeAdRequestConfiguration(adUnitId);
        }
    }
}
