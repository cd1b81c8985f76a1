// Stand-in for the Yandex Mobile Ads SDK, an ad service that no registry serves: only what the ad
// manager calls, answering later on the main looper as the SDK does.
package com.yandex.mobile.ads.banner;

import android.content.Context;

/** A banner's size in dp. */
public class BannerAdSize {
    final int width, height;

    private BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static BannerAdSize inlineSize(Context context, int width, int maxHeight) {
        // maxHeight becomes the height here; the SDK treats it as a limit.
        return new BannerAdSize(width, maxHeight);
    }

    /** The stand-in's sticky banners are all 50 dp high. */
    public static BannerAdSize stickySize(Context context, int width) {
        return new BannerAdSize(width, 50);
    }
}
