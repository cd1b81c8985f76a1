/*
 * Told, per ad type, whether a load worked or why it failed.
 */
package Extensions.yandexads;

public interface AdLoadListener {
    void onAdLoaded(YetAnotherAdType type);
    void onAdFailedToLoad(YetAnotherAdType type, String description);
}
