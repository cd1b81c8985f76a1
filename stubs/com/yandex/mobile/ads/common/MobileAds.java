// Stand-in for the Yandex Mobile Ads SDK, an ad service that no registry serves: only what the ad
// manager calls, answering later on the main looper as the SDK does.
package com.yandex.mobile.ads.common;

import android.content.Context;

public class MobileAds {
    /** What the app last told the SDK; the stand-in keeps it for whoever looks. */
    public static boolean locationConsent, ageRestrictedUser;

    public static void initialize(Context context, InitializationListener listener) {
        // This only posts completion; the SDK sets itself up first.
        StandIn.post(listener::onInitializationCompleted);
    }

    public static void setLocationConsent(boolean consent) {
        locationConsent = consent;
    }

    public static void setAgeRestrictedUser(boolean restricted) {
        ageRestrictedUser = restricted;
    }
}
