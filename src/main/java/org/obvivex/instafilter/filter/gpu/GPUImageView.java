/*
 * Extends the GPUImage library view so that it keeps the app's own filter type. setFilter stores
 * the filter and also passes it to the library view, and getFilter returns the stored one. The
 * WithOutRender methods hand a filter or a bitmap straight to the library renderer instead of
 * going through the view's own setters.
 */
package org.obvivex.instafilter.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/** GPUImage's view, holding the app's filter type; can change filter or picture without a redraw. */
public class GPUImageView extends jp.co.cyberagent.android.gpuimage.GPUImageView {
    private GPUImageFilter filter;

    public GPUImageView(Context context) {
        super(context);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        super.setFilter(filter);
    }

    @Override
    public GPUImageFilter getFilter() {
        return filter;
    }

    public void setFilterWithOutRender(GPUImageFilter filter) {
        this.filter = filter;
        getGPUImage().getRenderer().setFilter(filter);
    }

    public void setImageWithOutRender(Bitmap bitmap) {
        getGPUImage().getRenderer().setImageBitmap(bitmap, false);
    }
}
