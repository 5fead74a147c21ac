package com.miribex.levelad.bannerad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.miribex.levelad.AdUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;

public class BannerAdPartAdmob extends PicsJoinBannerAd {

    private AdView mAdView;

    boolean isLoaded = false;

    public BannerAdPartAdmob(String pId) {
        mPid = pId;
    }


    /**
     * The anchored adaptive banner takes the screen width in dp, rounded to the nearest value. For
     * example, 1080 px at density 2.75 gives 392.7 + 0.5, which becomes 393 dp.
     */
    private AdSize getAdSize(Context context) {
        // Determine the screen width to use for the ad width.
        float density = context.getResources().getDisplayMetrics().density;
        float adWidthPixels = context.getResources().getDisplayMetrics().widthPixels;

        int adWidth = (int) (adWidthPixels / density + 0.5f);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);

    }

    @Override
    public void destroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // Once mAdView is null, further calls do nothing.
        mAdView = null;
    }

    @Override
    public void loadAd(Activity activity, OnBannerAdLoadListener loadListener) {

        destroy();
        mAdView = new AdView(activity.getApplicationContext());
        mAdView.setAdUnitId(mPid);
        mAdView.setAdSize(getAdSize(activity.getApplicationContext()));

        // The AdView listener and request are set on the main looper, since AdView loading has to
        // happen on the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        // Code to be executed when the user clicks on an ad.
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the user is about to return
                        // to the app after tapping on an ad.
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        // Code to be executed when an ad request fails.
                        super.onAdFailedToLoad(adError);
                        if (loadListener != null) {
                            // The code is always 0; the manager moves on to the next waterfall
                            // source.
                            loadListener.loadFailed(BannerAdPartAdmob.this, 0);
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        // Code to be executed when an impression is recorded
                        // for an ad.
                        super.onAdImpression();
                    }

                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                        isLoaded = true;
                        if (loadListener != null) {
                            // This runs on every onAdLoaded of this view, not only the first.
                            loadListener.loadSuccess(BannerAdPartAdmob.this);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                    }
                });
                mAdView.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        AdUtil.logAdmobEvent(adValue, "BANNER");
                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
        });

    }

    @Override
    public void showAd(Activity activity, ViewGroup viewGroup, OnBannerAdShowListener loadshowListener) {

        // When the ad has not loaded, this reports a failure and leaves the target container
        // untouched.
        if (!isLoaded) {
            if (loadshowListener != null) {
                loadshowListener.onAdShowFail(this);
            }
            return;
        }

        if (mAdView != null && isLoaded) {
            // Detaching from any previous parent is required, because addView throws
            // IllegalStateException when the child already has a parent.
            viewGroup.removeAllViews();
            try {
                ViewGroup parent = (ViewGroup) mAdView.getParent();
                if (parent != null && parent.getChildCount() > 0) {
                    parent.removeAllViews();
                }
            } catch (Exception e) {
            }
            viewGroup.addView(mAdView);
            if (loadshowListener != null) {
                loadshowListener.onAdShowed(this);
            }
        }

    }

    @Override
    public void startAutoRefresh() {

    }

    @Override
    public void stopAutoRefresh() {

    }
}
