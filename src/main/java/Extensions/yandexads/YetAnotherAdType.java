/*
 * Banner kinds go through loadAndShowBanner; the others go through loadAd and showAd.
 */
package Extensions.yandexads;

public enum YetAnotherAdType {
    INTERSTITIAL,
    REWARDED,
    NATIVE,
    INLINE_BANNER,
    STICKY_BANNER
}
