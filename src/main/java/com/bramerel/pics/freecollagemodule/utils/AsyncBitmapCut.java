/*
 * Loads a list of image URIs into bitmaps on a background thread, each limited by maxSize, and
 * reports start, success or failure to one OnBitmapCutListener through a Handler. The static
 * helper builds the object, sets the listener and calls execute, which starts a myThread that
 * calls back into run. The Handler binds to the Looper of the thread that constructs this object,
 * so callbacks land on that thread, typically the UI thread.
 */
package com.bramerel.pics.freecollagemodule.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import bitmaputil.BitmapUtil;

/**
 * 裁剪bitmap
 */
public class AsyncBitmapCut {
    /**
     * Created with the constructing thread's Looper; all listener callbacks are posted here rather
     * than called from the worker thread.
     */
    private final Handler handler = new Handler();
    private OnBitmapCutListener listener;
    private List<Uri> uris;
    private Context context;
    private int maxSize;

    public AsyncBitmapCut(Context context, List<Uri> uris, int maxSize) {
        this.context = context;
        this.uris = uris;
        this.maxSize = maxSize;
    }

    public static void AsyncBitmapCutExecute(Context context, List<Uri> uris, int size, OnBitmapCutListener cutListener) {
        AsyncBitmapCut cut = new AsyncBitmapCut(context, uris, size);
        cut.setOnBitmapCutListener(cutListener);
        cut.execute();
    }

    public void execute() {
        new myThread(this).start();
    }

    /**
     * Runs on the worker thread; posts go through one Handler in order, so start always arrives
     * before success or fail.
     */
    public void run() {
        if (listener != null) handler.post(() -> listener.onBitmapCutStart());
        try {
            final List<Bitmap> bitmapList = new ArrayList<>();
            // Any exception from a single load ends the loop and reports failure, so success is
            // only delivered when every URI loaded.
            for (Uri uri : uris) {
                String pathUri = uri.toString();
                // Strings beginning with "/storage/" hold bare file paths, so they are rewrapped
                // as file URIs before loading.
                if (!TextUtils.isEmpty(pathUri) && pathUri.startsWith("/storage/")) {
                    uri = Uri.fromFile(new File(pathUri));
                }
                bitmapList.add(BitmapUtil.loadBitmap(context, uri, maxSize));
            }
            handler.post(() -> {
                if (listener != null) listener.onBitmapCutSuccess(bitmapList);
            });
        } catch (Exception e) {
            if (listener != null) handler.post(() -> listener.onBitmapCutFail());
        }
    }

    public void setOnBitmapCutListener(OnBitmapCutListener l) {
        listener = l;
    }

    public interface OnBitmapCutListener {
        void onBitmapCutStart();

        void onBitmapCutSuccess(List<Bitmap> bitmapList);

        void onBitmapCutFail();
    }

    /**
     * Thin worker thread that only delegates to AsyncBitmapCut.run.
     */
    static class myThread extends Thread {
        AsyncBitmapCut bitmapCut;

        public myThread(AsyncBitmapCut bitmapCut) {
            this.bitmapCut = bitmapCut;
        }

        @Override
        public void run() {
            bitmapCut.run();
        }
    }
}
