package filters;

import android.content.Context;
import android.graphics.Bitmap;

import org.obvivex.instafilter.filter.gpu.AsyncGPUFilter23;
import org.obvivex.instafilter.filter.gpu.GPUFilterFactory;
import org.obvivex.instafilter.filter.gpu.GPUFilterType;

/** Filters a photo with one filter type, on the calling thread; no filter hands back src itself. */
public class FilterBitmapProcessor {

    public static Bitmap applyFilter(Context context, Bitmap src, GPUFilterType type) {
        if (type == GPUFilterType.NOFILTER) {
            return src;
        }
        return AsyncGPUFilter23.filterBitmap(src, GPUFilterFactory.createFilterForType(context, type));
    }
}
