/*
 * Wraps an ad impression report from the Yandex SDK. It keeps the raw JSON text and, when built
 * from an ImpressionData, copies five string fields out of it at construction.
 */
package Extensions.yandexads;

import android.util.Log;

import com.yandex.mobile.ads.common.ImpressionData;

import org.json.JSONObject;

public class YandexAdsImpressionData {

    private static final String log = "Impression data parser";

    private final String data;
    private ImpressionData impressionData;
    private String
        adUnitId,
        adType,
        currency,
        revenue,
        revenueUSD;

    /**
     * Keeps only the raw text, so every parsed field and getRaw() stay null.
     */
    public YandexAdsImpressionData(String data) {
        this.data = data;
    }

    public YandexAdsImpressionData(ImpressionData impressionData) {
        this.impressionData = impressionData;
        data = impressionData.getRawData();
        // getString throws if a key is missing. Fields read before the failing key keep their
        // values and later ones stay null. The error is logged, not thrown.
        try {
            JSONObject object = new JSONObject(data);
            adUnitId = object.getString("ad_unit_id");
            adType = object.getString("adType");
            currency = object.getString("currency");
            revenue = object.getString("revenue");
            revenueUSD = object.getString("revenueUSD");
        } catch (Exception e) {
            Log.wtf(log, e);
        }
    }

    public String getAdUnitId() {
        return adUnitId;
    }
    public String getCurrency() {
        return currency;
    }
    public String getRevenue() {
        return revenue;
    }
    public String getRevenueUSD() {
        return revenueUSD;
    }

    public ImpressionData getRaw() {
        return impressionData;
    }

    public String getRawData() {
        return data;
    }

}
