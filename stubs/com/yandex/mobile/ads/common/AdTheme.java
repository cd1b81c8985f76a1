// Stand-in for the Yandex Mobile Ads SDK, an ad service that no registry serves: only what the ad
// manager calls, answering later on the main looper as the SDK does.
package com.yandex.mobile.ads.common;

public enum AdTheme {
    LIGHT,
    DARK
}
