/*
 * Maps an ad type and placement id to a RewardAd; "admob" and every other type yield a
 * RewardAdPartAdmob.
 */
package com.garnobex.ai.adlevelpart.rewardad;

import android.content.Context;

public class RewardAdCreator {
	
	public static RewardAd creatAd(Context context,String adtype ,String pid){
		RewardAd partAD = null;
		switch (adtype) {
		case "admob":
		default:
			
			partAD = new RewardAdPartAdmob(context, pid);
			break;
		}
		return partAD;
	}
}
