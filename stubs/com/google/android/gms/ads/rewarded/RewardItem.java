// Stand-in for the Google Mobile Ads SDK (AdMob), which is not served here: no ad ever fills.
package com.google.android.gms.ads.rewarded;

/** The reward the user earned: an amount of a type. */
public interface RewardItem {
    int getAmount();

    String getType();
}
