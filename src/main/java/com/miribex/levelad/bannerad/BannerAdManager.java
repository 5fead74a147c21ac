/*
 * Loads banner ads for one placement id through a waterfall of network parts, then puts the loaded
 * one into a container. The id list is fetched whenever the queue is empty, and each entry becomes
 * a part. loadAdActure starts the first part, and AdLoaderListenr moves to the next one on each
 * failure until one succeeds or the queue runs out. The load listener, the show helper and the
 * inner show listener all read and reset isLoading, isLoaded and mLoadedAd. showAd shows a ready
 * ad at once; otherwise it starts or waits for a load and checks every 300 ms until overTime.
 */
package com.miribex.levelad.bannerad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Toast;

import com.applovin.mediation.MaxAd;
import com.miribex.levelad.AdSetUpListener;
import com.miribex.levelad.AdUtil;
import com.miribex.levelad.LevelAdIdsBuild;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import executor.TaskExecutor;

public class BannerAdManager {

    /**
     * One manager per placement id, created lazily by getInstance and kept for the life of the
     * process; the map is not synchronized, so calls are expected from one thread.
     */
    private static HashMap<String, BannerAdManager> _HsInstance = new HashMap<>();

    public static BannerAdManager getInstance(String pId) {
        if (_HsInstance.get(pId) == null) {
            BannerAdManager adRewardManager = new BannerAdManager(pId);
            _HsInstance.put(pId, adRewardManager);
        }
        return _HsInstance.get(pId);
    }


    //----------------------------------------
    private boolean isShowToast = false;
    /**
     * Placement id used to fetch the waterfall ids and shown as the prefix of every debug toast.
     */
    private String mPId;

    /**
     * Application context taken from the activity in loadAd; it is only used for toasts, so toasts
     * posted before the first loadAd get a null context and the swallowed exception hides that.
     */
    private Context mContext;

    /**
     * The ad that finished loading and has not been shown yet; it is set on success and nulled by
     * every show path.
     */
    PicsJoinBannerAd mLoadedAd;
    /**
     * True from the start of a waterfall until it succeeds or runs out of parts; while true,
     * further loadAd calls return without notifying their listener.
     */
    boolean isLoading = false;
    boolean isLoaded = false;
    int mIndex = 0;

    /**
     * Parts still to try in the current waterfall, consumed by poll. Success clears it, so every
     * new load cycle rebuilds it from the id list.
     */
    Queue<PicsJoinBannerAd> mWaterfallAdList = new LinkedList<>();

    /**
     * Result of a whole waterfall for the caller; loadFail is only reached with code 0 once every
     * part has failed.
     */
    public interface OnBannerAdManagerLoadListener {
        void loadSucc();

        void loadFail(int code);
    }

    public interface OnBannerAdManagerShowAdListener {
        void showSucc(PicsJoinBannerAd ad);

        void showFail(int code);

        void reloadAd(); //如果展示之前才发现没有加载好，需要等待到加载成功再展示

        void onAdClick();

        void onAdColse();

        void onAdDisplayed(PicsJoinBannerAd ad, MaxAd maxAd);

        void onAdTimeOut();
    }


    /**
     * Callback for one part's load attempt, carrying the activity and the caller's listener so a
     * failure can start the next part with the same ones.
     */
    class AdLoaderListenr implements PicsJoinBannerAd.OnBannerAdLoadListener {

        Activity mInnerActivity;
        OnBannerAdManagerLoadListener mInnerLoadListener;

        public AdLoaderListenr(Activity act, OnBannerAdManagerLoadListener loadListener) {
            mInnerActivity = act;
            mInnerLoadListener = loadListener;
        }

        @Override
        public void loadSuccess(PicsJoinBannerAd ad) {
            isLoaded = true;
            isLoading = false;
            // Dropping the untried parts ends the waterfall here; it also leaves the queue empty,
            // so the next loadAd fetches the id list again.
            mWaterfallAdList.clear();
            mLoadedAd = ad;
            // Debug toast is posted to the main looper because load callbacks may arrive on
            // another thread; any toast exception is swallowed.
            if (BannerAdManager.this.isShowToast || AdUtil.isEnableAdToast()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String showText = mPId + ":" + ad.mPid + ": loaded";
                            Toast.makeText(mContext, showText, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                    }
                });
            }
            // Releases the activity reference once the waterfall has finished, so the manager does
            // not hold on to it.
            mInnerActivity = null;
            if (mInnerLoadListener != null) {
                mInnerLoadListener.loadSucc();
            }
        }

        @Override
        public void loadFailed(PicsJoinBannerAd ad, int code) {
            //反馈失败之前，开始尝试加载下一个
            PicsJoinBannerAd nextAd = mWaterfallAdList.poll();
            if (nextAd != null) {
                mIndex++;
                if (BannerAdManager.this.isShowToast || AdUtil.isEnableAdToast()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String showText = mPId + ":" + nextAd.mPid + ": start load";
                                Toast.makeText(mContext, showText, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        }
                    });
                }
                // A fresh listener for the next part; isLoading stays true through the fallback.
                nextAd.loadAd(mInnerActivity, new AdLoaderListenr(mInnerActivity, mInnerLoadListener));
            } else {
                if (BannerAdManager.this.isShowToast || AdUtil.isEnableAdToast()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String showText = mPId + ":" + ad.mPid + ": load fail";
                                Toast.makeText(mContext, showText, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        }
                    });
                }
                // Resets all load state so a later loadAd can start a new waterfall instead of
                // returning early.
                mLoadedAd = null;
                isLoaded = false;
                isLoading = false;
                mInnerActivity = null;
                if (mInnerLoadListener != null) {
                    mInnerLoadListener.loadFail(0);
                }
            }
        }


    }


    /**
     * Only reachable through getInstance, which keeps one instance per id.
     */
    private BannerAdManager(String pId) {
        mPId = pId;
    }


    /**
     * Starts the waterfall with the head of the queue. An empty queue returns without setting
     * isLoading and without calling the listener.
     */
    private void loadAdActure(Activity activity, OnBannerAdManagerLoadListener loadListener) {
        //尝试直接开始加载第一个
        if (mWaterfallAdList.size() == 0) {
            return;
        }
        // Set before the first part starts so that loadAd and showAd see a load in progress and do
        // not start a second one.
        isLoading = true;
        mIndex = 0;
        PicsJoinBannerAd ad = mWaterfallAdList.poll();
        if (BannerAdManager.this.isShowToast || AdUtil.isEnableAdToast()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        String showText = mPId + ":" + ad.mPid + ": start load";
                        Toast.makeText(mContext, showText, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
            });
        }
        ad.loadAd(activity, new AdLoaderListenr(activity, loadListener));

    }

    /**
     * The id list is built through LevelAdIdsBuild.creatLevelAdisBuild(context, mPId).getIdlist().
     * The listener is always invoked on the main looper.
     */
    void intAdConfig(Context context, AdSetUpListener listener) {


        //intialize在线程中
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                LevelAdIdsBuild adIdsBuilder = LevelAdIdsBuild.creatLevelAdisBuild(context, mPId);
                List<LevelAdIdsBuild.IdsInfo> idinfolist = adIdsBuilder.getIdlist();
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
     * Entry point for loading. A call made during a load is dropped, and only the first caller's
     * listener hears the result. A ready ad is reported as success at once without reloading.
     */
    public void loadAd(Activity activity, OnBannerAdManagerLoadListener loadListener) {
        //如果已经在loading 直接返回
        if (isLoading) {
            return;
        }
        //如果已经loaded  直接返回成功
        if (isLoaded && mLoadedAd != null) {
            if (loadListener != null) {
                loadListener.loadSucc();
            }
            return;
        }

        mContext = activity.getApplicationContext();

        // An empty queue means either the first load or a queue drained by the previous cycle;
        // both rebuild it from the id list.
        if (mWaterfallAdList == null || mWaterfallAdList.size() <= 0) {
            //没有进行过配置
            BannerAdManager.this.intAdConfig(activity.getApplicationContext(), new AdSetUpListener() {
                @Override
                public void onAdSetUpFinish(List<LevelAdIdsBuild.IdsInfo> idinfolist) {
                    // With a null or empty id list nothing is queued or loaded, and the caller's
                    // listener is never called.
                    if (idinfolist != null && idinfolist.size() > 0) {
                        for (int i = 0; i < idinfolist.size(); i++) {
                            LevelAdIdsBuild.IdsInfo idinfo = idinfolist.get(i);
                            // Each id's type picks the network part, and ids keep the list's
                            // order, which sets the waterfall order.
                            PicsJoinBannerAd banneradPartAdmob = BannerAdCreate.creatBannerAd(activity.getApplicationContext(), idinfo.getAdtype(), idinfo.getId());
                            mWaterfallAdList.add(banneradPartAdmob);
                        }

                        // Runs on the main looper after the id list is built, so the first part's
                        // load starts there.
                        loadAdActure(activity, loadListener);
                    }
                }
            });
        } else {
            //已经配置过了
            loadAdActure(activity, loadListener);
        }


    }

    /**
     * Turns a part's show callbacks into the caller's callbacks. After any show outcome it clears
     * the load state, so the next showAd or loadAd starts a fresh load.
     */
    class OnInnerBannerAdShowListener implements PicsJoinBannerAd.OnBannerAdShowListener {

        OnBannerAdManagerShowAdListener adManagerShowAdListener;

        public OnInnerBannerAdShowListener(OnBannerAdManagerShowAdListener adManagerShowAdListener) {
            this.adManagerShowAdListener = adManagerShowAdListener;
        }

        @Override
        public void onAdShowFail(PicsJoinBannerAd ad) {
            if (adManagerShowAdListener != null) {
                // Show failures and missing ads reach the caller as code 0, while a timeout uses
                // -1.
                adManagerShowAdListener.showFail(0);
            }
            mLoadedAd = null;
            isLoaded = false;
            isLoading = false;
        }

        @Override
        public void onAdNull(PicsJoinBannerAd ad) {
            if (adManagerShowAdListener != null) {
                adManagerShowAdListener.showFail(0);
            }
            mLoadedAd = null;
            isLoaded = false;
            isLoading = false;
        }

        @Override
        public void onAdShowed(PicsJoinBannerAd ad) {
            if (adManagerShowAdListener != null) {
                adManagerShowAdListener.showSucc(ad);
            }
            mLoadedAd = null;
            isLoaded = false;
            isLoading = false;
        }

        @Override
        public void onClicked(PicsJoinBannerAd ad) {
            if (adManagerShowAdListener != null) {
                adManagerShowAdListener.onAdClick();
            }
        }

        /**
         * Not a part callback; it is called by the show helper's timer when overTime passes with
         * no ad ready.
         */
        public void onAdTimeOut() {
            if (adManagerShowAdListener != null) {
                adManagerShowAdListener.showFail(-1);
            }
            mLoadedAd = null;
            isLoaded = false;
            isLoading = false;
        }
    }

    /**
     * Each call gets its own helper, so overlapping show requests keep separate timers and
     * listeners.
     */
    public void showAd(Activity activity, long overTime, ViewGroup viewGroup, OnBannerAdManagerShowAdListener adManagerShowAdListener) {
        BannerAdShowHelper showHelper = new BannerAdShowHelper();
        showHelper.showAd(activity, overTime, viewGroup, adManagerShowAdListener);
    }


    /**
     * Runs one show request: it shows a ready ad, or waits for one with a 300 ms polling timer
     * bounded by overTime.
     */
    class BannerAdShowHelper {
        long mPastTime;
        OnInnerBannerAdShowListener mBannerAdShowListener;
        /**
         * The no-argument Handler binds to the looper of the thread that creates the helper, so
         * showAd must be called on a looper thread, normally the main one.
         */
        Handler handler = new Handler();

        public void showAd(Activity activity, long overTime, ViewGroup viewGroup, OnBannerAdManagerShowAdListener adManagerShowAdListener) {
            //1.currentTime清零
            mPastTime = 0;
            //2.创建showlistener
            mBannerAdShowListener = new OnInnerBannerAdShowListener(adManagerShowAdListener);
            //3.检测是展示 还是 重新加载
            if (outerManager().isLoading) {
                // A load is already running, so the request only waits for it. With overTime of 0
                // or less nothing more happens for this request, even when the load finishes.
                if (adManagerShowAdListener != null) {
                    adManagerShowAdListener.reloadAd();
                }
                //正在加载中
                if (overTime > 0) {
                    doOverTimeBeat(activity, overTime, viewGroup, mBannerAdShowListener);
                }
                return;
            }

            // Nothing is ready, so the helper starts a load with no listener and learns of its
            // result only by polling mLoadedAd in doOverTimeBeat.
            if (outerManager().mLoadedAd == null || !outerManager().isLoaded) {
                //null就重加载
                if (adManagerShowAdListener != null) {
                    adManagerShowAdListener.reloadAd();
                }
                outerManager().loadAd(activity, null);
                if (overTime > 0) {
                    doOverTimeBeat(activity, overTime, viewGroup, mBannerAdShowListener);
                }
                return;
            } else {
                //已经load了，马上展示
                if (outerManager().isShowToast || AdUtil.isEnableAdToast()) {
                    // The pid is copied before posting because mLoadedAd is nulled right after
                    // showAd, before the toast runs.
                    final String loadedPid = outerManager().mLoadedAd.mPid;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String showText = mPId + ":" + loadedPid + ": show";
                                Toast.makeText(mContext, showText, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                            }
                        }
                    });
                }
                //直接展示
                outerManager().mLoadedAd.showAd(activity, viewGroup, mBannerAdShowListener);
                //展示之后，请自觉清空mLoadedAd
                outerManager().mLoadedAd = null;
            }
        }

        /**
         * Adds 300 to the elapsed count before each 300 ms wait. With overTime 1000 the checks see
         * 300, 600 and 900 and reschedule; at 1200 with no ad the timeout fires, about 1200 ms
         * after the call.
         */
        private void doOverTimeBeat(Activity activity, long overTime, ViewGroup viewGroup, OnInnerBannerAdShowListener onShowAdListener) {
            mPastTime += 300;
            //计时超时的标志：1当前时间超过了设定值，2.没有马上展示的条件   两个条件必须同时满足才执行了返回值
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Time is up and no ad is ready, so the inner listener reports showFail(-1)
                    // and resets the flags.
                    if (mPastTime >= overTime && outerManager().mLoadedAd == null) {
                        //fail 返回
                        //至此结束了
                        if (onShowAdListener != null) {
                            onShowAdListener.onAdTimeOut();
                        }
                        return;
                    }

                    // Still within overTime, so the helper schedules another tick.
                    if (mPastTime < overTime && outerManager().mLoadedAd == null) {
                        doOverTimeBeat(activity, overTime, viewGroup, onShowAdListener);
                        return;
                    }

                    // A ready ad is shown on whichever tick first sees it, even one that is past
                    // overTime.
                    if (outerManager().mLoadedAd != null) {
                        //至此结束了
                        if (outerManager().isShowToast || AdUtil.isEnableAdToast()) {
                            final String loadedPid = outerManager().mLoadedAd.mPid;
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String showText = mPId + ":" + loadedPid + ": show";
                                        Toast.makeText(mContext, showText, Toast.LENGTH_SHORT).show();
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }
                        //mLoadedAd已经load好了，直接展示
                        outerManager().mLoadedAd.showAd(activity, viewGroup, onShowAdListener);
                        //展示之后，请自觉清空mLoadedAd
                        outerManager().mLoadedAd = null;
                        //至此结束了
                        return;
                    }
                }
            }, 300);
        }

        /**
         * Gives the helper's anonymous runnables a plain way to reach the manager's shared load
         * state.
         */
        final BannerAdManager outerManager() {
            return BannerAdManager.this;
        }
    }


    /**
     * Turns on debug toasts for this manager only; AdUtil.isEnableAdToast() also turns them on for
     * every manager.
     */
    public void setShowToast(boolean b) {
        isShowToast = b;
    }


}
