package d.a.a;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.obvivex.instafilter.filter.OnPostFilteredListener;
import org.obvivex.instafilter.filter.gpu.AsyncGPUFilter23;

/** The async GPU filter under its obfuscated name (AIProcess): AsyncGPUFilter23 for any GPUImage filter. */
public class c_2 {
    public static void a(Bitmap bitmap, GPUImageFilter filter, OnPostFilteredListener listener) {
        AsyncGPUFilter23.executeAsyncFilter(bitmap,
                filter instanceof org.obvivex.instafilter.filter.gpu.father.GPUImageFilter
                        ? (org.obvivex.instafilter.filter.gpu.father.GPUImageFilter) filter
                        : new org.obvivex.instafilter.filter.gpu.father.GPUImageFilter(filter),
                listener);
    }
}
