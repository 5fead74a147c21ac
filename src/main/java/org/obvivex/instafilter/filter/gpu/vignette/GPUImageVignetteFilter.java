/*
 * Wraps GPUImage's vignette filter, built with the library's default settings, as the drawing
 * delegate. setVignetteColor passes the colour array on unchanged.
 */
package org.obvivex.instafilter.filter.gpu.vignette;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/** Drawn by GPUImage's GPUImageVignetteFilter. */
public class GPUImageVignetteFilter extends GPUImageFilter {
    public GPUImageVignetteFilter() {
        super(new jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter());
    }

    /**
     * The final delegate is only ever this type, so the cast holds.
     */
    private jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter gl() {
        return (jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter) delegate;
    }

    public void setVignetteColor(float[] color) {
        gl().setVignetteColor(color);
    }
}
