/*
 * Wraps GPUImage's RGB filter as the drawing delegate of the app's filter type. Each of the three
 * setters forwards one channel value and leaves the other two untouched.
 */
package org.obvivex.instafilter.filter.gpu.adjust;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/** Drawn by GPUImage's GPUImageRGBFilter. */
public class GPUImageRGBFilter extends GPUImageFilter {
    public GPUImageRGBFilter(float red, float green, float blue) {
        super(new jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter(red, green, blue));
    }

    /**
     * The cast holds because the final delegate is set only in the constructor.
     */
    private jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter gl() {
        return (jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter) delegate;
    }

    public void setRed(float red) {
        gl().setRed(red);
    }

    public void setGreen(float green) {
        gl().setGreen(green);
    }

    public void setBlue(float blue) {
        gl().setBlue(blue);
    }
}
