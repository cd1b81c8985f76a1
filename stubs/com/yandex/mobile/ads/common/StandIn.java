// Stand-in for the Yandex Mobile Ads SDK, an ad service that no registry serves: only what the ad
// manager calls, answering later on the main looper as the SDK does.
package com.yandex.mobile.ads.common;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Map;
import java.util.function.Consumer;

/** The stand-in's own helper, not a class of the SDK: what its loaders, ads and views share. */
public final class StandIn {

    /** Calls back on the main looper, never inside the caller's call. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    /** Answers a load later: an error that says why when the ad unit id is empty, else the ad. */
    public static void load(String adUnitId, Consumer<AdRequestError> failed, Consumer<String> loaded) {
        if (adUnitId == null || adUnitId.isEmpty()) post(() -> failed.accept(new AdRequestError("Ad unit id is empty")));
        else post(() -> loaded.accept(adUnitId));
    }

    /** One impression of an ad of this unit and type, as the SDK reports it in JSON. */
    public static ImpressionData impression(String adUnitId, String adType) {
        // Revenue and currency are fixed here, unlike the SDK, which reports each impression's
        // own.
        String raw = new JSONObject(Map.of("ad_unit_id", adUnitId, "adType", adType,
            "currency", "RUB", "revenue", "0.05", "revenueUSD", "0.0006")).toString();
        return () -> raw;
    }
}
