// Stand-in for the Google Mobile Ads SDK (AdMob), which is not served here: no ad ever fills.
package com.google.android.gms.ads.initialization;

/** Start state of the SDK, handed to the completion listener. */
public interface InitializationStatus {
}
