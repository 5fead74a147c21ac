/*
 * load reads the photo through BitmapUtil.loadBitmap on the shared TaskExecutor and posts the
 * outcome to the main looper, so the listener always runs on the main thread.
 */
package bitmapload;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import bitmaputil.BitmapUtil;
import executor.TaskExecutor;

/** Loads a photo, upright and no larger than a given side, off the main thread. */
public class AsyncBitmapCropper {

    public static void load(Context context, final Uri uri, final int maxSize,
                            final OnBitmapCropListener listener) {
        // Only the application context is carried to the worker thread.
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = null;
                try {
                    bmp = BitmapUtil.loadBitmap(app, uri, maxSize);
                } catch (OutOfMemoryError e) {
                    bmp = null;
                }
                final Bitmap result = bmp;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener may be null; the load still runs and its result goes
                        // unused.
                        if (listener != null) {
                            listener.onBitmapCropFinish(result);
                        }
                    }
                });
            }
        });
    }
}
