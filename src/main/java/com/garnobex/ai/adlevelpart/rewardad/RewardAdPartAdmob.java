/*
 * Rewarded-ad source backed by the Google Mobile Ads RewardedAd. loadAd posts the SDK load to the
 * main thread, and the load callback stores the ad and, unless the base timeout has already fired,
 * cancels the timeout and reports to the load listener. showAd then attaches full-screen callbacks
 * and shows the stored ad, forwarding open, close, reward and failure both to the per-show
 * listener and to the static hooks of RewardAdQueueload. Dismissal clears the stored ad, so each
 * loaded ad is shown at most once.
 */
package com.garnobex.ai.adlevelpart.rewardad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garnobex.ai.adlevelpart.LevelTestGroupUtils;
import com.garnobex.ai.utis.FlurryEventUtils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import org.obvivex.sysutillib.util.LogUtil;

public class RewardAdPartAdmob extends RewardAd {

	private String pid;
	private RewardedAd mRewardedAd;

	private Context mContext;

	public RewardAdPartAdmob(Context context, String pid) {
		mContext = context;
		this.pid = pid;
		// initallow always returns true, so this source is always kept by the queue.
		setAllowedLoad(initallow());

	}

	@Override
	public void setOnIntAdLoadListener(
			RewardAd.onIntAdLoadListener loadListener) {
		this.mLoadListener = loadListener;
	}

	@Override
	public void dispose() {
		if(mRewardedAd != null){
			mRewardedAd = null;
		}

		// Clearing the listener keeps a load that finishes after disposal from reaching the queue.
		setOnIntAdLoadListener(null);
	}

	@Override
	public String getClassname() {
		return "admob_reward";
	}

	@Override
	protected int getTimeOutTime() {
		// The timeout in seconds is read per class name, so this source's timeout can differ from
		// the base default of 15.
		return LevelTestGroupUtils.getOverTime(mContext, getClassname());
	}

	@Override
	public void loadAd() {
		if(!allowedLoad()){
			return;
		}
		final AdRequest adRequest = new AdRequest.Builder().build();
		// Posting to the main looper runs the SDK load on the main thread whatever thread calls
		// loadAd; the timeout the queue starts right after loadAd therefore covers this posted
		// work too.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				RewardedAd.load(mContext, pid, adRequest, RewardAdLoadCallback);
				FlurryEventUtils.sendFlurryEvent("AI_AD_video_Load", "df", "AI_ad_request");
			}
		});

	}

	private Handler handler = new Handler();
	private void showAdAfterTipsView(final Activity activity) {

		if(mRewardedAd == null){
			return;
		}
		// The callback is attached before show so that open, dismiss and failure events from this
		// showing are all caught.
		mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
			@Override
			public void onAdDismissedFullScreenContent() {
				Log.d(getClassname(), "Ad was dismissed.");
				// Dropping the ad on dismissal makes a later showAd report failure until a new
				// load stores another ad.
				mRewardedAd = null;
				// Notifies the static close hook, which also has RewardAdConfig build and load a
				// fresh queue.
				RewardAdQueueload.rewardclose();
				if(mAdShowListener != null){
					mAdShowListener.onRewardedAdClosed();
				}
			}

			@Override
			public void onAdFailedToShowFullScreenContent(AdError adError) {
				Log.d(getClassname(), "Ad failed to show.");
				if(mAdShowListener != null){
					mAdShowListener.onRewardedAdFailedToShow();
				}
			}

			@Override
			public void onAdShowedFullScreenContent() {
				Log.d(getClassname(), "Ad was shown.");
				RewardAdQueueload.rewardstartShow();
				if(mAdShowListener != null){
					mAdShowListener.onRewardedAdOpened();
				}
			}
		});

		if (mRewardedAd != null) {
			mRewardedAd.show(activity, new OnUserEarnedRewardListener() {
				@Override
				public void onUserEarnedReward(RewardItem rewardItem) {
					Log.d(getClassname(), "The user earned the reward.");
					rewardItem.getAmount();
					rewardItem.getType();
					// Reports the reward with this source's class name, "admob_reward", to the
					// static finish hook.
					RewardAdQueueload.rewardfinishShow(true,getClassname());
					if(mAdShowListener != null){
						mAdShowListener.onUserEarnedReward();
					}
				}
			});
		} else {
			Log.d(getClassname(), "The rewarded ad wasn't ready yet.");
		}
	}

	@Override
	public void setContext(Context context) {
		super.setContext(context);
		this.mContext = context;
	}

	@Override
	public void showAd(Activity activity,RewardAd.onIntAdShowListener showListener) {
		mAdShowListener = showListener;
		// Without a stored ad the caller is told at once that showing failed, and nothing is
		// shown.
		if (mRewardedAd == null && (mAdShowListener != null)) {
			mAdShowListener.onRewardedAdFailedToShow();

		}
		
		if (mRewardedAd != null) {

            showAdAfterTipsView(activity);

		}
		
	}

	RewardedAdLoadCallback RewardAdLoadCallback = new RewardedAdLoadCallback() {
		
		@Override
		public void onAdLoaded(RewardedAd rewardedAd) {
			// The ad is stored even after a timeout, so it can still be shown later, but success
			// is only reported when the timeout has not fired.
			mRewardedAd = rewardedAd;

			Log.i(getClassname(), "rewardad_part_admob: loaded");
			FlurryEventUtils.sendFlurryEvent("AI_AD_video_Load", "df", "AI_ad_loaded");
			// removeTimeOut cancels the pending timeout so the listener does not also receive a
			// loadFailed.
			if(!isTimeOut){
				removeTimeOut();
				setLoadSuccess(true);
				if(mLoadListener!=null){
					mLoadListener.loadSuccess();
				}
			}
		}
		
		@Override
		public void onAdFailedToLoad(LoadAdError loadAdError) {
			mRewardedAd = null;
			LogUtil.log(getClassname(), "rewardad_part_admob: loadError:"+loadAdError.getMessage());
			FlurryEventUtils.sendFlurryEvent("AI_AD_video_Load", "df", "AI_ad_loadFail_" + loadAdError.getMessage());
			// The failure flag is set in every case, while the listener is only told when the
			// timeout has not already reported a failure, so the queue advances once per attempt.
			setLoadFailed(true);
			if(!isTimeOut){
				removeTimeOut();
				if(mLoadListener!=null){
					mLoadListener.loadFailed();
				}
			}
		}
	};


	@Override
	public boolean initallow() {
		return true;
	}

	@Override
	public int getShowPriority() {
		return 1;
	}

}
