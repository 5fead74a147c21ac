package com.garnobex.ai.activity;

import com.miribex.levelad.nativead.BoxNatvieAdManager;
import com.miribex.levelad.rewardad.RewardAdManager;

/**
 * The AI process screen (EmptyActivity) with the ad managers the app's screen supplies: a native
 * ad while it processes and the reward ad that unlocks a run.
 */
public abstract class MainProcessBeforeAdActivity extends EmptyActivity {
    protected abstract BoxNatvieAdManager getNativeManger();

    protected abstract RewardAdManager getReWardAdManager();
}
