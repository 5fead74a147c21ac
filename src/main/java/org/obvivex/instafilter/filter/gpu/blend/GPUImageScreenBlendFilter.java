/*
 * Wraps GPUImage's screen-blend filter as the drawing delegate. setBitmap hands it the second
 * picture that the library blends with the incoming one.
 */
package org.obvivex.instafilter.filter.gpu.blend;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/** Drawn by GPUImage's GPUImageScreenBlendFilter. */
public class GPUImageScreenBlendFilter extends GPUImageFilter {
    public GPUImageScreenBlendFilter() {
        super(new jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter());
    }

    /**
     * The cast holds since the constructor stores only this type.
     */
    private jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter gl() {
        return (jp.co.cyberagent.android.gpuimage.filter.GPUImageScreenBlendFilter) delegate;
    }

    public void setBitmap(android.graphics.Bitmap bitmap) {
        gl().setBitmap(bitmap);
    }
}
