// Stand-in for the Yandex Mobile Ads SDK, an ad service that no registry serves: only what the ad
// manager calls, answering later on the main looper as the SDK does.
package com.yandex.mobile.ads.common;

public class AdError {
    private final String description;

    public AdError(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
