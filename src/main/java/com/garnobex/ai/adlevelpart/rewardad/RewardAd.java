/*
 * Abstract base for one rewarded-ad source: subclasses load and show the ad, while this class
 * supplies a load timeout, success and failure flags, a gate on loading, and the listener types
 * for load and show events. A caller sets a load listener, calls loadAd, then setupTimeOut; if the
 * delay elapses first, the handler reports loadFailed and sets isTimeOut so that later load
 * results stay silent.
 */
package com.garnobex.ai.adlevelpart.rewardad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

public abstract class RewardAd {
	 private boolean allowedLoad;
	 private boolean sameAsNextPriority = false;
	 /**
	  * Reset by setupTimeOut and set by the handler; subclasses read it to drop load results that
	  * arrive after a failure was already reported.
	  */
	 protected boolean isTimeOut = false;
	 private boolean loadSuccess;
	 private boolean loadFailed;
	 
	 public abstract void setOnIntAdLoadListener(onIntAdLoadListener loadListener);
	 protected onIntAdLoadListener mLoadListener;
	 protected onIntAdShowListener mAdShowListener;
	 public abstract void loadAd();
	 public abstract boolean initallow();
	 public abstract void dispose();
	 
	 public abstract String getClassname();
	 
	 // Reports a load failure once the timeout expires
	 private Handler mHandler = new Handler(){
	 	@Override
	 	public void handleMessage(Message msg) {
	 		super.handleMessage(msg);
	 		// The listener is told before isTimeOut is set, so a listener that reacts by loading
	 		// another source does so while this flag is still false.
	 		if(mLoadListener!=null){
				mLoadListener.loadFailed();
			}
			isTimeOut = true;
	 	}
	 };
	 
	 /**
	  * Posted with a delay by setupTimeOut and cancelled by removeTimeOut; replacing it through
	  * setRunnable changes what both of them use.
	  */
	 Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
		}
	};
	 
	public void setupTimeOut(){
		isTimeOut = false;
		// Seconds become milliseconds: the default of 15 gives a 15000 ms delay.
		mHandler.postDelayed(mRunnable, getTimeOutTime() * 1000);
	}
	 
	protected int getTimeOutTime(){
		return 15;
	}
	public void removeTimeOut(){
		mHandler.removeCallbacks(mRunnable);
	}
	public boolean isLoadSuccess() {
		return loadSuccess;
	}
	public void setLoadSuccess(boolean loadSuccess) {
		this.loadSuccess = loadSuccess;
	}
	public boolean isLoadFailed() {
		return loadFailed;
	}
	public void setLoadFailed(boolean loadFailed) {
		this.loadFailed = loadFailed;
	}
	 
	 public abstract int getShowPriority();
	 
	 public boolean allowedLoad(){
		 return allowedLoad;
	 }
	 public void setAllowedLoad(boolean allowedLoad){
		 this.allowedLoad = allowedLoad;
	 }
	 public interface onIntAdLoadListener{
	 	public void loadSuccess();
	 	public void loadFailed();
	 }
	 public void setRunnable(Runnable mRunnable){
		 this.mRunnable = mRunnable;
	 }

	public void setContext(Context mContext) {

	}


	public interface onIntAdShowListener{
		 public void onRewardedAdOpened();
		 public void onRewardedAdClosed();
		 public void onUserEarnedReward();
		 public void onRewardedAdFailedToShow();
	 }
	public abstract void showAd(Activity activity,RewardAd.onIntAdShowListener showListener);
	 
}
