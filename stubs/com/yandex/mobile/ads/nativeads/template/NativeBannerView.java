// Stand-in for the Yandex Mobile Ads SDK, an ad service that no registry serves: only what the ad
// manager calls, answering later on the main looper as the SDK does.
package com.yandex.mobile.ads.nativeads.template;

import android.content.Context;
import android.view.View;

import com.yandex.mobile.ads.nativeads.NativeAd;

public class NativeBannerView extends View {

    public NativeBannerView(Context context) {
        super(context);
    }

    public void setAd(NativeAd ad) {
        // Counts the impression at once; the SDK waits until the ad is seen.
        ad.shown();
    }
}
