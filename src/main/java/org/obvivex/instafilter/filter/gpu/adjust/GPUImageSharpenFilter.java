/*
 * Wraps GPUImage's sharpen filter as the drawing delegate of the app's filter type. The
 * constructor sets the starting sharpness and setSharpness forwards later ones.
 */
package org.obvivex.instafilter.filter.gpu.adjust;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/** Drawn by GPUImage's GPUImageSharpenFilter. */
public class GPUImageSharpenFilter extends GPUImageFilter {
    public GPUImageSharpenFilter(float sharpness) {
        super(new jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter(sharpness));
    }

    /**
     * The cast holds since the constructor stores only this type.
     */
    private jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter gl() {
        return (jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter) delegate;
    }

    public void setSharpness(float sharpness) {
        gl().setSharpness(sharpness);
    }
}
