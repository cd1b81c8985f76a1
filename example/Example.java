/*
 * Runs the ad manager end to end on a Robolectric activity and prints what comes back. It builds
 * the runtime singleton whose container receives the manager's views. Every load and show callback
 * goes to one dynamic proxy, which prints the call together with the current hdr2Options. Each
 * load, show and click is followed by idle(), because the SDK and the dialog answer through the
 * main looper; without it the prints would run before any answer arrives.
 */
import static org.robolectric.Shadows.shadowOf;

import Application.CRunApp;
import Extensions.yandexads.AdLoadListener;
import Extensions.yandexads.AdShowListener;
import Extensions.yandexads.YandexAdsImpressionData;
import Extensions.yandexads.YetAnotherAdManager;
import Extensions.yandexads.YetAnotherAdType;
import Runtime.MMFRuntime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.util.Arrays;

/**
 * Plays the game runtime and its extension code on Robolectric: starts the ad manager, shows an
 * interstitial, a rewarded ad and a banner, and answers the GDPR dialog, printing what comes back.
 * Run it with the README's example command; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        Activity activity = controller.setup().get();
        MMFRuntime.inst = new MMFRuntime();
        MMFRuntime.inst.container = new RelativeLayout(activity);
        activity.setContentView(MMFRuntime.inst.container);
        CRunApp app = MMFRuntime.inst.app = new CRunApp();
        // The manager clears the 0x400 bit while a full-screen ad is up and restores it
        // afterwards, so callbacks printed during such an ad can show 0x0 instead of 0x400.
        app.hdr2Options = 0x400;

        // The manager is not usable until the SDK's initialisation comes back through the looper;
        // the idle() below delivers it, and onReady then prints.
        YetAnotherAdManager manager = new YetAnotherAdManager(activity, app, false, () -> System.out.println("onReady"));
        idle();
        Object printer = Proxy.newProxyInstance(Example.class.getClassLoader(),
            new Class<?>[] {AdLoadListener.class, AdShowListener.class},
            (proxy, method, args) -> {
                System.out.println(method.getName() + " " + Arrays.toString(args) + ", hdr2Options 0x"
                    + Integer.toHexString(app.hdr2Options));
                return null;
            });
        manager.setAdLoadListener((AdLoadListener) printer);
        manager.setAdShowListener((AdShowListener) printer);
        // true shows the ad as soon as it has loaded, so neither full-screen ad needs a showAd
        // call.
        manager.loadAd(YetAnotherAdType.INTERSTITIAL, "demo-interstitial", true);
        idle();
        manager.loadAd(YetAnotherAdType.REWARDED, "demo-rewarded", true);
        idle();
        // A null bundle keeps the default size: the screen's width and 200 dp high, as the manager
        // test checks.
        manager.loadAndShowBanner(YetAnotherAdType.INLINE_BANNER, "demo-banner", null);
        idle();

        // The banner's impression arrives last, so this holds the banner's data, not the
        // interstitial's or the rewarded ad's.
        YandexAdsImpressionData impression = manager.getLastImpressionData();
        System.out.println("reward: x" + manager.getLastReward().getAmount() + " " + manager.getLastReward().getType());
        System.out.println("last impression: " + impression.getAdUnitId() + ", " + impression.getRevenue()
            + " " + impression.getCurrency() + " (" + impression.getRevenueUSD() + " USD)");
        // The banner is picked by child position, so this depends on the order in which the
        // manager adds its views to the container.
        View banner = MMFRuntime.inst.container.getChildAt(1);
        System.out.println("banner visible: " + (banner.getVisibility() == View.VISIBLE));

        manager.yandexAdsGDPRDialog.setDialogResultListener(new dev.renronex.yads.dialogs.GDPRDialogResultListener() {
            @Override
            public void onResult(boolean allowed) {
                System.out.println("GDPR onResult " + allowed);
            }

            @Override
            public void onPrivacyPolicyClicked() {
                System.out.println("GDPR onPrivacyPolicyClicked");
            }
        });
        manager.yandexAdsGDPRDialog.show();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("GDPR dialog showing: " + dialog.isShowing());
        // Accepting closes the dialog and stores consent; idle() lets posted work finish before
        // the final print.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        System.out.println("GDPR consent stored: " + !manager.yandexAdsGDPRDialog.denied()
            + ", dialog showing: " + dialog.isShowing());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
