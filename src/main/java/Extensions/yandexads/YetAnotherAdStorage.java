/*
 * Keeps interstitial, rewarded and native ads in three separate lists, each with its own
 * zero-based positions. Callers add an ad through the overload for its type and read it back by
 * position. They remove or count by YetAnotherAdType. Removing an ad shifts every later ad in that
 * list down by one, so positions a caller saved earlier can point at a different ad.
 */
package Extensions.yandexads;

import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.rewarded.RewardedAd;

import java.util.ArrayList;

public class YetAnotherAdStorage {
    private final ArrayList<InterstitialAd> interstitialAd = new ArrayList<>();

    private final ArrayList<RewardedAd> rewardedAd = new ArrayList<>();

    private final ArrayList<NativeAd> nativeAd = new ArrayList<>();

    public YetAnotherAdStorage() {}

    // add()
    public void add(InterstitialAd ad) {
        interstitialAd.add(ad);
    }

    public void add(RewardedAd ad) {
        rewardedAd.add(ad);
    }

    public void add(NativeAd ad) {
        nativeAd.add(ad);
    }

    // getters
    public InterstitialAd getInterstitial(int i) {
        // Each getter reads straight from its list, so a position outside 0 to size-1 throws
        // IndexOutOfBoundsException.
        return interstitialAd.get(i);
    }

    public RewardedAd getRewarded(int i) {
        return rewardedAd.get(i);
    }

    public NativeAd getNative(int i) {
        return nativeAd.get(i);
    }

    // remove()
    public void remove(YetAnotherAdType type, int pos) {
        // Only the list for the given type changes; for example, removing position 0 from three
        // rewarded ads leaves two, at positions 0 and 1.
        switch (type) {
            case INTERSTITIAL:
                interstitialAd.remove(pos);
                break;
            case REWARDED:
                rewardedAd.remove(pos);
                break;
            case NATIVE:
                nativeAd.remove(pos);
                break;
        }
    }

    // size()
    public int size(YetAnotherAdType type) {
        switch (type) {
            case INTERSTITIAL:return interstitialAd.size();
            case REWARDED:return rewardedAd.size();
            case NATIVE: return nativeAd.size();
            // Reached only for a type value other than the three listed; a null type throws
            // NullPointerException at the switch instead.
            default: return -1;
        }
    }
}
