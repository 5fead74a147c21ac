package com.miribex.levelad.bannerad;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * One banner source of a waterfall (an AdMob or a MAX placement). BannerAdManager loads the
 * sources in turn and shows the first that loads.
 */
public abstract class PicsJoinBannerAd {

    /** The ad unit id of this source. */
    public String mPid;

    public interface OnBannerAdLoadListener {
        void loadSuccess(PicsJoinBannerAd ad);

        void loadFailed(PicsJoinBannerAd ad, int code);
    }

    public interface OnBannerAdShowListener {
        void onAdShowFail(PicsJoinBannerAd ad);

        void onAdNull(PicsJoinBannerAd ad);

        void onAdShowed(PicsJoinBannerAd ad);

        void onClicked(PicsJoinBannerAd ad);
    }

    public abstract void loadAd(Activity activity, OnBannerAdLoadListener loadListener);

    public abstract void showAd(Activity activity, ViewGroup viewGroup, OnBannerAdShowListener showListener);

    public abstract void destroy();

    public abstract void startAutoRefresh();

    public abstract void stopAutoRefresh();
}
