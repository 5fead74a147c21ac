// Stand-in for the AppLovin MAX SDK, which is not served here: no ad ever fills.
package com.applovin.mediation;

/** A loaded MAX ad. */
public interface MaxAd {
    double getRevenue();

    String getNetworkName();

    MaxAdFormat getFormat();
}
