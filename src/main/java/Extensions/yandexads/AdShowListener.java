/*
 * Told, per ad type, of each stage of a shown ad; for a rewarded ad the tests see shown,
 * impression, rewarded and dismissed, in that order.
 */
package Extensions.yandexads;

public interface AdShowListener {
    void onAdShown(YetAnotherAdType type);
    void onAdDismissed(YetAnotherAdType type);
    void onAdClicked(YetAnotherAdType type);
    void onAdImpression(YetAnotherAdType type);
    void onRewarded(YetAnotherAdType type);
    void onLeftApplication(YetAnotherAdType type);
    void onReturnedToApplication(YetAnotherAdType type);
    void onAdFailedToShow(YetAnotherAdType type, String description);
}
