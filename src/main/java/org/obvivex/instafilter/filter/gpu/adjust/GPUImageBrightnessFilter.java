/*
 * Wraps GPUImage's brightness filter in the app's filter type. The constructor makes the library
 * filter the delegate that draws, and setBrightness forwards new values to it.
 */
package org.obvivex.instafilter.filter.gpu.adjust;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/** Drawn by GPUImage's GPUImageBrightnessFilter. */
public class GPUImageBrightnessFilter extends GPUImageFilter {
    public GPUImageBrightnessFilter(float brightness) {
        super(new jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter(brightness));
    }

    /**
     * The cast holds because the constructor stores no other delegate type.
     */
    private jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter gl() {
        return (jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter) delegate;
    }

    public void setBrightness(float brightness) {
        gl().setBrightness(brightness);
    }
}
