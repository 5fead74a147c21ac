package ads;

import android.content.Context;

import com.miribex.levelad.intad.InterAdManager;

/**
 * Keeps the ad state fresh after a screen has used its ads: the base interstitial starts loading
 * again when it is neither ready nor loading, so the next moment has one.
 */
public class AdStatus {
    public static void update() {
        InterAdManager manager = InterAdManager.getInstace(InterstitialAds.BASE_PLACEMENT);
        Context context = manager.getContext();
        if (context != null) {
            manager.loadAd(context);
        }
    }
}
