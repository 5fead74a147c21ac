/*
 * Keeps one native-ad loader per placement id, with at most one loaded NativeAd waiting in each.
 * loadAd reads the placement's ids from the level config into a queue, and loadNext tries them one
 * by one with an AdMob AdLoader, moving to the next id on failure. The first ad that loads ends
 * the chain. showAd either uses the ready ad or starts a load and polls for it through beat. show
 * hands the ad to the container and clears mLoadedAd, so each loaded ad is shown once.
 */
package com.miribex.levelad.nativead;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.miribex.levelad.AdUtil;
import com.miribex.levelad.LevelAdIdsBuild;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.WeakHashMap;

/**
 * One manager per native placement id, built like BannerAdManager: the placement's AdMob native
 * ids are tried in order and the first ad that loads is kept until shown. showAd inflates the
 * given layout (a NativeAdView root) into the container, waiting up to its time-out for a load.
 */
public class BoxNatvieAdManager {

    /**
     * Keyed by placement id and static, so each manager lives as long as the process. Nothing here
     * removes an entry.
     */
    private static HashMap<String, BoxNatvieAdManager> _HsInstance = new HashMap<>();

    public static BoxNatvieAdManager getInstance(Context context, String pId) {
        if (_HsInstance.get(pId) == null) {
            // Only the application context is kept, so a manager does not hold on to the Activity
            // that first asked for it.
            _HsInstance.put(pId, new BoxNatvieAdManager(context.getApplicationContext(), pId));
        }
        return _HsInstance.get(pId);
    }

    public interface OnNativeAdManagerLoadListener {
        void loadSucc();

        void loadFail(int code);
    }

    public interface OnNativeAdManagerShowAdListener {
        void showSucc();

        /** 0 when no ad could be shown, -1 on time-out. */
        void showFail(int code);
    }

    private boolean isShowToast = false;
    private final String mPId;
    private final Context mContext;
    /**
     * The ad waiting to be shown. loadNext sets it on success, and show takes it and sets it back
     * to null.
     */
    NativeAd mLoadedAd;
    boolean isLoading = false;
    Queue<String> mWaterfallIds = new LinkedList<>();
    /**
     * Remembers which ad each container currently shows, so the previous ad can be destroyed when
     * a new one replaces it. Weak keys let a container be collected once nothing else refers to
     * it.
     */
    private final WeakHashMap<ViewGroup, NativeAd> mShownAds = new WeakHashMap<>();

    private BoxNatvieAdManager(Context context, String pId) {
        mContext = context;
        mPId = pId;
    }

    private void toast(String text) {
        if (!(isShowToast || AdUtil.isEnableAdToast())) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Toast.makeText(mContext, mPId + ":" + text, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        });
    }

    /**
     * While a load is in flight this returns without notifying loadListener; an ad that is
     * already ready answers at once.
     */
    public void loadAd(Activity activity, OnNativeAdManagerLoadListener loadListener) {
        if (isLoading) {
            return;
        }
        if (mLoadedAd != null) {
            if (loadListener != null) {
                loadListener.loadSucc();
            }
            return;
        }
        // Each round re-reads the id list, and leftover ids from an earlier round are dropped.
        mWaterfallIds.clear();
        List<LevelAdIdsBuild.IdsInfo> ids = LevelAdIdsBuild.creatLevelAdisBuild(mContext, mPId).getIdlist();
        if (ids != null) {
            for (LevelAdIdsBuild.IdsInfo info : ids) {
                mWaterfallIds.add(info.getId());
            }
        }
        // Set before the chain starts, so calls made during the round return early. loadNext
        // clears it when the round ends either way. An empty id list ends the round at once with
        // loadFail(0).
        isLoading = true;
        loadNext(loadListener);
    }

    private void loadNext(OnNativeAdManagerLoadListener loadListener) {
        // With ids [a, b, c]: a fails, so b is polled; b loads, so c is never tried. c stays
        // queued until the next round clears it.
        String id = mWaterfallIds.poll();
        if (id == null) {
            isLoading = false;
            toast("load fail");
            if (loadListener != null) {
                loadListener.loadFail(0);
            }
            return;
        }
        toast(id + ": start load");
        new AdLoader.Builder(mContext, id)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        isLoading = false;
                        mLoadedAd = nativeAd;
                        toast(id + ": loaded");
                        if (loadListener != null) {
                            loadListener.loadSucc();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // The same listener travels down the chain, so the caller hears only the
                        // final success or the single loadFail(0).
                        loadNext(loadListener);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the ready ad at once; otherwise asks for a load and polls every 300 ms until it
     * arrives or overTime ms have passed (showFail(-1)).
     */
    public void showAd(Activity activity, ViewGroup viewGroup, int overTime, int layoutRes, OnNativeAdManagerShowAdListener showListener) {
        if (mLoadedAd != null) {
            show(activity, viewGroup, layoutRes, showListener);
            return;
        }
        // No listener is passed, because the poll loop watches mLoadedAd instead. If a load is
        // already running, this call returns at once and the loop waits on that load.
        loadAd(activity, null);
        // new Handler() binds to the calling thread's looper, so showAd must run on a thread that
        // has one. With overTime 1000, the ticks at 300, 600 and 900 ms keep waiting, and the tick
        // at 1200 ms finds pastTime ≥ 1000 and reports showFail(-1). An overTime of 300 or less
        // times out on the first tick.
        beat(new Handler(), 300, activity, viewGroup, overTime, layoutRes, showListener);
    }

    private void beat(Handler handler, long pastTime, Activity activity, ViewGroup viewGroup, int overTime, int layoutRes, OnNativeAdManagerShowAdListener showListener) {
        handler.postDelayed(() -> {
            if (mLoadedAd != null) {
                show(activity, viewGroup, layoutRes, showListener);
            } else if (pastTime >= overTime) {
                toast("time out");
                if (showListener != null) {
                    showListener.showFail(-1);
                }
            } else {
                beat(handler, pastTime + 300, activity, viewGroup, overTime, layoutRes, showListener);
            }
        }, 300);
    }

    private void show(Activity activity, ViewGroup viewGroup, int layoutRes, OnNativeAdManagerShowAdListener showListener) {
        NativeAd ad = mLoadedAd;
        mLoadedAd = null;
        // attachToRoot is false, so the parent only supplies layout params. The view is added only
        // after the old children are removed.
        View adView = LayoutInflater.from(activity).inflate(layoutRes, viewGroup, false);
        // If the layout root is not a NativeAdView, the view is still added but no ad is bound to
        // it.
        if (adView instanceof NativeAdView) {
            ((NativeAdView) adView).setNativeAd(ad);
        }
        viewGroup.removeAllViews();
        viewGroup.addView(adView);
        // put returns the ad this container showed before. It is destroyed only when it differs
        // from the new one, so showing the same ad again does not destroy it.
        NativeAd oldAd = mShownAds.put(viewGroup, ad);
        if (oldAd != null && oldAd != ad) {
            oldAd.destroy();
        }
        toast("show");
        if (showListener != null) {
            showListener.showSucc();
        }
    }

    public void setShowToast(boolean b) {
        isShowToast = b;
    }
}
