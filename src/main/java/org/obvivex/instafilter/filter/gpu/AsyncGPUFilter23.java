package org.obvivex.instafilter.filter.gpu;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.obvivex.instafilter.filter.OnPostFilteredListener;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

import jp.co.cyberagent.android.gpuimage.GPUImageRenderer;
import jp.co.cyberagent.android.gpuimage.PixelBuffer;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

/** Draws a filter over a bitmap off screen (GPUImage's pixel buffer). */
public class AsyncGPUFilter23 {

    /** Filters on a worker thread and hands the result to the listener on the main thread. */
    public static void executeAsyncFilter(final Bitmap src, final GPUImageFilter filter,
            final OnPostFilteredListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = filterBitmap(src, filter);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.postFiltered(result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * A new bitmap: src drawn through filter; src is kept. Where the machine has no EGL (the
     * build host: EGLImpl's native class init fails in PixelBuffer's constructor), src comes
     * back unfiltered (a copy).
     */
    public static Bitmap filterBitmap(Bitmap src, GPUImageFilter filter) {
        PixelBuffer buffer;
        try {
            buffer = new PixelBuffer(src.getWidth(), src.getHeight());
        } catch (LinkageError noEgl) {
            return src.copy(Bitmap.Config.ARGB_8888, true);
        }
        GPUImageRenderer renderer = new GPUImageRenderer(filter);
        // the pixel buffer reads rows bottom up
        renderer.setRotation(Rotation.NORMAL, false, true);
        try {
            buffer.setRenderer(renderer);
            renderer.setImageBitmap(src, false);
            return buffer.getBitmap();
        } finally {
            filter.destroy();
            renderer.deleteImage();
            buffer.destroy();
        }
    }
}
