package com.garnobex.ai.view;

import android.graphics.Bitmap;

/** Turns the AI server's answer back into the picture shown and saved. */
public abstract class BackFromSever {
    protected float scaleToRestore = 1;

    public void setScaleToRestore(float scaleToRestore) {
        this.scaleToRestore = scaleToRestore;
    }

    public abstract Bitmap getResultBmp(Bitmap bitmap);
}
