// Stand-in for the Yandex Mobile Ads SDK, an ad service that no registry serves: only what the ad
// manager calls, answering later on the main looper as the SDK does.
package com.yandex.mobile.ads.common;

public class AdRequestConfiguration {
    private final String adUnitId;

    protected AdRequestConfiguration(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public static class Builder {
        protected final String adUnitId;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /**
         * These setters drop their value here; the SDK's builder carries it into the
         * configuration.
         */
        public Builder setPreferredTheme(AdTheme theme) {
            return this;
        }

        public Builder setGender(String gender) {
            return this;
        }

        public Builder setAge(String age) {
            return this;
        }

        public AdRequestConfiguration build() {
            return new AdRequestConfiguration(adUnitId);
        }
    }
}
