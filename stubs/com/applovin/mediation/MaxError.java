// Stand-in for the AppLovin MAX SDK, which is not served here: no ad ever fills.
package com.applovin.mediation;

/** Why a MAX load or show failed. */
public interface MaxError {
}
