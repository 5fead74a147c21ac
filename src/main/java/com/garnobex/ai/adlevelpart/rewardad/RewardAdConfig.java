/*
 * Static holder of the app context and the current RewardAdQueueload; setContext must come before
 * a request, because each new queue is built with that context.
 */
package com.garnobex.ai.adlevelpart.rewardad;

import android.content.Context;

public class RewardAdConfig {
	private static Context mContext;
	public static RewardAdQueueload rewardAdQueueload;
	
	public static Context getContext() {
		return mContext;
	}
	
	public static void requestRewardAd(){
		if(rewardAdQueueload==null){
			rewardAdQueueload = new RewardAdQueueload("base_rewardad", mContext);
		}
		// On a first call the queue just built is neither loading nor loaded, so it is replaced by
		// another fresh queue that starts loading; a queue that is loading or loaded is kept.
		if(rewardAdQueueload!=null&&!rewardAdQueueload.isLoading()&&!rewardAdQueueload.isLoaded()){
			rewardAdQueueload = new RewardAdQueueload("base_rewardad", mContext);
			rewardAdQueueload.loadAd();
		}
	}

	public static void requestRewardAdAfterClosed(){
		// Acts only once a queue exists, then always replaces it and loads again, whatever its
		// state.
		if(rewardAdQueueload!=null){
			rewardAdQueueload = new RewardAdQueueload("base_rewardad", mContext);
			rewardAdQueueload.loadAd();
		}
	}
	
	public static void setContext(Context context) {
		RewardAdConfig.mContext = context;
	}
}
