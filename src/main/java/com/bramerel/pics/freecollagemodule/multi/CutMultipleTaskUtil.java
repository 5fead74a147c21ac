/*
 * Runs zip downloads through FrameFileDownLoadTask, at most one at a time per url, using a shared
 * set of in-flight urls. On the calling thread, startZipTask claims the url, deletes the temporary
 * file and creates the target folder. On the main thread it then builds the task, wires progress
 * and the result to CutTaskCallback, and hands the task to the shared executor. The url is
 * released once the task reports its result.
 */
package com.bramerel.pics.freecollagemodule.multi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bramerel.pics.freecollagemodule.widget.frame.FrameFileDownLoadTask;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import executor.TaskExecutor;

/**
 * Downloads a zip and unpacks it into a folder, through the one download+unzip task
 * (FrameFileDownLoadTask). A url already downloading is not started twice.
 */
public class CutMultipleTaskUtil {
    /**
     * Created lazily; getInstance is synchronized so concurrent first calls share one instance.
     */
    private static CutMultipleTaskUtil instance;
    private final Set<String> running = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized CutMultipleTaskUtil getInstance() {
        if (instance == null) {
            instance = new CutMultipleTaskUtil();
        }
        return instance;
    }

    /**
     * tmpPath is removed before the download; the zip goes to zipPath and is unpacked into
     * unzipDir. unzip false keeps the zip packed in place.
     */
    public void startZipTask(final boolean unzip, Context context, final String url, String tmpPath,
                             final String zipPath, final String unzipDir, final CutTaskCallback callback) {
        // Set.add returns false for a url already in flight, so a repeated request returns
        // silently with no callback. A null url is ignored the same way.
        if (url == null || !running.add(url)) {
            return;
        }
        if (tmpPath != null) {
            new File(tmpPath).delete();
        }
        // unzipDir must not be null: it is created even when unzip is false.
        new File(unzipDir).mkdirs();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FrameFileDownLoadTask task = new FrameFileDownLoadTask(url, zipPath, unzip ? unzipDir : null);
                task.setAsyncDownloadFileListener(new FrameFileDownLoadTask.AsyncDownloadFileListener() {
                    @Override
                    public void onImageDownLoadFaile() {
                    }

                    @Override
                    public void onProgressUpdate(int values) {
                        if (callback != null) {
                            callback.progress(values, 100);
                        }
                    }

                    @Override
                    public void onPostExecute(boolean result) {
                        // The url leaves the set on success and on failure, so a failed download
                        // can be started again.
                        running.remove(url);
                        if (callback == null) {
                            return;
                        }
                        if (result) {
                            callback.down();
                        } else {
                            callback.failed();
                        }
                    }
                });
                if (callback != null) {
                    callback.start();
                }
                TaskExecutor.getExecutor().execute(task);
            }
        });
    }
}
