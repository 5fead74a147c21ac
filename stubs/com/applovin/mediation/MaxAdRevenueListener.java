// Stand-in for the AppLovin MAX SDK, which is not served here: no ad ever fills.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
