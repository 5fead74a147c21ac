package com.bramerel.suit.collage.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The collage editor's remembered settings: the last canvas ratio, the last template per photo
 * count, the mask rotation and the starting outer border, inner gap and corner radius.
 */
public class CollageUtil {
    private static final String PREFS = "collage_util";
    private static CollageUtil sInstance;
    private final SharedPreferences mPrefs;

    private CollageUtil(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized CollageUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CollageUtil(context);
        }
        return sInstance;
    }

    public float getMaskInner() {
        return mPrefs.getFloat("mask_inner", 6);
    }

    public float getMaskOuter() {
        return mPrefs.getFloat("mask_outer", 2);
    }

    public int getMaskRadius() {
        return mPrefs.getInt("mask_radius", 0);
    }

    public int getMaskRotation() {
        return mPrefs.getInt("mask_rotation", 0);
    }

    public void setMaskRotation(int rotation) {
        mPrefs.edit().putInt("mask_rotation", rotation).apply();
    }

    public int getLastCanvasRatioIndex() {
        return mPrefs.getInt("canvas_ratio_index", 0);
    }

    public void setLastCanvasRatioIndex(int index) {
        mPrefs.edit().putInt("canvas_ratio_index", index).apply();
    }

    /**
     * The template last chosen for this photo count; 0 when none was.
     */
    public int getLastPosition(int photoNum) {
        return mPrefs.getInt("template_index_" + photoNum, 0);
    }

    public void setLastTemplateIndex(int index, int photoNum) {
        mPrefs.edit().putInt("template_index_" + photoNum, index).apply();
    }
}
