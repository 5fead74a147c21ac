/*
 * Loads and shows one AdMob app-open ad for a single ad unit. loadAd starts an asynchronous
 * AppOpenAd.load and forwards the result to the controller's LoadCallback. show attaches a
 * full-screen callback, displays the ad on the activity given through setActivity, and records the
 * show in AppOpenAdPolicy so the interval and daily cap apply. When the ad is dismissed it asks
 * the controller to load again, so the next ad is fetched ahead of time.
 */
package com.miribex.StylePhotoCartoonFrame.ad.openad;

import android.app.Activity;
import android.content.Context;

import com.miribex.levelad.LevelTestGroupUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AdmobAppOpenLoader extends AbstractAdLoader {
    private Context context;
    private Activity activity;

    private String adUnitId;


    public AdmobAppOpenLoader(Context context, String adunitid) {
        this.context = context;
        this.adUnitId = adunitid;
        // Loaded doubles as an enabled flag here; since isEnabled returns true, the controller
        // keeps every instance and lets it load.
        setLoaded(isEnabled());
    }

    AppOpenAd appOpenAd = null;

    public boolean isEnabled() {
        return true;
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    private static Activity peekActivity(AdmobAppOpenLoader admobAppOpenLoader) {
        return admobAppOpenLoader.getCurrentActivity();
    }

    private Activity getCurrentActivity() {
        return activity;
    }

    @Override
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void release() {
        // Dropping the reference lets the loaded ad be collected; the controller calls this before
        // moving on to the next loader.
        if (appOpenAd != null) {
            appOpenAd = null;
        }

    }

    @Override
    protected int getTimeoutSeconds() {
        // Seconds before the controller treats a load as failed, read from LevelTestGroupUtils
        // under the "admob_appopen" key.
        return LevelTestGroupUtils.getOverTime(context, "admob_appopen");
    }


    @Override
    public void loadAd() {

        // A loader not marked loaded never requests an ad.
        if (!getLoaded()) {
            return;
        }


        AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error.
                super.onAdFailedToLoad(loadAdError);
                setFailed(true);
                // The controller clears this callback once it has moved on, so a late result from
                // a replaced loader is dropped.
                if (null != AdmobAppOpenLoader.this.loadCallback) {
                    AdmobAppOpenLoader.this.loadCallback.loadFailed();
                }
            }

            @Override
            public void onAdLoaded(AppOpenAd ad) {
                super.onAdLoaded(ad);
                // The ad is stored before success is reported, so show can use it once the
                // controller marks itself loaded.
                appOpenAd = ad;
                setReady(true);
                if (null != AdmobAppOpenLoader.this.loadCallback) {
                    AdmobAppOpenLoader.this.loadCallback.loadSuccess();
                }
            }
        };

        AppOpenAd.load(context, adUnitId, createAdRequest(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    @Override
    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void show(ShowCallback callback) {
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Reloads after dismissal; getInstance ignores the activity if the controller
                // already exists, and safeLoad swallows any exception.
                AppOpenAdController.getInstance(peekActivity(AdmobAppOpenLoader.this)).safeLoad();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.

            }
        };
        appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
        appOpenAd.show(getCurrentActivity());

        // Both records are written right after show is called and feed pastShowInterval and
        // underMaxCount.
        AppOpenAdPolicy.saveLastShowTime();
        AppOpenAdPolicy.incrementTodayShowCount();
    }
}
