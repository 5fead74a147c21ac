/*
 * Pixelates a bitmap by painting each tile with one sampled pixel's colour. The work runs either
 * on the calling thread or on a new thread whose answer is posted to the main looper. Both paths
 * end in answer, which reports a null result as a failure and does nothing for a null listener.
 */
package mosaic;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

/** Pixelates a bitmap into size x size tiles, each the colour of its centre pixel. */
public class MosaicUtil {

    public interface OnMosaicListener {
        void onMosaicFinish(Bitmap result);

        void onMosaicFail(String message);
    }

    /** On a worker thread when async, answering on the main thread; else at once. */
    public static void mosaic(final Bitmap src, final int size, final OnMosaicListener listener, boolean async) {
        // Synchronous path: the listener is called on the caller's thread before mosaic returns.
        if (!async) {
            deliver(src, size, listener);
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        // A new plain thread for each call, not the shared TaskExecutor pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = mosaic(src, size);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        answer(result, listener);
                    }
                });
            }
        }).start();
    }

    private static void deliver(Bitmap src, int size, OnMosaicListener listener) {
        answer(mosaic(src, size), listener);
    }

    private static void answer(Bitmap result, OnMosaicListener listener) {
        if (listener == null) {
            return;
        }
        if (result != null) {
            listener.onMosaicFinish(result);
        } else {
            listener.onMosaicFail("no bitmap");
        }
    }

    public static Bitmap mosaic(Bitmap src, int size) {
        // A null or recycled src, or a tile size below 1, gives null, which the listener sees as
        // "no bitmap".
        if (src == null || src.isRecycled() || size < 1) {
            return null;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        // A new bitmap of the same size; src is only read, never changed.
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint();
        for (int y = 0; y < h; y += size) {
            for (int x = 0; x < w; x += size) {
                // Samples the tile's centre, clamped to the last column and row for edge tiles;
                // e.g. size 10, w 25, x 20 samples column min(24, 25) = 24.
                paint.setColor(src.getPixel(Math.min(w - 1, x + size / 2), Math.min(h - 1, y + size / 2)));
                // Edge tiles are clipped to the bitmap, so a width or height not divisible by size
                // gives narrower last tiles instead of drawing past the edge.
                canvas.drawRect(x, y, Math.min(w, x + size), Math.min(h, y + size), paint);
            }
        }
        return out;
    }
}
