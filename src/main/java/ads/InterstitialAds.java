package ads;

import android.app.Activity;

import com.miribex.levelad.LevelTestGroupUtils;
import com.miribex.levelad.intad.InterAdManager;

/**
 * Interstitials at the app's moments ("save" when the share page opens). A moment shows the base
 * interstitial only when the ad config's intad_config switches it on.
 */
public class InterstitialAds {
    public static final String BASE_PLACEMENT = "base_intad";

    public static boolean show(Activity activity, String moment) {
        if (LevelTestGroupUtils.getIntAdConfig(moment) <= 0) {
            return false;
        }
        return InterAdManager.getInstace(BASE_PLACEMENT).showAd(activity);
    }
}
