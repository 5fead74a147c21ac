/*
 * Loads an image named by a stored asset path through BitmapUtil, stripping an asset URL prefix so
 * the remaining name is relative to the assets folder. The bitmap is kept in a transient field, so
 * serializing this object keeps only the path.
 */
package com.garnobex.ai.res;

import android.content.Context;
import android.graphics.Bitmap;

import bitmaputil.BitmapUtil;

import java.io.Serializable;

public class AIAssetImageRes implements Serializable {
    private String assetFileName;
    private transient Bitmap bitmap;

    public String getAssetFileName() {
        return assetFileName;
    }

    public Bitmap getBitmapAsyn(Context context) {
        // Loads on the calling thread and replaces the kept bitmap on every call.
        bitmap = BitmapUtil.getImageFromAssets(context.getResources(), assetFileName.replace("file:///android_asset/", ""));
        return bitmap;
    }

    public Bitmap getBitmapGroupAsyn(Context context, String group_name) {
        // Prefix and group_name are removed only as one joined string; if they do not appear
        // together, the path is passed unchanged.
        bitmap = BitmapUtil.getImageFromAssets(context.getResources(), assetFileName.replace("file:///android_asset/" + group_name, ""));
        return bitmap;
    }

    public void setAssetFileName(String assetFileName) {
        this.assetFileName = assetFileName;
    }
}
