/*
 * Downloads one archive over HTTP into filePath, reports percentage progress while it streams,
 * then unpacks the archive into extractDir and deletes it. run() must execute off the thread that
 * built the object: download() blocks there, while progress updates and the final
 * onDownloadFinished are posted through the Handler to the constructing thread. The listener is
 * therefore called on that thread, except onImageDownLoadFaile, which fires on the worker thread.
 * After a failure the listener still gets onPostExecute(false).
 */
package com.miribex.sticker.online;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.obvivex.sysutillib.zip.ZipUtil;

public class FileDownloader implements Runnable {
    private Handler handler;
    private String url;
    private String filePath;
    private DownloadListener listener;
    private String extractDir;

    public FileDownloader(String url, String filePath, String extractDir) {
        // A no-argument Handler binds to the Looper of the calling thread, so construction must
        // happen on a Looper thread, usually the main one.
        this.handler = new Handler();
        this.lastReadCount = 0;
        this.totalBytes = 0L;
        this.contentLength = 0;
        this.url = url;
        this.filePath = filePath;
        this.extractDir = extractDir;
    }

    /**
     * Does nothing when the path does not exist.
     */
    public void deleteFile(String path){
        File file = new File(path);
        if(file.exists()){
            file.delete();
        }
    }

    /**
     * Holds the last read() result, so it ends at -1 only when the body was read to its end. The
     * return check in download() relies on that.
     */
    private int lastReadCount;
    private long totalBytes;
    /**
     * Set from the response header; it stays -1 when the server sends no length.
     */
    private int contentLength;

    protected boolean download() {
        HttpURLConnection connection = null;
        InputStream stream = null;
        FileOutputStream out = null;
        try {
            URL url = new URL(this.url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            // Any status other than 200 is turned into an exception carrying the code, so it takes
            // the same failure path as I/O errors.
            if (connection.getResponseCode() == 200) {
                this.contentLength = connection.getContentLength();
                stream = connection.getInputStream();
                out = new FileOutputStream(this.filePath);
                byte[] b = new byte[4096];
                while ((this.lastReadCount = stream.read(b)) != -1) {
                    this.totalBytes += this.lastReadCount;
                    // The posted task reads totalBytes when it runs, not when it was posted, so it
                    // may report a later count. For example, 2048 of 8192 bytes gives
                    // 2048*100/8192 = 25. The multiplication is done in long so large files do not
                    // overflow.
                    this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            FileDownloader.this.updateProgress((int) (FileDownloader.this.totalBytes * 100L / FileDownloader.this.contentLength));
                        }
                    });
                    out.write(b, 0, this.lastReadCount);
                }
                stream.close();
                out.close();
            } else {
                throw new RuntimeException(String.valueOf(connection.getResponseCode()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // This call runs on the download thread, not the Handler thread.
            if (listener != null) {
                listener.onImageDownLoadFaile();
            }
        } finally {
            try {
                if (stream != null) stream.close();
            } catch (IOException ignored) {
            }
            try {
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
            if (connection != null) connection.disconnect();
        }

        // Succeeds only when the server declared a nonzero length and exactly that many bytes
        // arrived, or declared none (-1) and the body was read to its end.
        return this.filePath != null && this.contentLength != 0 && (this.contentLength == -1 ? this.lastReadCount == -1 : this.contentLength == totalBytes);
    }

    protected void onDownloadFinished(boolean result) {
        if (result) {
            // An unzip failure is only printed. The archive is still deleted and the listener
            // still receives true.
            try {
                unzip(filePath, extractDir);
            } catch (Exception e) {
                e.printStackTrace();
            }
            deleteFile(filePath);
        }
        if (this.listener != null) {
            this.listener.onPostExecute(result);
        }
    }

    protected void updateProgress(int progress) {
        if (this.listener != null) {
            this.listener.onProgressUpdate(progress);
        }
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public interface DownloadListener {
        void onProgressUpdate(int progress);

        void onPostExecute(boolean result);

        void onImageDownLoadFaile();
    }

    public void unzip(String filePath, String targetDir) {
        ZipUtil.unzip(filePath, targetDir);
    }

    @Override
    public void run() {
        final boolean result = this.download();
        handler.post(new Runnable() {
            @Override
            public void run() {
                FileDownloader.this.onDownloadFinished(result);
            }
        });
    }
}
