package com.garnobex.ai.interfaces;

import android.graphics.Bitmap;

/** What the AI page hands back to its activity: Save, Reselect, a cancelled run, Back to the list. */
public interface OnEnhanceFunctionListener {
    void onEnhanceApplySuccess(Bitmap resultBmp);

    void onReselectPic();

    void onEnhanceProcessCanced();

    void onBackToAIList();
}
