/*
 * Downloads one file with an HTTP GET on the calling thread and writes it to disk in 4 KB chunks,
 * posting a percentage to the listener for each chunk. After the download, run() posts
 * onPostExecute, which may extract the archive and then reports the outcome. Every listener
 * callback goes through one Handler, so all of them run on that Handler's looper thread. The
 * fields len, total and lenght are shared between the reading loop, the posted progress runnables
 * and the final success check.
 */
package com.bramerel.pics.freecollagemodule.widget.frame;

import android.os.Handler;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipException;

import org.obvivex.sysutillib.zip.ZipUtil;

/**
 * Downloads one file over HTTP to downloadPath, then, through the handler, unzips it into dataPath
 * and deletes the archive (a null dataPath keeps the file as downloaded). run() belongs on a worker
 * thread.
 */
public class FrameFileDownLoadTask implements Runnable {
    private String dataPath;
    private String downloadPath;
    private String downloadUrl;
    /**
     * A no-argument Handler binds to the Looper of the thread that constructs the task, so
     * construction needs a thread with a Looper (throwing otherwise), and every callback later
     * runs there.
     */
    private Handler handler = new Handler();
    /**
     * len is kept as a field so the success check can see the last read result; it stays -1 once
     * the stream is exhausted.
     */
    private int len = 0;
    private long total = 0;
    /**
     * Holds the Content-Length header, or -1 when the server sent none.
     */
    private int lenght = 0;
    private AsyncDownloadFileListener aListener;

    public FrameFileDownLoadTask(String downloadUrl, String downloadPath, String dataPath) {
        this.downloadUrl = downloadUrl;
        this.downloadPath = downloadPath;
        this.dataPath = dataPath;
    }

    /**
     * Removes only the directory's direct children and then the directory itself; a path that is
     * not a directory is left untouched.
     */
    public void deleteAllFiles(File root) {
        if (root.isDirectory()) {
            File files[] = root.listFiles();
            for (File f : files) {
                f.delete();
            }
            root.delete();
        }
    }

    public void deleteZip(String DeletePath) {
        File file = new File(DeletePath);
        if (file.exists()) {
            file.delete();
        }
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    protected boolean doInBackground() {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fileOutputStream = null;
        try {
            URL url = new URL(downloadUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Any status other than 200, including redirects, is thrown here so the catch below
            // reports failure to the listener.
            if (conn.getResponseCode() != 200) {
                throw new RuntimeException(conn.getResponseCode() + "");
            }
            lenght = conn.getContentLength();
            is = conn.getInputStream();
            fileOutputStream = new FileOutputStream(downloadPath);

            byte[] buf = new byte[4096];
            while ((len = is.read(buf)) != -1) {
                total += len;
                // The runnable reads total and lenght when it runs, not when it is posted, so a
                // queued update can show a later value; e.g. total 2048 of lenght 8192 gives 25.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        FrameFileDownLoadTask.this.onProgressUpdate((int) (total * 100 / lenght));
                    }
                });
                fileOutputStream.write(buf, 0, len);
            }
            // These closes happen again in finally through closeQuietly; closing an already closed
            // stream has no effect.
            is.close();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            // This callback is posted to the handler's thread, and onPostExecute(false) still
            // follows through the handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (aListener != null) {
                        aListener.onImageDownLoadFaile();
                    }
                }
            });
        } finally {
            closeQuietly(is);
            closeQuietly(fileOutputStream);
            if (conn != null) {
                conn.disconnect();
            }
        }
        // True only when a nonzero Content-Length was sent and exactly that many bytes were read,
        // or none was sent (-1) and the body was read to its end.
        return (downloadPath != null && lenght != 0 && (lenght == -1 ? len == -1 : lenght == total));
    }

    public void upZip(String zipPath, String descDir) throws ZipException, IOException {
        ZipUtil.upZipFile(zipPath, descDir);
    }

    /**
     * Runs on the Handler's thread; the archive is deleted only if extraction did not throw, and
     * the listener receives result unchanged even when extraction fails.
     */
    protected void onPostExecute(boolean result) {
        if (result && dataPath != null) {
            try {
                upZip(downloadPath, dataPath);
                deleteZip(downloadPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (aListener != null) {
            aListener.onPostExecute(result);
        }
    }

    protected void onProgressUpdate(int values) {
        if (aListener != null) {
            aListener.onProgressUpdate(values);
        }
    }

    public void setAsyncDownloadFileListener(AsyncDownloadFileListener aListener) {
        this.aListener = aListener;
    }

    @Override
    public void run() {
        // The download blocks the thread that calls run(); only the completion step is handed to
        // the Handler.
        final boolean result=doInBackground();
        handler.post(new Runnable() {
            @Override
            public void run(){
                onPostExecute(result);
            }
        });
    }

    public interface AsyncDownloadFileListener {
        public void onImageDownLoadFaile();

        public void onProgressUpdate(int values);

        public void onPostExecute(boolean result);
    }
}
