/*
 * Starts a download of one URL to the request's save path on the shared worker pool and passes the
 * task's progress and end result on to the request's listener. A URL is in the running set from
 * the moment download is called until the task calls onPostExecute, so isDownloading is true
 * exactly in that span.
 */
package download;

import android.content.Context;

import com.bramerel.pics.freecollagemodule.widget.frame.FrameFileDownLoadTask;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import executor.TaskExecutor;

/**
 * Runs single-file downloads through the app's download task (FrameFileDownLoadTask, no unzip),
 * one at a time per URL. Call from the main thread: the listener is called there.
 */
public class DownloadManager {
    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static DownloadManager instance;
    /**
     * URLs whose task has started but not yet called onPostExecute; a URL started twice at once is
     * stored once and is removed by whichever task finishes first.
     */
    private final Set<String> running = new HashSet<>();

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public boolean isDownloading(String url) {
        return running.contains(url);
    }

    public void download(Context context, final DownloadRequest request, final DownloadRequest.DownloadListener listener) {
        final String url = request.getUrl();
        running.add(url);
        FrameFileDownLoadTask task = new FrameFileDownLoadTask(url, request.getSavePath(), null);
        task.setAsyncDownloadFileListener(new FrameFileDownLoadTask.AsyncDownloadFileListener() {
            @Override
            public void onImageDownLoadFaile() {
            }

            @Override
            public void onProgressUpdate(int values) {
                // The task's value is passed on unchanged as cur against a fixed total of 100.
                listener.downloadProgress(100, values);
            }

            @Override
            public void onPostExecute(boolean result) {
                // Removed before the listener runs, so a listener that checks isDownloading or
                // starts the same URL again already sees it as free.
                running.remove(url);
                if (result) {
                    // onSuccess always gets 1; the file is at the request's save path.
                    listener.onSuccess(1);
                } else {
                    listener.onFailure(new IOException("download failed: " + url));
                }
            }
        });
        // The task runs on the shared TaskExecutor pool, not on a thread of its own.
        TaskExecutor.getExecutor().execute(task);
    }
}
