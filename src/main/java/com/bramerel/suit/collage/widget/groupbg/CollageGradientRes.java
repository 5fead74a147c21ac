/*
 * Gradient background resource holding two colors, a drawing orientation, a gradient type and a
 * separate original orientation; getGradientDrawable turns the first three into a new
 * GradientDrawable on each call.
 */
package com.bramerel.suit.collage.widget.groupbg;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;

import org.obvivex.sysresource.resource.WBImageRes;

public class CollageGradientRes extends WBImageRes {

    // 设置颜色
    int[] mColors = new int[2];
    // 设置渐变方向
    Orientation mOrientation = Orientation.TOP_BOTTOM;
    // 渐变类型
    int mGraType = 0 ;
    // 朝向
    Orientation mOriginalOrientation = Orientation.TOP_BOTTOM;

    /**
     * Type 0, the default, is GradientDrawable.LINEAR_GRADIENT; only mOrientation is used here,
     * not mOriginalOrientation.
     */
    public GradientDrawable getGradientDrawable() {
        GradientDrawable gradientDrawable =
                new GradientDrawable(mOrientation, mColors);
        gradientDrawable.setGradientType(mGraType);
        return gradientDrawable;
    }


    public void setColors(int[] colors) {
        // Keeps the caller's array itself, and getColors returns it, so edits to it change
        // drawables built afterwards.
        this.mColors = colors;
    }

    public int[] getColors() {
        return mColors;
    }

    public void setOrientation(Orientation orientation) {
        this.mOrientation = orientation;
    }

    public Orientation getOriention() {
        return mOrientation;
    }

    public void setGraType(int graType) {
        this.mGraType = graType;
    }

    public int getGraType() {
        return mGraType;
    }

    public void setOriginalOrientation(Orientation originalOrientation) {
        mOriginalOrientation = originalOrientation;

    }

    public Orientation getOriginalOriention() {
        return mOriginalOrientation;
    }
}
