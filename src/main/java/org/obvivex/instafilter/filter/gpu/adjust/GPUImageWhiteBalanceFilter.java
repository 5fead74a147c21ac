/*
 * Wraps GPUImage's white-balance filter as the drawing delegate of the app's filter type, and only
 * the temperature can be changed afterwards.
 */
package org.obvivex.instafilter.filter.gpu.adjust;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/** Drawn by GPUImage's GPUImageWhiteBalanceFilter. */
public class GPUImageWhiteBalanceFilter extends GPUImageFilter {
    /** temperature in kelvin, tint left neutral */
    public GPUImageWhiteBalanceFilter(float temperature) {
        super(new jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter(temperature, 0.0f));
    }

    private jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter gl() {
        return (jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter) delegate;
    }

    /**
     * Forwards the temperature alone. The tint keeps the 0 given at construction, as no setter for
     * it exists here.
     */
    public void setTemperature(float temperature) {
        gl().setTemperature(temperature);
    }
}
