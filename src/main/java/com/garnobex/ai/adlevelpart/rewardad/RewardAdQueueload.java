/*
 * Waterfall loader for rewarded ads: the constructor builds a list of sources from the id list for
 * its part name, and loadAd tries them in order, moving to the next one whenever a source reports
 * loadFailed, by its own callback or by its timeout. Success marks the queue loaded and tells the
 * load-success listener; running out of sources tells it onloadFail. showAd shows the current
 * source once and forwards its events to the show listener. Static hooks relay show events to a
 * listener shared by all queues, and closing an ad has RewardAdConfig start a fresh queue.
 */
package com.garnobex.ai.adlevelpart.rewardad;

import android.app.Activity;
import android.content.Context;

import com.garnobex.ai.adlevelpart.LevelAdIdsBuild;

import java.util.ArrayList;
import java.util.List;

public class RewardAdQueueload implements  RewardAd.onIntAdLoadListener{

	private static final String TAG = "viewInterstitalAd";

	/**
	 * Once set by showAd, both loadAd and showAd do nothing for this queue.
	 */
	private boolean isInterstitialAdShowed;
	private List<RewardAd> partAdList = new ArrayList<>();
	/**
	 * Index of the next source to try; it only grows, so each source is tried at most once per
	 * queue.
	 */
	private int loadindex = 0;
	private String partname;

	private RewardAd cRewardAd;

	private boolean isLoaded = false;
	private boolean isLoading = false;

	public boolean isLoading() {
		return isLoading;
	}
	/**
	 * Also true before any load has started, since both flags begin false.
	 */
	public boolean isLoadFailed(){
		return (!isLoaded && !isLoading);
	}
	public boolean isLoaded() {
		return isLoaded;
	}
	private Context mContext;

	private OnAdShowListener mAdShowListener;

	/**
	 * Static, so it survives the queue being replaced after each close.
	 */
	private static onShowAdListener showAdListener;

	public interface loadSuccessListener{
		void onloadSuccess();
		void onloadFail();
	}
	private loadSuccessListener loadSuccessListener;



	public interface OnAdShowListener{
		void onRewardedAdOpened();
		void onRewardedAdClosed();
		void onUserEarnedReward();
		void onRewardedAdFailedToShow();
	}

	public RewardAdQueueload(String partname,Context context){
		this.partname = partname;
		mContext = context;
		setupPartADlist();
	}

	public void setAdShowListener(OnAdShowListener showListener){
		mAdShowListener = showListener;
	}

	public void setLoadSuccessListener(loadSuccessListener listener){
		loadSuccessListener = listener;
	}
	private void setupPartADlist(){
		isInterstitialAdShowed = false;
		LevelAdIdsBuild levelAdIdsBuild = LevelAdIdsBuild.creatLevelAdisBuild(mContext, partname);
		List<LevelAdIdsBuild.IdsInfo> idlist = levelAdIdsBuild.getIdlist();
		if(idlist!=null&&idlist.size()>0){
				for(LevelAdIdsBuild.IdsInfo info:idlist){
				RewardAd partAD = RewardAdCreator.creatAd(mContext, info.getAdtype(), info.getId());
				// Sources that refuse loading are left out of the list entirely.
				if(partAD.allowedLoad()){
					partAdList.add(partAD);
				}
			}
		}
	}

	protected static void rewardstartShow(){
		if(showAdListener!=null){
			showAdListener.startShow();
		}
	}

	protected static void rewardfinishShow(boolean addPoint ,String adtype){
		if(showAdListener!=null){
			showAdListener.finishShow(addPoint, adtype);
		}
	}

	protected static void rewardclose(){
		if(showAdListener!=null){
			showAdListener.close();
		}
		// Closing an ad immediately starts loading the next one through a fresh queue.
		RewardAdConfig.requestRewardAdAfterClosed();
	}

	public static void setShowAdListener(onShowAdListener listener){
		showAdListener = listener;
	}

	public void dispose(){
		for(RewardAd partAD:partAdList){
			if(partAD!=null){
				partAD.dispose();
			}
		}
		setLoadSuccessListener(null);
	}

	public void loadAd(){
		if(isInterstitialAdShowed){
			return;
		}

		// Example: with two sources that both fail, the second failure calls loadAd with loadindex
		// 2, which equals the size, so onloadFail is sent.
		if(loadindex>=partAdList.size()){
			if(loadSuccessListener!=null){
				loadSuccessListener.onloadFail();
			}

			return;
		}
		// The previous source is detached and disposed first so that its late callbacks cannot
		// drive this queue.
		if(cRewardAd!=null){
			cRewardAd.setOnIntAdLoadListener(null);
			cRewardAd.dispose();
		}
		cRewardAd = partAdList.get(loadindex);
		// The index advances before the load starts, so a failure continues with the following
		// source.
		++loadindex;
		if(cRewardAd.allowedLoad()){
			cRewardAd.setOnIntAdLoadListener(this);
			isLoading = true;
			cRewardAd.setContext(mContext);
			cRewardAd.loadAd();
			// The timeout starts after loadAd, which is safe for the Admob source because its load
			// is posted and reports later.
			cRewardAd.setupTimeOut();
		}else{
			// Skips a source that is not allowed to load by recursing to the next index.
			loadAd();
		}
	}

	public void showAd(Activity activity){
		if(!isInterstitialAdShowed){
			if(cRewardAd != null){
				cRewardAd.showAd(activity,new RewardAd.onIntAdShowListener() {
					@Override
					public void onRewardedAdOpened() {
						if(mAdShowListener != null){
							mAdShowListener.onRewardedAdOpened();
						}
					}

					@Override
					public void onRewardedAdClosed() {
						if(mAdShowListener != null){
							mAdShowListener.onRewardedAdClosed();
						}
					}

					@Override
					public void onUserEarnedReward() {
						if(mAdShowListener != null){
							mAdShowListener.onUserEarnedReward();
						}
					}

					@Override
					public void onRewardedAdFailedToShow() {
						if(mAdShowListener != null){
							mAdShowListener.onRewardedAdFailedToShow();
						}
					}
				});
				// Set whenever a current source exists, including when that source reports a
				// failure to show because it holds no ad.
				isInterstitialAdShowed= true;
			}
		}

	}

	public Context getmContext() {
		return mContext;
	}

	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}

	public interface onShowAdListener{
		public void startShow();
		public void finishShow(boolean addPoint  ,String adtype);
		public void close();
	}


	@Override
	public void loadSuccess() {
		// Detaching the listener stops a later timeout or callback from this source reaching the
		// queue.
		cRewardAd.setOnIntAdLoadListener(null);
		isLoaded = true;
		isLoading = false;
		if(loadSuccessListener!=null){
			loadSuccessListener.onloadSuccess();
		}
	}

	@Override
	public void loadFailed() {
		cRewardAd.setOnIntAdLoadListener(null);
		isLoading = false;
		// A failed source leads straight to the next one, or to onloadFail once the list is used
		// up.
		loadAd();
	}

	public boolean isInterstitialAdShowed(){
		return isInterstitialAdShowed;
	}

	public RewardAd getCurLoadAd(){
		return cRewardAd;
	}

	public RewardAd getcRewardAd() {
		return cRewardAd;
	}
}
