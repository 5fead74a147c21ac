/*
 * Keeps one rewarded-ad loader per placement id. load reads the placement's ids on a background
 * executor, builds a RewardAd for each through RewardAdCreator, and keeps those whose allowedLoad
 * is true. loadNext then walks that queue until a source reports loadSuccess. isLoading, isLoaded
 * and mLoadedAd are shared between the load chain and RewardAdShowHelper, and the helper clears
 * the last two when it takes the ad to show. Each showAd call gets its own helper, with its own
 * handler and elapsed time, and polls the shared mLoadedAd while a load runs.
 */
package com.miribex.levelad.rewardad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.garnobex.ai.adlevelpart.rewardad.RewardAd;
import com.garnobex.ai.adlevelpart.rewardad.RewardAdCreator;
import com.miribex.levelad.AdSetUpListener;
import com.miribex.levelad.AdUtil;
import com.miribex.levelad.LevelAdIdsBuild;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import executor.TaskExecutor;

/**
 * One manager per rewarded placement id, built like BannerAdManager: a waterfall of rewarded
 * sources tried in order; the first one that loads is kept until it is shown. showAd waits for a
 * load up to its time-out and then reports onAdTimeOut.
 */
public class RewardAdManager {

    /**
     * A static map keyed by placement id. Managers are never removed from it.
     */
    private static HashMap<String, RewardAdManager> _HsInstance = new HashMap<>();

    public static RewardAdManager getInstance(String pId) {
        if (_HsInstance.get(pId) == null) {
            RewardAdManager adRewardManager = new RewardAdManager(pId);
            _HsInstance.put(pId, adRewardManager);
        }
        return _HsInstance.get(pId);
    }

    private boolean isShowToast = false;
    private String mPId;
    /**
     * Taken from the activity's application context on each fresh load. It stays null until the
     * first load.
     */
    private Context mContext;

    RewardAd mLoadedAd;
    boolean isLoading = false;
    /**
     * Set together with mLoadedAd in loadSuccess and cleared together in show and on a final
     * failure. Both must hold for an ad to count as ready.
     */
    boolean isLoaded = false;
    /**
     * Set when the user leaves the waiting screen: an ad that loads during the wait is then kept
     * for later instead of popping up. Each showAd clears it.
     */
    boolean isUserCancel = false;

    /**
     * The sources still to try in this round. load fills it, loadNext polls it, and loadSuccess
     * empties it.
     */
    Queue<RewardAd> mWaterfallAdList = new LinkedList<>();

    public interface OnRewardAdManagerLoadListener {
        void loadSucc();

        void loadFail(int code);
    }

    public interface OnRewardAdManagerShowAdListener {
        void showSucc();

        void showFail(int code);

        void reloadAd(); //展示之前才发现没有加载好，需要等待到加载成功再展示

        void onAdClick();

        void onAdColse();

        void onAdEarn();

        void onAdTimeOut();
    }

    private RewardAdManager(String pId) {
        mPId = pId;
    }

    private void toast(String text) {
        if (!(isShowToast || AdUtil.isEnableAdToast())) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Toast.makeText(mContext, mPId + ":" + text, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Loads one source; on failure or its own time-out it chains to the next queued source, and
     * when none is left reports loadFail(0).
     */
    private void loadNext(RewardAd ad, OnRewardAdManagerLoadListener loadListener) {
        toast(ad.getClassname() + ": start load");
        ad.setOnIntAdLoadListener(new RewardAd.onIntAdLoadListener() {
            @Override
            public void loadSuccess() {
                // Each outcome first clears the listener it was reached through, so this source is
                // left without a reference back to the chain.
                ad.setOnIntAdLoadListener(null);
                // The untried sources are dropped, so the next round starts again from the config
                // instead of from where this one stopped.
                mWaterfallAdList.clear();
                mLoadedAd = ad;
                isLoaded = true;
                isLoading = false;
                toast(ad.getClassname() + ": loaded");
                if (loadListener != null) {
                    loadListener.loadSucc();
                }
            }

            @Override
            public void loadFailed() {
                ad.setOnIntAdLoadListener(null);
                // With sources [A, B, C], A is already polled. A fails, so B loads next; B fails,
                // so C loads. C fails, the queue is empty, and loadFail(0) is reported once with
                // all flags reset.
                RewardAd nextAd = mWaterfallAdList.poll();
                if (nextAd != null) {
                    loadNext(nextAd, loadListener);
                    return;
                }
                toast(ad.getClassname() + ": load fail");
                mLoadedAd = null;
                isLoaded = false;
                isLoading = false;
                if (loadListener != null) {
                    loadListener.loadFail(0);
                }
            }
        });
        ad.setContext(mContext);
        // The context is set before loading starts, and setupTimeOut is armed only after loadAd
        // has been called.
        ad.loadAd();
        ad.setupTimeOut();
    }

    private void loadAdActure(OnRewardAdManagerLoadListener loadListener) {
        RewardAd ad = mWaterfallAdList.poll();
        // An empty queue returns without setting isLoading or calling the listener.
        if (ad == null) {
            return;
        }
        isLoading = true;
        loadNext(ad, loadListener);
    }

    /** The id list is read on the shared executor and handed back on the main looper. */
    void intAdConfig(Context context, AdSetUpListener listener) {
        // The config is read off the main thread. The result is posted back to the main looper, so
        // the queue and flags change on the same thread that the show side uses.
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<LevelAdIdsBuild.IdsInfo> idinfolist = LevelAdIdsBuild.creatLevelAdisBuild(context, mPId).getIdlist();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdSetUpFinish(idinfolist);
                        }
                    }
                });
            }
        });
    }

    /**
     * While a load is in flight this returns without notifying loadListener; an ad that is
     * already ready answers at once.
     */
    public void load(Activity activity, OnRewardAdManagerLoadListener loadListener) {
        if (isLoading) {
            return;
        }
        if (isLoaded && mLoadedAd != null) {
            if (loadListener != null) {
                loadListener.loadSucc();
            }
            return;
        }
        mContext = activity.getApplicationContext();
        // Sources still queued are tried directly, without reading the config again.
        if (mWaterfallAdList.size() > 0) {
            loadAdActure(loadListener);
            return;
        }
        // isLoading stays true across the background read, so load calls made in the meantime
        // return. The callback clears it, and loadAdActure sets it again if there is anything to
        // load.
        isLoading = true;
        intAdConfig(mContext, new AdSetUpListener() {
            @Override
            public void onAdSetUpFinish(List<LevelAdIdsBuild.IdsInfo> idinfolist) {
                isLoading = false;
                if (idinfolist != null) {
                    for (LevelAdIdsBuild.IdsInfo idinfo : idinfolist) {
                        RewardAd ad = RewardAdCreator.creatAd(mContext, idinfo.getAdtype(), idinfo.getId());
                        // Sources whose allowedLoad is false are skipped. Three configured ids
                        // with one disallowed give a queue of two.
                        if (ad.allowedLoad()) {
                            mWaterfallAdList.add(ad);
                        }
                    }
                }
                if (mWaterfallAdList.size() > 0) {
                    loadAdActure(loadListener);
                } else if (loadListener != null) {
                    loadListener.loadFail(0);
                }
            }
        });
    }

    public void setUserCancel(boolean userCancel) {
        isUserCancel = userCancel;
    }

    public void setShowToast() {
        isShowToast = true;
    }

    /**
     * Shows the loaded ad at once, or asks for a load (reloadAd) and waits up to overTime ms for
     * it; each call runs its own timer.
     */
    public void showAd(Activity activity, long overTime, OnRewardAdManagerShowAdListener showListener) {
        // Overlapping calls poll independently. The first tick that finds mLoadedAd takes it and
        // clears it, so the other helper keeps waiting until its own time-out.
        new RewardAdShowHelper().showAd(activity, overTime, showListener);
    }

    class RewardAdShowHelper {
        long mPastTime;
        /**
         * Bound to the looper of the thread that creates the helper, which is the thread calling
         * showAd.
         */
        Handler handler = new Handler();

        void showAd(Activity activity, long overTime, OnRewardAdManagerShowAdListener showListener) {
            mPastTime = 0;
            // A cancel left over from an earlier wait does not block this one.
            isUserCancel = false;
            if (mLoadedAd == null || !isLoaded) {
                if (showListener != null) {
                    showListener.reloadAd();
                }
                // No listener is passed; the beat loop watches mLoadedAd instead. If a load is
                // already running, load returns and the loop waits on that load.
                load(activity, null);
                // With overTime of 0 or less there is no waiting and no onAdTimeOut. An ad that
                // loads later stays in mLoadedAd for the next showAd.
                if (overTime > 0) {
                    doOverTimeBeat(activity, overTime, showListener);
                }
                return;
            }
            show(activity, showListener);
        }

        /** Polls every 300 ms; mPastTime adds up the delays. */
        private void doOverTimeBeat(Activity activity, long overTime, OnRewardAdManagerShowAdListener showListener) {
            // The count goes up before each post, so tick k sees 300k. With overTime 1000, the
            // ticks at 300, 600 and 900 ms keep waiting, and the tick at 1200 ms reports
            // onAdTimeOut. A load chain that fails completely keeps the loop going until then.
            mPastTime += 300;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mLoadedAd != null) {
                        // After a cancel, polling stops and the loaded ad stays in mLoadedAd for
                        // the next showAd.
                        if (!isUserCancel) {
                            show(activity, showListener);
                        }
                        return;
                    }
                    if (mPastTime >= overTime) {
                        toast("time out");
                        if (showListener != null) {
                            showListener.onAdTimeOut();
                        }
                        return;
                    }
                    doOverTimeBeat(activity, overTime, showListener);
                }
            }, 300);
        }

        private void show(Activity activity, OnRewardAdManagerShowAdListener showListener) {
            RewardAd ad = mLoadedAd;
            // the ad is spent once handed out; the next showAd loads a fresh one
            mLoadedAd = null;
            isLoaded = false;
            toast(ad.getClassname() + ": show");
            // Each RewardAd callback maps one-to-one onto the caller's listener; the ad opening
            // counts as showSucc.
            ad.showAd(activity, new RewardAd.onIntAdShowListener() {
                @Override
                public void onRewardedAdOpened() {
                    if (showListener != null) {
                        showListener.showSucc();
                    }
                }

                @Override
                public void onRewardedAdClosed() {
                    if (showListener != null) {
                        showListener.onAdColse();
                    }
                }

                @Override
                public void onUserEarnedReward() {
                    if (showListener != null) {
                        showListener.onAdEarn();
                    }
                }

                @Override
                public void onRewardedAdFailedToShow() {
                    if (showListener != null) {
                        showListener.showFail(0);
                    }
                }
            });
        }
    }
}
