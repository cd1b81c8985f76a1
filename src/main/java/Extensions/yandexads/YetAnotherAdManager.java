/*
 * Manages Yandex Mobile Ads for one activity: it initializes the SDK, loads interstitial, rewarded
 * and native ads into a YetAnotherAdStorage, shows them by type and index, and runs one shared
 * banner view inside MMFRuntime's container. Most fields are filled only in the SDK's initialize
 * callback, which ends by calling the ready listener, so callers must wait for that (or isValid())
 * before loading or showing. Load and show events are logged when debug is on and forwarded to the
 * optional AdLoadListener and AdShowListener. While a full-screen ad shows, bit 0x400 of the app's
 * hdr2Options is cleared, and it is set again when the ad ends. Age and location consent persist
 * in the "yandex_ads" preferences and are passed to MobileAds.
 */
package Extensions.yandexads;

import Application.CRunApp;

import Runtime.MMFRuntime;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.AdTheme;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener;
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdEventListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener;
import com.yandex.mobile.ads.nativeads.NativeAdLoader;
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration;
import com.yandex.mobile.ads.nativeads.template.NativeBannerView;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoader;

import dev.renronex.yads.dialogs.YandexAdsGDPRDialog;

public class YetAnotherAdManager {

    private static final String log = "Yandex Ads Manager";
    /**
     * Static, so one banner view serves every manager instance. It is created once per process,
     * and again only after a dead activity's banner has been dropped.
     */
    private static BannerAdView bannerAdView;
    /**
     * showAd hands the chosen native ad to this view; it is how a native ad is displayed.
     */
    private static NativeBannerView nativeBannerView;

    /**
     * The loaders, storage and GDPR dialog stay null until the MobileAds.initialize callback runs;
     * loadAd and showAd use them without null checks.
     */
    private InterstitialAdLoader interstitialLoader;
    private RewardedAdLoader rewardedLoader;
    private NativeAdLoader nativeAdLoader;

    private final Activity context;
    private AdLoadListener adLoadListener;
    private AdShowListener adShowListener;

    public YandexAdsGDPRDialog yandexAdsGDPRDialog;
    /**
     * Its being non-null is what isValid() reports as readiness.
     */
    private YetAnotherAdStorage storage;
    /**
     * Overwritten by every impression callback of any ad type, and set to null when the SDK passes
     * no impression data.
     */
    private YandexAdsImpressionData lastImpressionData;
    /**
     * Set only by the rewarded ad's onRewarded and never cleared, so it holds the most recent
     * reward across shows.
     */
    private Reward lastReward;

    /**
     * True only between suspendAutoEnd clearing the 0x400 option bit and restoreAutoEnd setting it
     * back; it stops the bit from being set when it was never cleared.
     */
    public boolean appEndOn = false;

    /**
     * Sent with every ad request; setGender maps 0, 1 and 2 to "", "female" and "male". age and
     * locationAllowed keep these defaults until the stored values load in init.
     */
    public String gender = "";
    public int age = 18;
    public boolean locationAllowed = false;

    private final CRunApp cRunApp;
    private final boolean debug;

    /**
     * Returns before the SDK is ready; readyListener.onReady() runs from the initialize callback
     * after every field below has been set.
     */
    public YetAnotherAdManager(Activity context, CRunApp cRunApp, boolean debug, ManagerReadyListener readyListener) {
        this.cRunApp = cRunApp;
        this.context = context;
        this.debug = debug;
        MobileAds.initialize(this.context, () -> {
            storage = new YetAnotherAdStorage();
            interstitialLoader = new InterstitialAdLoader(context);
            rewardedLoader = new RewardedAdLoader(context);
            nativeAdLoader = new NativeAdLoader(context);
            yandexAdsGDPRDialog = new YandexAdsGDPRDialog(context);
            // The native view is static but created and added again on each init. The earlier
            // instance's view is taken out of the container first.
            if (nativeBannerView != null) MMFRuntime.inst.container.removeView(nativeBannerView);
            nativeBannerView = new NativeBannerView(context);
            MMFRuntime.inst.container.addView(nativeBannerView);

            // The banner is built only when none exists, so a later manager reuses the earlier
            // view. It starts GONE and becomes visible when a banner loads.
            if (bannerAdView == null) {
                bannerAdView = new BannerAdView(context);
                bannerAdView.setVisibility(View.GONE);
                MMFRuntime.inst.container.addView(bannerAdView);
            }

            // Full width, content height, pinned to the container's bottom; setBannerPosition can
            // replace these params later.
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            relativeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            bannerAdView.setLayoutParams(relativeParams);

            // Reads the values saved by setLocationAllowStatus and setAge; the defaults false and
            // 18 apply on first run.
            SharedPreferences preferences = context.getSharedPreferences("yandex_ads", Context.MODE_PRIVATE);
            locationAllowed = preferences.getBoolean("location_allowed", false);
            MobileAds.setLocationConsent(locationAllowed);
            age = preferences.getInt("user_age", 18);
            // Under 14 counts as age restricted: the default 18 gives false, and a stored 13 gives
            // true.
            MobileAds.setAgeRestrictedUser(age < 14);
            readyListener.onReady();
        });
    }

    /**
     * Acts only when bit 0x400 is set on MMFRuntime's app and no suspension is active. It then
     * clears that bit on cRunApp, since 0xfffffbff keeps every bit except 0x400.
     */
    private void suspendAutoEnd() {
        if (!appEndOn && MMFRuntime.inst.app != null && (MMFRuntime.inst.app.hdr2Options & 0x400) != 0) {
            appEndOn = true;
            cRunApp.hdr2Options &= 0xfffffbff;
        }
    }
    /**
     * Undoes suspendAutoEnd once. The flag is cleared first, so when one ad fires several end
     * callbacks (click, dismiss, reward), only the first sets the bit back.
     */
    private void restoreAutoEnd() {
        if (appEndOn) {
            appEndOn = false;
            cRunApp.hdr2Options |= 0x400;
        }
    }

    /**
     * False until the SDK initialize callback has run.
     */
    public boolean isValid() {
        return storage != null;
    }

    public void setAdLoadListener(AdLoadListener listener) {
        adLoadListener = listener;
    }
    public void setAdShowListener(AdShowListener listener) {
        adShowListener = listener;
    }

    /**
     * Builds request settings from the current gender and age with a dark theme. Native ads need
     * their own builder type, so both builders are made on every call, though only one is used.
     */
    public void loadAd(YetAnotherAdType type, String id, boolean showNow) {

        AdRequestConfiguration.Builder builder = new AdRequestConfiguration.Builder(id);
        builder.setPreferredTheme(AdTheme.DARK);
        builder.setGender(gender);
        builder.setAge(String.valueOf(age));

        NativeAdRequestConfiguration.Builder nativeBuilder = new NativeAdRequestConfiguration.Builder(id);
        nativeBuilder.setPreferredTheme(AdTheme.DARK);
        nativeBuilder.setGender(gender);
        nativeBuilder.setAge(String.valueOf(age));

        // Each case sets a fresh load listener on that type's loader before starting the request.
        // On success the ad goes into storage and the load listener is told; with showNow, the
        // stored ad at index 0 of that type is then shown.
        switch(type) {
            case INTERSTITIAL:
                interstitialLoader.setAdLoadListener(new InterstitialAdLoadListener() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        storage.add(interstitialAd);
                        if (adLoadListener != null) adLoadListener.onAdLoaded(type);
                        if (debug) Log.i(log, type + ".onAdLoaded()");
                        // Shows through the same path a caller's showAd would take, so the option
                        // bit and event listeners are handled there.
                        if (showNow) showAd(YetAnotherAdType.INTERSTITIAL, 0);
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                        // A failure only notifies and logs. Nothing is stored, so a later showAd
                        // of this type on empty storage returns without effect.
                        if (adLoadListener != null) adLoadListener.onAdFailedToLoad(type, adRequestError.getDescription());
                        if (debug) Log.e(log, type + ".onAdFailedToLoad():\n" + adRequestError.getDescription());
                    }
                });
                interstitialLoader.loadAd(builder.build());
                break;
            case REWARDED:
                rewardedLoader.setAdLoadListener(new RewardedAdLoadListener() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        storage.add(rewardedAd);
                        if (adLoadListener != null) adLoadListener.onAdLoaded(type);
                        if (debug) Log.i(log, type + ".onAdLoaded()");
                        if (showNow) showAd(YetAnotherAdType.REWARDED, 0);
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                        if (adLoadListener != null) adLoadListener.onAdFailedToLoad(type, adRequestError.getDescription());
                        if (debug) Log.e(log, type + ".onAdFailedToLoad():\n" + adRequestError.getDescription());
                    }
                });
                rewardedLoader.loadAd(builder.build());
                break;
            case NATIVE:
                nativeAdLoader.setNativeAdLoadListener(new NativeAdLoadListener() {
                    @Override
                    public void onAdLoaded(@NonNull NativeAd nativeAd) {
                        storage.add(nativeAd);
                        if (adLoadListener != null) adLoadListener.onAdLoaded(type);
                        if (debug) Log.i(log, type + ".onAdLoaded()");
                        if (showNow) showAd(YetAnotherAdType.NATIVE, 0);
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                        if (adLoadListener != null) adLoadListener.onAdFailedToLoad(type, adRequestError.getDescription());
                        if (debug) Log.e(log, type + ".onAdFailedToLoad():\n" + adRequestError.getDescription());
                    }
                });
                // This is the only case that uses nativeBuilder.
                nativeAdLoader.loadAd(nativeBuilder.build());
                break;
        }
    }

    /**
     * index picks a stored ad of the given type; this method checks only for emptiness, not the
     * index range. Each case attaches fresh event listeners to the chosen ad before showing it, so
     * the callbacks capture this call's type and index.
     */
    public void showAd(YetAnotherAdType type, int index) {
        switch(type) {
            case INTERSTITIAL:
                // With no stored ad of this type, it returns silently and calls no listener.
                if (storage.size(type) <= 0) return;
                storage.getInterstitial(index).setAdEventListener(new InterstitialAdEventListener() {
                    @Override
                    public void onAdShown() {
                        if (debug) Log.i(log, "Interstitial.onAdShown()");
                        if (adShowListener != null) adShowListener.onAdShown(type);
                    }
                    @Override
                    public void onAdDismissed() {
                        // Dismiss, click and show failure each call restoreAutoEnd; the appEndOn
                        // flag makes the repeats harmless.
                        restoreAutoEnd();
                        if (debug) Log.i(log, "Interstitial.onAdDismissed()");
                        if (adShowListener != null) adShowListener.onAdDismissed(type);
                    }
                    @Override
                    public void onAdClicked() {
                        restoreAutoEnd();
                        if (debug) Log.i(log, "Interstitial.onAdClicked()");
                        if (adShowListener != null) adShowListener.onAdClicked(type);
                    }
                    @Override
                    public void onAdImpression(@Nullable ImpressionData impressionData) {
                        // The ad leaves storage at its first impression, using the index captured
                        // when it was shown.
                        storage.remove(YetAnotherAdType.INTERSTITIAL, index);
                        if (debug) {
                            if (impressionData != null) Log.i(log, "Interstitial.onAdImpression():\n" + impressionData.getRawData());
                            else Log.i(log, "Interstitial.onAdImpression()");
                        }
                        // Parsed into a YandexAdsImpressionData for getLastImpressionData; a null
                        // report clears the previous value.
                        if (impressionData != null) lastImpressionData = new YandexAdsImpressionData(impressionData);
                        else lastImpressionData = null;
                        if (adShowListener != null) adShowListener.onAdImpression(type);
                    }
                    @Override
                    public void onAdFailedToShow(@NonNull AdError adError) {
                        restoreAutoEnd();
                        if (debug) Log.i(log, "Interstitial.onAdFailedToShow()");
                        if (adShowListener != null) adShowListener.onAdFailedToShow(type, adError.getDescription());
                    }
                });
                // The option bit is suspended after show() is called, and it is restored by
                // whichever end callback fires first.
                storage.getInterstitial(index).show(context);
                suspendAutoEnd();
                break;
            case REWARDED:
                if (storage.size(type) <= 0) return;
                storage.getRewarded(index).setAdEventListener(new RewardedAdEventListener() {
                    @Override
                    public void onAdShown() {
                        if (debug) Log.i(log, type + ".onAdShown()");
                        if (adShowListener != null) adShowListener.onAdShown(type);
                    }
                    @Override
                    public void onAdDismissed() {
                        restoreAutoEnd();
                        if (debug) Log.i(log, type + ".onAdDismissed()");
                        if (adShowListener != null) adShowListener.onAdDismissed(type);
                    }
                    @Override
                    public void onAdClicked() {
                        restoreAutoEnd();
                        if (debug) Log.i(log, type + ".onAdClicked()");
                        if (adShowListener != null) adShowListener.onAdClicked(type);
                    }
                    @Override
                    public void onAdImpression(@Nullable ImpressionData impressionData) {
                        storage.remove(YetAnotherAdType.REWARDED, index);
                        if (debug) {
                            if (impressionData != null) Log.i(log, type + ".onAdImpression():\n" + impressionData.getRawData());
                            else Log.i(log, type + ".onAdImpression()");
                        }
                        if (impressionData != null) lastImpressionData = new YandexAdsImpressionData(impressionData);
                        else lastImpressionData = null;
                        if (adShowListener != null) adShowListener.onAdImpression(type);
                    }
                    @Override
                    public void onRewarded(@NonNull Reward reward) {
                        // The reward also restores the option bit. It is stored in lastReward
                        // before the listener runs, so the listener can read it through
                        // getLastReward().
                        restoreAutoEnd();
                        if (debug) Log.i(log, type + ".onRewarded():\nx" + reward.getAmount() + " " + reward.getType());
                        lastReward = reward;
                        if (adShowListener != null) adShowListener.onRewarded(type);
                    }
                    @Override
                    public void onAdFailedToShow(@NonNull AdError adError) {
                        restoreAutoEnd();
                        if (debug) Log.i(log, type + ".onAdFailedToShow()");
                        if (adShowListener != null) adShowListener.onAdFailedToShow(type, adError.getDescription());
                    }
                });
                storage.getRewarded(index).show(context);
                suspendAutoEnd();
                break;
            case NATIVE:
                // Native ads do not touch the option bit: showing does not suspend it, and none of
                // these callbacks restore it.
                if (storage.size(type) <= 0) return;

                storage.getNative(index).setNativeAdEventListener(new NativeAdEventListener() {
                    @Override
                    public void onLeftApplication() {
                        if (debug) Log.i(log, type + ".onLeftApplication()");
                        if (adShowListener != null) adShowListener.onLeftApplication(type);
                    }
                    @Override
                    public void onReturnedToApplication() {
                        if (debug) Log.i(log, type + ".onReturnedToApplication()");
                        if (adShowListener != null) adShowListener.onReturnedToApplication(type);
                    }
                    @Override
                    public void onAdClicked() {
                        if (debug) Log.i(log, type + ".onAdClicked()");
                        if (adShowListener != null) adShowListener.onAdClicked(type);
                    }
                    @Override
                    public void onImpression(@Nullable ImpressionData impressionData) {
                        storage.remove(YetAnotherAdType.NATIVE, index);
                        if (debug) {
                            if (impressionData != null) Log.i(log, type + ".onImpression():\n" + impressionData.getRawData());
                            else Log.i(log, type + ".onImpression()");
                        }
                        if (impressionData != null) lastImpressionData = new YandexAdsImpressionData(impressionData);
                        else lastImpressionData = null;
                        if (adShowListener != null) adShowListener.onAdImpression(type);
                    }
                });

                // Display means handing the ad to the shared native view; there is no show() call.
                nativeBannerView.setAd(storage.getNative(index));

                break;
        }
    }

    /**
     * Sets the shared banner's size and unit id, attaches a new event listener and starts a load;
     * the view becomes visible only when the load succeeds. extra may carry the ints maxHeight and
     * width; without them, maxHeight is 200 and width is 0.
     */
    public void loadAndShowBanner(YetAnotherAdType type, String id, Bundle extra) {

        int maxHeight = 200;
        int width = 0;

        if (extra != null) {
            if (extra.containsKey("maxHeight")) maxHeight = extra.getInt("maxHeight");
            if (extra.containsKey("width")) width = extra.getInt("width");
        }

        // Only the two banner types set a size; any other type keeps the size from the previous
        // call.
        switch(type) {
            case INLINE_BANNER:
                // For example, extra with width 320 and no maxHeight gives
                // createInlineSize(context, 320, 200).
                bannerAdView.setAdSize(YetAnotherAdBuildHelper.createInlineSize(context, width, maxHeight));
                break;
            case STICKY_BANNER:
                bannerAdView.setAdSize(YetAnotherAdBuildHelper.createStickySize(context, width));
                break;
        }

        bannerAdView.setAdUnitId(id);

        bannerAdView.setBannerAdEventListener(new BannerAdEventListener() {
            @Override
            public void onAdLoaded() {
                if (debug) Log.i(log, type + ".onAdLoaded()");
                // If the activity died while loading, the banner is destroyed and removed from the
                // container rather than shown. The static field is cleared, so the next manager makes
                // a new banner.
                if (context.isDestroyed() && bannerAdView != null) {
                    bannerAdView.destroy();
                    MMFRuntime.inst.container.removeView(bannerAdView);
                    bannerAdView = null;
                    Log.e(log, type + ".destroy()");
                } else if (bannerAdView != null) {
                    bannerAdView.setVisibility(View.VISIBLE);
                }
                // The load listener is told in both branches, including when the banner was just
                // destroyed.
                if (adLoadListener != null) adLoadListener.onAdLoaded(type);
            }

            @Override
            public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
                if (debug) Log.e(log, type + ".onAdFailedToLoad():\n" + adRequestError.getDescription());
                if (adLoadListener != null) adLoadListener.onAdFailedToLoad(type, adRequestError.getDescription());
            }

            @Override
            public void onAdClicked() {
                if (debug) Log.i(log, type + ".onAdClicked()");
                if (adShowListener != null) adShowListener.onAdClicked(type);
            }

            @Override
            public void onLeftApplication() {
                if (debug) Log.i(log, type + ".onLeftApplication()");
                if (adShowListener != null) adShowListener.onLeftApplication(type);
            }

            @Override
            public void onReturnedToApplication() {
                if (debug) Log.i(log, type + ".onReturnedToApplication()");
                if (adShowListener != null) adShowListener.onReturnedToApplication(type);
            }

            @Override
            public void onImpression(@Nullable ImpressionData impressionData) {
                if (debug) {
                    if (impressionData != null) Log.i(log, type + ".onAdImpression():\n" + impressionData.getRawData());
                    else Log.i(log, type + ".onAdImpression()");
                }
                // Banner impressions update lastImpressionData like the other ads but remove
                // nothing from storage, since the banner is not stored there.
                if (impressionData != null) lastImpressionData = new YandexAdsImpressionData(impressionData);
                else lastImpressionData = null;
                if (adShowListener != null) adShowListener.onAdImpression(type);
            }

        });

        // This request carries no age or gender settings, unlike those built in loadAd.
        bannerAdView.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Only hides the view: it stays in the container with its listener and unit id, so a later
     * loadAndShowBanner reuses it. The log line is written even when debug is off.
     */
    public void destroyBanner() {
        bannerAdView.setVisibility(View.GONE);
        Log.e(log, "BANNERS.destroy()");
    }

    /**
     * position is a RelativeLayout rule verb such as RelativeLayout.ALIGN_PARENT_TOP. The new
     * params replace the old ones, so the bottom rule set in init no longer applies.
     */
    public void setBannerPosition(int position) {
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        relativeParams.addRule(position);
        bannerAdView.setLayoutParams(relativeParams);
    }

    public YandexAdsImpressionData getLastImpressionData() {
        return lastImpressionData;
    }

    public Reward getLastReward() {
        return lastReward;
    }

    /**
     * Applies the restriction at once and saves the age with commit(), which writes synchronously;
     * loadAd sends the new age with the next request.
     */
    public void setAge(int age) {
        this.age = age;
        MobileAds.setAgeRestrictedUser(this.age < 14);
        context.getSharedPreferences("yandex_ads", Context.MODE_PRIVATE).edit().putInt("user_age", this.age).commit();
    }

    /**
     * Any code other than 0, 1 or 2 leaves gender unchanged.
     */
    public void setGender(int gender) {
        switch (gender) {
            case 0:
                this.gender = "";
                break;
            case 1:
                this.gender = "female";
                break;
            case 2:
                this.gender = "male";
                break;
        }
    }

    /**
     * Consent is applied to the SDK and persisted; the next init reads it back.
     */
    public void setLocationAllowStatus(boolean status) {
        MobileAds.setLocationConsent(status);
        locationAllowed = status;
        context.getSharedPreferences("yandex_ads", Context.MODE_PRIVATE).edit().putBoolean("location_allowed", locationAllowed).commit();
    }

    /**
     * Only asks the system for coarse and fine location with request code 0; ad location consent
     * is set separately through setLocationAllowStatus.
     */
    public void requestLocationPermission() {
        ActivityCompat.requestPermissions(context, new String[] {
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 0);
    }

}
