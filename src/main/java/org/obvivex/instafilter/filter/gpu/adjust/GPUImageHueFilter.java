/*
 * Wraps GPUImage's hue filter as the drawing delegate of the app's filter type, and setHue
 * forwards a new hue to it.
 */
package org.obvivex.instafilter.filter.gpu.adjust;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/** Drawn by GPUImage's GPUImageHueFilter. */
public class GPUImageHueFilter extends GPUImageFilter {
    public GPUImageHueFilter(float hue) {
        super(new jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter(hue));
    }

    /**
     * The cast holds since the constructor stores only this type.
     */
    private jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter gl() {
        return (jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter) delegate;
    }

    public void setHue(float hue) {
        gl().setHue(hue);
    }
}
