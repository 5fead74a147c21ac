/*
 * Starts the AppLovin and AdMob SDKs once per process and tries again when the app comes back to
 * the foreground. The constructor registers the object for both per-activity callbacks and process
 * lifecycle events. The activity callbacks keep currentActivity pointing at the latest created,
 * started or resumed activity, and onMoveToFore hands that activity to initializeAds while the
 * SDKs are not both ready. Four public flags mark each SDK as initializing or ready, and the SDK
 * completion callbacks flip them.
 */
package com.miribex.StylePhotoCartoonFrame.Application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.miribex.levelad.LevelAdLocalJsonManager;
import com.google.android.gms.ads.MobileAds;

public class AdsInitializer implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    public boolean applovinReady = false;
    public boolean applovinInitializing = false;
    public boolean adMobReady = false;
    public boolean adMobInitializing = false;
    /**
     * Configuration returned by AppLovin when its init completes; null until then.
     */
    public AppLovinSdkConfiguration appLovinConfig = null;
    private Activity currentActivity;

    public AdsInitializer(Application app) {
        app.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void initializeAds(Context context) {
        if (applovinReady && adMobReady) {
            Log.d("MobileAds", "MobileAds is already initialized");
        } else if (applovinInitializing || adMobInitializing) {
            Log.d("MobileAds", "MobileAds is currently initializing.");
        } else {
            // Both in-flight flags are set before the async calls, so any call made while either
            // SDK is still pending only logs.
            applovinInitializing = true;
            adMobInitializing = true;
            // The local ad JSON and ad version are registered with the ad manager before either
            // SDK starts.
            LevelAdLocalJsonManager.getInstance().setLocalJsonFile(context, "ad_json_local.json");
            LevelAdLocalJsonManager.getInstance().setApp_ad_version(29);
            // applovin
            AppLovinSdk.getInstance(context).setMediationProvider("max");
            // Each completion callback clears only its own SDK's flags, so isInitialized turns
            // true only after both have reported.
            AppLovinSdk.initializeSdk(context, configuration -> {
                Log.d("MobileAds", "SDK initialized.");
                applovinInitializing = false;
                applovinReady = true;
                appLovinConfig = configuration;
            });
            //admob
            MobileAds.initialize(context, initializationStatus -> {
                adMobInitializing = false;
                adMobReady = true;
            });
        }
    }

    public boolean isInitialized() {
        return adMobReady && applovinReady;
    }

    /**
     * Observed through ProcessLifecycleOwner, so this runs when the app as a whole moves to the
     * foreground, not on every activity start.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToFore() {
        if (!isInitialized()) {
            initializeAds(currentActivity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
