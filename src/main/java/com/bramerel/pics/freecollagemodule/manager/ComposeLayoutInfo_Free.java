package com.bramerel.pics.freecollagemodule.manager;

import android.graphics.PointF;

/** Place of one photo in a free layout: centre on the 306-unit canvas, angle in radians, scale. */
public class ComposeLayoutInfo_Free {
    public PointF position;
    public float rotateRadius;
    public float scale;

    public ComposeLayoutInfo_Free(float x, float y, float rotateRadius, float scale) {
        this.position = new PointF(x, y);
        this.rotateRadius = rotateRadius;
        this.scale = scale;
    }
}
