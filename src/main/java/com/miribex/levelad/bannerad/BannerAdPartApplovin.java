/*
 * Wraps an AppLovin MaxAdView as one banner part. loadAd destroys any previous view and builds a
 * new one with auto refresh stopped. It reports only the first load's success or failure to the
 * manager's listener. showAd moves the view into the given container and starts auto refresh, so
 * later loads are refreshes of a visible banner.
 */
package com.miribex.levelad.bannerad;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.miribex.levelad.AdUtil;

import java.util.Date;

public class BannerAdPartApplovin extends PicsJoinBannerAd {

    String TAG = "PicsJoinAdPartApplovin";
    MaxAdView mMaxAdView;

    boolean isLoaded = false;

    /**
     * Set after the first successful load of the current view. Once it is set, later loads and
     * failures come from refresh and are not reported to the load listener.
     */
    boolean mEverLoaded = false;

    public BannerAdPartApplovin(String pId) {
        mPid = pId;
    }

    @Override
    public void destroy() {
        if (mMaxAdView != null) {
            mMaxAdView.destroy();
        }
        mMaxAdView = null;
    }

    @Override
    public void loadAd(Activity activity, OnBannerAdLoadListener loadListener) {

        // Resets both flags and destroys the old view, so callbacks from the new view start from a
        // clean state.
        isLoaded = false;
        mEverLoaded = false;
        destroy();
        mMaxAdView = new MaxAdView(mPid, activity);
        mMaxAdView.setRevenueListener(ad -> {
            double revenue = ad.getRevenue();
        });
        mMaxAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
                Log.v(TAG, "onAdExpanded");
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                Log.v(TAG, "onAdCollapsed");
            }

            @Override
            public void onAdLoaded(MaxAd ad) {
                Log.v(TAG, "onAdLoaded");
                isLoaded = true;
                Date nowTime = new Date();

                // only the first load is reported; later loads come from auto refresh
                if (!mEverLoaded) {
                    // Keeps the view from refreshing while it waits to be shown; showAd turns
                    // refresh back on.
                    mMaxAdView.stopAutoRefresh();
                    if (loadListener != null) {
                        loadListener.loadSuccess(BannerAdPartApplovin.this);
                    }
                }
                mEverLoaded = true;


            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                AdUtil.logMaxAdEvent(ad);
            }
            @Override
            public void onAdHidden(MaxAd ad) {
            }
            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                Log.v(TAG, "onAdLoadFailed");
                // Only a failure before any success counts as a load failure. This lets the
                // manager's waterfall move to the next part, while refresh failures after showing
                // are only logged.
                if (!mEverLoaded && loadListener != null) loadListener.loadFailed(BannerAdPartApplovin.this, 0);
            }
            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                Log.v(TAG, "onAdDisplayFailed");
            }
            @Override
            public void onAdClicked(MaxAd ad) {
                Log.v(TAG, "onAdClicked");
            }
        });
        // Stretch to the width of the screen for banners to be fully functional
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        MaxAdFormat adFormat = MaxAdFormat.BANNER;
        // Height comes from the adaptive banner size in dp and is converted to pixels for the
        // layout params.
        int heightDp = adFormat.getAdaptiveSize(activity).getHeight();
        int heightPx = AppLovinSdkUtils.dpToPx(activity, heightDp);
        mMaxAdView.setLayoutParams(new FrameLayout.LayoutParams(width, heightPx));
        mMaxAdView.setExtraParameter("adaptive_banner", "true");
        // Auto refresh is stopped before the first request, so this view loads only once until it
        // is shown.
        mMaxAdView.stopAutoRefresh();
        mMaxAdView.loadAd();
    }

    /**
     * Shows the view only if a load has succeeded since the last show. When it is not loaded, no
     * listener callback fires at all.
     */
    @Override
    public void showAd(Activity activity, ViewGroup viewGroup, OnBannerAdShowListener loadshowListener) {

        if (mMaxAdView != null && isLoaded) {
            viewGroup.removeAllViews();
            try {
                ViewGroup parent = (ViewGroup) mMaxAdView.getParent();
                // A View can have only one parent, so the view is removed from any earlier
                // container before addView.
                if (parent != null && parent.getChildCount() > 0) {
                    parent.removeAllViews();
                }
            } catch (Exception e) {}
            viewGroup.addView(mMaxAdView);
            mMaxAdView.startAutoRefresh();
            if (loadshowListener != null) {
                loadshowListener.onAdShowed(this);
            }
        }
        // Cleared after every call, so a second showAd on the same loaded view does nothing until
        // loadAd runs again.
        isLoaded = false;

    }

    @Override
    public void startAutoRefresh() {
        if (mMaxAdView != null) {
            mMaxAdView.startAutoRefresh();
        }
    }

    @Override
    public void stopAutoRefresh() {
        if (mMaxAdView != null) {
            mMaxAdView.stopAutoRefresh();
        }
    }
}
