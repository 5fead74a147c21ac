package com.bramerel.suit.collage.util;

import android.content.Context;

/**
 * Remembers the outer border, inner gap and corner radius the editor starts with and reports
 * them when the collage is saved.
 */
public class CollageAdjustUtil {
    private final Context mContext;
    private float mInner;
    private float mOuter;
    private int mRadius;

    public CollageAdjustUtil(Context context) {
        mContext = context;
    }

    public void initMaskJustValue() {
        CollageUtil util = CollageUtil.getInstance(mContext);
        mInner = util.getMaskInner();
        mOuter = util.getMaskOuter();
        mRadius = util.getMaskRadius();
    }

    public void log() {
        LogFlurry.adjustLog("inner_" + mInner + "_outer_" + mOuter + "_radius_" + mRadius);
    }
}
