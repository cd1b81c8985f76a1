/*
 * Checks the ad manager on Robolectric against SDK classes that answer through the main looper.
 * Each test gets a fresh activity, a new runtime singleton with hdr2Options 0x401 and an unset
 * static banner view. start() builds a manager, idles until the SDK start-up lands and attaches a
 * proxy that logs every listener call. Tests idle() after each load or show before asserting; an
 * assertion placed before idle() sees the state while an ad is still up.
 */
package Extensions.yandexads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Application.CRunApp;
import Runtime.MMFRuntime;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.nativeads.template.NativeBannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YetAnotherAdManagerTest {

    private ActivityController<Activity> controller;
    private CRunApp app;
    /**
     * Every listener call in arrival order, as the method name and its argument list, such as
     * "onAdLoaded [INTERSTITIAL]".
     */
    private final List<String> events = new ArrayList<>();
    private int ready;

    @Before
    public void startRuntime() throws Exception {
        // Each test is a new process: the banner view the manager keeps statically starts unset.
        java.lang.reflect.Field banner = YetAnotherAdManager.class.getDeclaredField("bannerAdView");
        // setAccessible lifts the access check. For a static field, set ignores its first
        // argument, so null serves there.
        banner.setAccessible(true);
        banner.set(null, null);
        startActivity();
    }

    /**
     * Also called mid-test to stand for the game coming back with a new activity. 0x401 is the
     * 0x400 bit, which the manager clears during full-screen ads, plus 0x001, which must come
     * through untouched.
     */
    private void startActivity() {
        controller = Robolectric.buildActivity(Activity.class).setup();
        MMFRuntime.inst = new MMFRuntime();
        MMFRuntime.inst.container = new RelativeLayout(controller.get());
        controller.get().setContentView(MMFRuntime.inst.container);
        MMFRuntime.inst.app = app = new CRunApp();
        app.hdr2Options = 0x401;
    }

    /**
     * idle() runs before the listeners are attached, so the manager is valid by the time a test
     * calls it. The handler's add returns a Boolean, which the proxy discards for these void
     * methods.
     */
    private YetAnotherAdManager start() {
        YetAnotherAdManager manager = new YetAnotherAdManager(controller.get(), app, true, () -> ready++);
        Object recorder = Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {AdLoadListener.class, AdShowListener.class},
            (proxy, method, args) -> events.add(method.getName() + " " + Arrays.toString(args)));
        idle();
        manager.setAdLoadListener((AdLoadListener) recorder);
        manager.setAdShowListener((AdShowListener) recorder);
        return manager;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A linear scan for the first child of that type; it returns null when there is none, as after
     * the activity is destroyed.
     */
    private static <T extends View> T child(Class<T> type) {
        RelativeLayout container = MMFRuntime.inst.container;
        for (int i = 0; i < container.getChildCount(); i++) {
            if (type.isInstance(container.getChildAt(i))) return type.cast(container.getChildAt(i));
        }
        return null;
    }

    @Test
    public void startsOnceTheSdkIsReady() {
        // Built directly rather than through start(), to catch the state before the looper
        // delivers the SDK start-up.
        YetAnotherAdManager manager = new YetAnotherAdManager(controller.get(), app, false, () -> ready++);
        assertFalse(manager.isValid());
        idle();

        assertTrue(manager.isValid());
        assertEquals(1, ready);
        // The banner view is added hidden and bottom-aligned before any banner is loaded.
        BannerAdView banner = child(BannerAdView.class);
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(RelativeLayout.TRUE,
            ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
        assertNotNull(child(NativeBannerView.class));
        // By default the age is 18, and the SDK's age-restriction and location-consent flags both
        // stay false.
        assertEquals(18, manager.age);
        assertFalse(MobileAds.ageRestrictedUser);
        assertFalse(MobileAds.locationConsent);
    }

    @Test
    public void showsAnInterstitialWithTheAutoEndBitClearedUntilItEnds() {
        YetAnotherAdManager manager = start();
        manager.loadAd(YetAnotherAdType.INTERSTITIAL, "unit-i", false);
        idle();
        assertEquals(List.of("onAdLoaded [INTERSTITIAL]"), events);

        // showAd clears the bit at once, before any callback: 0x401 with 0x400 removed is 0x001.
        // Dismissal, delivered by idle(), puts it back.
        manager.showAd(YetAnotherAdType.INTERSTITIAL, 0);
        assertEquals(0x001, app.hdr2Options);
        idle();

        assertEquals(0x401, app.hdr2Options);
        assertEquals(List.of("onAdLoaded [INTERSTITIAL]", "onAdShown [INTERSTITIAL]",
            "onAdImpression [INTERSTITIAL]", "onAdDismissed [INTERSTITIAL]"), events);
        assertEquals("unit-i", manager.getLastImpressionData().getAdUnitId());
        // Gone from storage on its impression: nothing left to show.
        manager.showAd(YetAnotherAdType.INTERSTITIAL, 0);
        idle();
        // Still four events: the second showAd found nothing to show and reported nothing, not
        // even a failure.
        assertEquals(4, events.size());
    }

    @Test
    public void showsALoadedRewardedAdAtOnceAndKeepsTheReward() {
        YetAnotherAdManager manager = start();
        manager.loadAd(YetAnotherAdType.REWARDED, "unit-r", true);
        idle();

        assertEquals(List.of("onAdLoaded [REWARDED]", "onAdShown [REWARDED]", "onAdImpression [REWARDED]",
            "onRewarded [REWARDED]", "onAdDismissed [REWARDED]"), events);
        assertEquals(1, manager.getLastReward().getAmount());
        assertEquals("unit-r", manager.getLastImpressionData().getAdUnitId());
        assertEquals(0x401, app.hdr2Options);
    }

    @Test
    public void bindsANativeAdWithoutTouchingTheAutoEndBit() {
        YetAnotherAdManager manager = start();
        manager.loadAd(YetAnotherAdType.NATIVE, "unit-n", false);
        idle();
        // A native ad is bound rather than shown full screen, so hdr2Options stays 0x401 and no
        // shown or dismissed event follows.
        manager.showAd(YetAnotherAdType.NATIVE, 0);
        assertEquals(0x401, app.hdr2Options);
        idle();

        assertEquals(List.of("onAdLoaded [NATIVE]", "onAdImpression [NATIVE]"), events);
        assertEquals("unit-n", manager.getLastImpressionData().getAdUnitId());
        manager.showAd(YetAnotherAdType.NATIVE, 0);
        idle();
        assertEquals(2, events.size());
    }

    @Test
    public void showsHidesAndMovesTheBanner() {
        YetAnotherAdManager manager = start();
        Bundle extra = new Bundle();
        extra.putInt("maxHeight", 90);
        extra.putInt("width", 320);
        manager.loadAndShowBanner(YetAnotherAdType.INLINE_BANNER, "unit-b", extra);
        idle();

        BannerAdView banner = child(BannerAdView.class);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(List.of("onAdLoaded [INLINE_BANNER]", "onAdImpression [INLINE_BANNER]"), events);
        float density = banner.getResources().getDisplayMetrics().density;
        banner.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The view measures in pixels: at a density of 2, 90 dp would be 180 px and 320 dp would
        // be 640 px.
        assertEquals(Math.round(90 * density), banner.getMeasuredHeight());
        assertEquals(Math.round(320 * density), banner.getMeasuredWidth());

        // destroyBanner only hides the view; it stays in the container and can still be moved.
        manager.destroyBanner();
        assertEquals(View.GONE, banner.getVisibility());
        manager.setBannerPosition(RelativeLayout.ALIGN_PARENT_TOP);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(0, params.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM));
    }

    @Test
    public void sizesTheBannerByDefaultToTheScreenWidthAnd200dp() {
        YetAnotherAdManager manager = start();
        // No idle() is needed, because the size is set as soon as the banner is requested.
        manager.loadAndShowBanner(YetAnotherAdType.INLINE_BANNER, "unit-b", null);

        BannerAdView banner = child(BannerAdView.class);
        banner.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        float density = banner.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(200 * density), banner.getMeasuredHeight());
        // The 1 px tolerance covers rounding through dp: 1080 px at density 2.625 is 411 dp, which
        // measures back as round(1078.875) = 1079 px.
        assertEquals(banner.getResources().getDisplayMetrics().widthPixels, banner.getMeasuredWidth(), 1);
    }

    @Test
    public void dropsTheBannerOfADeadActivitySoTheNextManagerMakesANewOne() {
        YetAnotherAdManager manager = start();
        manager.loadAndShowBanner(YetAnotherAdType.STICKY_BANNER, "unit-b", null);
        BannerAdView dead = child(BannerAdView.class);
        controller.pause().stop().destroy();
        idle();
        assertNull(child(BannerAdView.class));

        startActivity();
        // With a new container, start() yields a banner view other than the dead one, and showing
        // works through it.
        manager = start();
        BannerAdView fresh = child(BannerAdView.class);
        assertNotSame(dead, fresh);
        manager.loadAndShowBanner(YetAnotherAdType.STICKY_BANNER, "unit-b", null);
        idle();
        assertEquals(View.VISIBLE, fresh.getVisibility());
    }

    @Test
    public void reportsAnEmptyAdUnitIdAsAFailedLoad() {
        YetAnotherAdManager manager = start();
        manager.loadAd(YetAnotherAdType.INTERSTITIAL, "", false);
        manager.loadAndShowBanner(YetAnotherAdType.INLINE_BANNER, "", null);
        idle();

        // Both load paths reject an empty id with the same description and leave the banner
        // hidden.
        assertEquals(List.of("onAdFailedToLoad [INTERSTITIAL, Ad unit id is empty]",
            "onAdFailedToLoad [INLINE_BANNER, Ad unit id is empty]"), events);
        assertEquals(View.GONE, child(BannerAdView.class).getVisibility());
    }

    @Test
    public void keepsEachTypesAdsApartAndRemovesOnlyTheOneShown() {
        YetAnotherAdManager manager = start();
        manager.loadAd(YetAnotherAdType.INTERSTITIAL, "unit-i", false);
        idle();
        manager.loadAd(YetAnotherAdType.REWARDED, "unit-r", false);
        idle();
        manager.showAd(YetAnotherAdType.REWARDED, 0);
        idle();
        // By now the rewarded ad is used up and the interstitial is still stored; events are
        // cleared so only what follows is seen.
        events.clear();

        manager.showAd(YetAnotherAdType.REWARDED, 0);
        manager.showAd(YetAnotherAdType.INTERSTITIAL, 0);
        idle();
        assertEquals("onAdShown [INTERSTITIAL]", events.get(0));
        assertEquals("unit-i", manager.getLastImpressionData().getAdUnitId());
    }

    @Test
    public void leavesAnAutoEndBitThatWasOffAlone() {
        YetAnotherAdManager manager = start();
        // When the bit is already clear, the manager records that in appEndOn and does not set
        // 0x400 on dismissal.
        app.hdr2Options = 0x001;
        manager.loadAd(YetAnotherAdType.REWARDED, "unit-r", true);
        idle();

        assertEquals(0x001, app.hdr2Options);
        assertFalse(manager.appEndOn);
    }

    @Test
    public void storesAgeAndLocationConsentForTheNextManager() {
        YetAnotherAdManager manager = start();
        manager.setAge(13);
        assertTrue(MobileAds.ageRestrictedUser);
        manager.setLocationAllowStatus(true);
        assertTrue(MobileAds.locationConsent);
        // The SDK's flags are cleared by hand, so true values after the next manager starts can
        // only come from the age and location choice it kept.
        MobileAds.setAgeRestrictedUser(false);
        MobileAds.setLocationConsent(false);

        YetAnotherAdManager next = start();
        assertEquals(13, next.age);
        assertTrue(next.locationAllowed);
        assertTrue(MobileAds.ageRestrictedUser);
        assertTrue(MobileAds.locationConsent);
        next.setAge(14);
        // 13 counts as age-restricted; 14 and the default 18 do not.
        assertFalse(MobileAds.ageRestrictedUser);
    }

    @Test
    public void mapsGenderCodesAndIgnoresOthers() {
        YetAnotherAdManager manager = start();
        // Code 1 gives "female" and 2 gives "male". 0 clears the gender to "", and other codes
        // such as 7 leave it unchanged.
        manager.setGender(1);
        assertEquals("female", manager.gender);
        manager.setGender(7);
        assertEquals("female", manager.gender);
        manager.setGender(2);
        assertEquals("male", manager.gender);
        manager.setGender(0);
        assertEquals("", manager.gender);
    }

    @Test
    public void asksTheActivityForLocationPermission() {
        start().requestLocationPermission();

        List<String> asked = Arrays.asList(
            shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.ACCESS_COARSE_LOCATION));
        assertTrue(asked.contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void parsesImpressionDataUpToTheFirstMissingKey() {
        // Built from ImpressionData, the JSON is read key by key, starting with ad_unit_id and
        // then adType.
        YandexAdsImpressionData whole = new YandexAdsImpressionData(() ->
            "{\"ad_unit_id\":\"u\",\"adType\":\"banner\",\"currency\":\"RUB\",\"revenue\":\"0.5\",\"revenueUSD\":\"0.006\"}");
        assertEquals("u", whole.getAdUnitId());
        assertEquals("RUB", whole.getCurrency());
        assertEquals("0.5", whole.getRevenue());
        assertEquals("0.006", whole.getRevenueUSD());

        // adType is missing here, so reading stops after ad_unit_id, and currency and revenue stay
        // null even though they are present.
        YandexAdsImpressionData partial = new YandexAdsImpressionData(() ->
            "{\"ad_unit_id\":\"u\",\"currency\":\"RUB\",\"revenue\":\"0.5\"}");
        assertEquals("u", partial.getAdUnitId());
        assertNull(partial.getCurrency());
        assertNull(partial.getRevenue());

        // Built from the string alone, it keeps the text but parses none of it, and getRaw gives
        // null.
        YandexAdsImpressionData raw = new YandexAdsImpressionData("{\"ad_unit_id\":\"u\"}");
        assertEquals("{\"ad_unit_id\":\"u\"}", raw.getRawData());
        assertNull(raw.getAdUnitId());
        assertNull(raw.getRaw());
    }
}
