/*
 * Wraps GPUImage's highlight-and-shadow filter in the app's filter type. The constructor gives the
 * drawing delegate both starting values, and each setter forwards one value while the other stays
 * as it was.
 */
package org.obvivex.instafilter.filter.gpu.adjust;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/** Drawn by GPUImage's GPUImageHighlightShadowFilter. */
public class GPUImageHighlightShadowFilter extends GPUImageFilter {
    public GPUImageHighlightShadowFilter(float shadows, float highlights) {
        super(new jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter(shadows, highlights));
    }

    /**
     * The final delegate is set only by the constructor, so the cast holds.
     */
    private jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter gl() {
        return (jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter) delegate;
    }

    public void setShadows(float shadows) {
        gl().setShadows(shadows);
    }

    public void setHighlights(float highlights) {
        gl().setHighlights(highlights);
    }
}
