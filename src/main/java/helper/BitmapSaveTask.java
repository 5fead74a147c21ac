/*
 * Keeps one shared save job. prepare stores the bitmap, path and format, and setOnSaveListener
 * stores the callback. start copies all four, compresses the bitmap at quality 100 into the file
 * on the shared pool, then posts the file's Uri or the exception to the main thread. Because start
 * copies the fields, a prepare or listener change after start does not affect a save already under
 * way.
 */
package helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import executor.TaskExecutor;
import save.BitmapSaveListener;

/**
 * Writes one prepared picture to a given file off the main thread and answers on the main thread
 * with the file's Uri (the square editor keeps its working copy this way).
 */
public class BitmapSaveTask {

    /**
     * Created lazily by both init and getInstance.
     */
    private static BitmapSaveTask instance;

    private Bitmap bitmap;
    private String path;
    private Bitmap.CompressFormat format;
    private BitmapSaveListener listener;

    /**
     * The context is not used; init only makes sure the instance exists.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new BitmapSaveTask();
        }
    }

    public static synchronized BitmapSaveTask getInstance() {
        if (instance == null) {
            instance = new BitmapSaveTask();
        }
        return instance;
    }

    /**
     * Nothing is written until start; the bitmap is kept by reference, so if it is recycled before
     * the save runs, the save fails.
     */
    public void prepare(Context context, Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        this.bitmap = bitmap;
        this.path = path;
        this.format = format;
    }

    public void setOnSaveListener(BitmapSaveListener listener) {
        this.listener = listener;
    }

    /** Saves what prepare was given; the listener set at this moment gets the answer. */
    public void start() {
        final Bitmap bmp = bitmap;
        final String target = path;
        final Bitmap.CompressFormat fmt = format;
        final BitmapSaveListener l = listener;
        // Made on the calling thread but bound to the main looper, so start may be called from any
        // thread and the listener is still called on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                // The file is opened before the bitmap is checked, so a null or recycled bitmap
                // still creates or truncates the target before the save fails.
                try (OutputStream out = new FileOutputStream(target)) {
                    // compress returns false when it cannot encode; that case becomes an
                    // IOException so every failure takes the same path to onSaveFail.
                    if (bmp == null || bmp.isRecycled() || !bmp.compress(fmt, 100, out)) {
                        throw new IOException("can't write " + target);
                    }
                } catch (Exception e) {
                    error = e;
                }
                // An effectively final copy of error, which the inner Runnable needs in order to
                // capture it.
                final Exception failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // With no listener the result is dropped, though the file may already have
                        // been written.
                        if (l == null) {
                            return;
                        }
                        if (failure == null) {
                            l.onSaveSuccess(Uri.fromFile(new File(target)));
                        } else {
                            l.onSaveFail(failure);
                        }
                    }
                });
            }
        });
    }
}
