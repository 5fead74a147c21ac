/*
 * Wraps GPUImage's contrast filter in the app's filter type. The library filter built in the
 * constructor is the delegate that draws, and setContrast forwards values to it.
 */
package org.obvivex.instafilter.filter.gpu.adjust;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/** Drawn by GPUImage's GPUImageContrastFilter. */
public class GPUImageContrastFilter extends GPUImageFilter {
    public GPUImageContrastFilter(float contrast) {
        super(new jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter(contrast));
    }

    /**
     * The final delegate is set only by the constructor, so the cast holds.
     */
    private jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter gl() {
        return (jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter) delegate;
    }

    public void setContrast(float contrast) {
        gl().setContrast(contrast);
    }
}
