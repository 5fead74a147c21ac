package com.miribex.levelad.intad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.miribex.levelad.AdUtil;
import com.miribex.levelad.LevelAdIdsBuild;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * One manager per interstitial placement id. The placement's ids (from the level config) are
 * tried in order until one loads; the loaded ad waits for showAd. Every ad type is loaded as an
 * AdMob interstitial, as AdLoaderFactory does for app-open ads.
 */
public class InterAdManager {

    private static HashMap<String, InterAdManager> _HsInstance = new HashMap<>();

    public static InterAdManager getInstace(String pId) {
        if (_HsInstance.get(pId) == null) {
            _HsInstance.put(pId, new InterAdManager(pId));
        }
        return _HsInstance.get(pId);
    }

    private boolean isShowToast = false;
    private final String mPId;
    private Context mContext;
    private InterstitialAd mLoadedAd;
    private boolean isLoading = false;
    private final Queue<String> mWaterfallIds = new LinkedList<>();

    private InterAdManager(String pId) {
        mPId = pId;
    }

    private void toast(String text) {
        if (!(isShowToast || AdUtil.isEnableAdToast()) || mContext == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Toast.makeText(mContext, mPId + ":" + text, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        });
    }

    /** Starts a round through the placement's ids unless an ad is loading or ready. */
    public void loadAd(Context context) {
        mContext = context.getApplicationContext();
        if (isLoading || mLoadedAd != null) {
            return;
        }
        mWaterfallIds.clear();
        List<LevelAdIdsBuild.IdsInfo> ids = LevelAdIdsBuild.creatLevelAdisBuild(mContext, mPId).getIdlist();
        if (ids != null) {
            for (LevelAdIdsBuild.IdsInfo info : ids) {
                mWaterfallIds.add(info.getId());
            }
        }
        loadNext();
    }

    private void loadNext() {
        String id = mWaterfallIds.poll();
        if (id == null) {
            isLoading = false;
            return;
        }
        isLoading = true;
        toast(id + ": start load");
        InterstitialAd.load(mContext, id, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                isLoading = false;
                mLoadedAd = ad;
                toast(id + ": loaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                toast(id + ": load fail");
                loadNext();
            }
        });
    }

    /**
     * Shows the ready ad and returns true; without one it starts a load for the next time and
     * returns false.
     */
    public boolean showAd(Activity activity) {
        InterstitialAd ad = mLoadedAd;
        if (ad == null) {
            loadAd(activity);
            return false;
        }
        mLoadedAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                loadAd(activity);
            }
        });
        toast("show");
        ad.show(activity);
        return true;
    }

    public boolean isLoaded() { return mLoadedAd != null; }

    /** The application context of the last load, or null before any. */
    public Context getContext() {
        return mContext;
    }

    public void setShowToast(boolean b) {
        isShowToast = b;
    }
}
