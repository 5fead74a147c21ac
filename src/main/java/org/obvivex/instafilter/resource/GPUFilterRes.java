package org.obvivex.instafilter.resource;

import android.graphics.Bitmap;

import org.obvivex.instafilter.filter.gpu.AsyncGPUFilter23;
import org.obvivex.instafilter.filter.gpu.GPUFilterFactory;

/**
 * A filter type with a strength (mix, 0..100) whose icon is the source picture drawn through the
 * filter (kept until recycleIconBitmap). Without a source picture the icon is the plain one.
 */
public class GPUFilterRes extends FilterTypeRes {
    private int mix = 100;
    private Bitmap src;
    private Bitmap icon;

    public int getMix() {
        return mix;
    }

    public void setMix(int mix) {
        this.mix = mix;
    }

    public Bitmap getSRC() {
        return src;
    }

    public void setSRC(Bitmap src) {
        if (this.src != src) {
            recycleIconBitmap();
        }
        this.src = src;
    }

    @Override
    public Bitmap getIconBitmap() {
        if (src == null || src.isRecycled()) {
            return super.getIconBitmap();
        }
        if (icon == null || icon.isRecycled()) {
            icon = AsyncGPUFilter23.filterBitmap(src, GPUFilterFactory.createFilterForType(context, getFilterType()));
        }
        return icon;
    }

    public void recycleIconBitmap() {
        if (icon != null && icon != src && !icon.isRecycled()) {
            icon.recycle();
        }
        icon = null;
    }
}
