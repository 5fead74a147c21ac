// Stand-in for the AppLovin MAX SDK, which is not served here: no ad ever fills.
package com.applovin.sdk;

/** What the SDK learnt at start (consent, country ...); nothing here is read. */
public interface AppLovinSdkConfiguration {
}
