/*
 * Builds the SDK's inline and sticky banner sizes from dp values. Both pass the width through
 * widthOrScreen first, so a width of 0 becomes the screen width in dp.
 */
package Extensions.yandexads;

import android.content.Context;

import com.yandex.mobile.ads.banner.BannerAdSize;

/**
 * Banner sizes in dp. A width of 0 stands for the screen's whole width, as the banner is laid out
 * MATCH_PARENT.
 */
public class YetAnotherAdBuildHelper {

    public static BannerAdSize createInlineSize(Context context, int width, int maxHeight) {
        return BannerAdSize.inlineSize(context, widthOrScreen(context, width), maxHeight);
    }

    public static BannerAdSize createStickySize(Context context, int width) {
        return BannerAdSize.stickySize(context, widthOrScreen(context, width));
    }

    private static int widthOrScreen(Context context, int width) {
        if (width != 0) return width;
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels divided by density give dp, then rounded: 1080 px at density 2.625 is 411.43, so
        // 411. Any nonzero width, negatives included, is returned unchanged above.
        return Math.round(metrics.widthPixels / metrics.density);
    }
}
