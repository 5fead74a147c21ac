package com.miribex.sticker.online;

import android.os.Handler;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads urlAndPath[0] into the file urlAndPath[1] on a new thread. Progress and the result are
 * posted to a Handler bound to the thread that created this task.
 */
public class FileDownloadTask implements Runnable {
    private String urlAndPath[];
    private Handler handler = new Handler();
    private FileDownloadTask.DownloadCallback callback;
    private int lastReadSize = 0;
    private long downloadedBytes = 0;
    private int contentLength = 0;
    private boolean failed = false;
    protected boolean downloadFile() {

        try {
            URL url = new URL(this.urlAndPath[0]);
            //打开连接
            HttpURLConnection conn = (HttpURLConnection)url.openConnection();
            // Connecting and each read are limited to 5 s.
            conn.setConnectTimeout(5 * 1000);
            conn.setReadTimeout(5 * 1000);
            //设置请求方式
            conn.setRequestMethod("GET");
            conn.setDoInput(true);

            InputStream inStream = null;
            FileOutputStream outStream = null;


            if(conn.getResponseCode() == 200)
            {
                //得到输入流
                contentLength = conn.getContentLength();
                Log.i("mag", "lenght:" + contentLength);
                inStream = conn.getInputStream();
                try {

                outStream = new FileOutputStream(urlAndPath[1]);

                Log.i("mag", "AsyncDownloadFileLoad   doInBackground   URL params[0]:" + urlAndPath[0]+"  file params[1]:"+urlAndPath[1]);

                byte[] buffer = new byte[4096];
                int length = -1;
                while((length = inStream.read(buffer)) != -1)
                {
                    lastReadSize = length;

                    downloadedBytes += lastReadSize;
                    Log.i("mag", "total:" + downloadedBytes);
                    // One post per chunk of up to 4096 bytes when the length is known. The percent is computed when the
                    // post runs, from the shared counter, so it may already include later chunks.
                    // 1024000 of 2048000 bytes gives 50.
                    if (contentLength > 0) handler.post(new Runnable() {
                        @Override
                        public void run() {
                            int progress = (int)(downloadedBytes*100/contentLength);
                            notifyProgress(progress);
                        }
                    });

                    outStream.write(buffer, 0, lastReadSize);

                }

                } finally {
                    if (outStream != null) {
                        outStream.close();
                    }
                    inStream.close();
                    conn.disconnect();
                }
            }
            else
            {
                throw new RuntimeException(conn.getResponseCode()+"");
            }


        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onImageDownLoadFaile();
                    }
                }
            });
        }
        // The result is true only when the bytes read equal the declared length, or the whole body
        // was read when no length (-1) was declared. A short body gives false. On an exception,
        // onImageDownLoadFaile is posted instead of onResult.
        if (urlAndPath[1] == null || contentLength == 0 || (contentLength > 0 && contentLength != downloadedBytes)) {
            return false;
        }

        return true;
    }

    /**
     * Each call starts a new thread. The counters are never reset, so one instance serves one
     * download.
     */
    public void execute(final String... urlAndPath) {
        this.urlAndPath = urlAndPath;

        new Thread(this).start();
    }

    protected void notifyFinished(boolean result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    protected void notifyProgress(Integer... values) {
        if (callback != null) {
            callback.onProgress(values);
            Log.d("mag", "values=" + values[0]);
        }
    }

    public void setCallback(FileDownloadTask.DownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        final boolean result = downloadFile();
        if (failed) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyFinished(result);
            }
        });
    }

    /**
     * Interface to receive callbacks.
     */
    public static interface DownloadCallback {
        void onResult(Object result);

        void onProgress(Integer... values);

        void onImageDownLoadFaile();
    }

}
