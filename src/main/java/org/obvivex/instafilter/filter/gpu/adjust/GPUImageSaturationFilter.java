/*
 * Wraps GPUImage's saturation filter as the drawing delegate of the app's filter type. The
 * constructor sets the starting value and setSaturation forwards later ones.
 */
package org.obvivex.instafilter.filter.gpu.adjust;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/** Drawn by GPUImage's GPUImageSaturationFilter. */
public class GPUImageSaturationFilter extends GPUImageFilter {
    public GPUImageSaturationFilter(float saturation) {
        super(new jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter(saturation));
    }

    /**
     * The final delegate is only ever this type, so the cast holds.
     */
    private jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter gl() {
        return (jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter) delegate;
    }

    public void setSaturation(float saturation) {
        gl().setSaturation(saturation);
    }
}
