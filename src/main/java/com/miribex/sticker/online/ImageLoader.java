/*
 * Loads bitmaps into ImageViews through a shared LRU memory cache. It handles images stored as
 * files, fetched over HTTP when absent, and images decoded by key from assets. Each display call
 * submits a task to a five-thread pool, and the task checks the cache off the main thread. It then
 * posts work to a main-thread handler, which either sets the cached bitmap or decodes, caches and
 * sets a new one. Downloads run on the pool thread before the decode is posted, and getInstance
 * hands out one lazily created loader.
 */
package com.miribex.sticker.online;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import bitmaputil.BitmapUtil;

public class ImageLoader {
    /**
     * Keyed by file path or asset key, with Bitmap values weighed in bytes by the sizeOf override
     * built in the constructor.
     */
    LruCache memoryCache;
    private static ImageLoader instance;

    /**
     * At most five loads run at once, and further submissions wait in the pool's queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * Bound to the looper of the thread that constructs the loader. Every posted decode, cache
     * fill and setImageBitmap call runs on that thread.
     */
    final Handler mainHandler = new Handler();

    static class LoadResourceTask implements Runnable {
        final ImageLoader owner;
        final String key;
        final Context context;
        final int resourceId;
        final ImageView imageView;

        LoadResourceTask(ImageLoader owner, String key, Context context, int resourceId, ImageView imageView) {
            this.owner = owner;
            this.key = key;
            this.context = context;
            this.resourceId = resourceId;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            Bitmap bitmap = (Bitmap) owner.memoryCache.get(key);
            // A missing or recycled entry counts as a miss. The decode is posted to the
            // main-thread handler rather than done on this pool thread.
            if (bitmap == null || bitmap.isRecycled()) {
                owner.mainHandler.post(new ResourceDecodeRunnable(this));
            } else if (!bitmap.isRecycled()) {
                final Bitmap cached = bitmap;
                owner.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(cached);
                    }
                });
            }
        }

        static class ResourceDecodeRunnable implements Runnable {
            final LoadResourceTask task;

            ResourceDecodeRunnable(LoadResourceTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                Bitmap bitmap = BitmapUtil.loadFromAsset(task.context, task.key, task.resourceId);
                // Only a non-null, unrecycled bitmap is cached and shown, so on a failed decode
                // the view keeps its current image.
                if (task.key != null && !task.key.isEmpty() && bitmap != null && !bitmap.isRecycled()) {
                    task.owner.memoryCache.put(task.key, bitmap);
                    task.imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    static class LoadImageTask implements Runnable {
        final ImageLoader owner;
        final String path;
        final String url;
        final Context context;
        final int defaultResourceId;
        final ImageView imageView;

        LoadImageTask(ImageLoader owner, String path, String url, Context context, int defaultResourceId, ImageView imageView) {
            this.owner = owner;
            this.path = path;
            this.url = url;
            this.context = context;
            this.defaultResourceId = defaultResourceId;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            Bitmap bitmap = (Bitmap) owner.memoryCache.get(path);
            if (bitmap == null || bitmap.isRecycled()) {
                // A miss with no file on disk downloads first. A file that already exists is taken
                // as complete and decoded directly, with no network request.
                if (!(new File(path)).exists()) {
                    // Download image file.

                    try {
                        // Runs synchronously on the pool thread. If it throws, nothing is posted
                        // and the view is left unchanged.
                        owner.downloadFile(url, path);
                        owner.mainHandler.post(new DownloadedImageRunnable(this));
                    }
                    catch (Exception e) {
                    }
                }
                else {
                    // Decode image file.
                    owner.mainHandler.post(new CachedFileImageRunnable(this));
                }
            }
            else if (!bitmap.isRecycled()) {
                final Bitmap cached = bitmap;
                owner.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(cached);
                    }
                });
            }
        }

        static class DownloadedImageRunnable implements Runnable {
            final LoadImageTask task;

            DownloadedImageRunnable(LoadImageTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                // Decodes on the main thread once the download has finished, passing the default
                // resource id to BitmapUtil along with the path.
                Bitmap bitmap = BitmapUtil.decodeFile(task.context, task.path, task.defaultResourceId);
                if (task.path != null && !task.path.isEmpty() && bitmap != null && !bitmap.isRecycled()) {
                    task.owner.memoryCache.put(task.path, bitmap);
                    task.imageView.setImageBitmap(bitmap);
                }
            }
        }

        static class CachedFileImageRunnable implements Runnable {
            final LoadImageTask task;

            CachedFileImageRunnable(LoadImageTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                Bitmap bitmap = BitmapUtil.decodeFile(task.context, task.path, task.defaultResourceId);
                if (task.path != null && !task.path.isEmpty() && bitmap != null && !bitmap.isRecycled()) {
                    task.owner.memoryCache.put(task.path, bitmap);
                    task.imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    public ImageLoader() {
        // The cache budget is a quarter of the maximum heap in bytes, matching sizeOf's byte
        // units, so a 256 MB heap gives 64 MB.
        final int memClass = (int) (Runtime.getRuntime().maxMemory()/4);
        memoryCache = new LruCache(memClass) {
            @Override
            protected int sizeOf(Object key, Object value) {
                String keyString = (String) key;
                Bitmap data = (Bitmap) value;
                return bitmapSize(keyString, data);
            }

            protected int bitmapSize(String key, Bitmap bitmap) {
                // Bytes per row times rows, so a bitmap with 400 row bytes and 100 rows counts as
                // 40000 bytes toward the budget.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    /**
     * Synchronized so that concurrent first calls still create only one loader.
     */
    public synchronized static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void displayImage(Context context, String url, String path, ImageView imageView, int defaultImageResurce) {
        // A null or empty path is ignored, because the path is both the cache key and the file
        // location.
        if (path == null || path.isEmpty()) {
            return;
        }
        executor.submit(new LoadImageTask(this, path, url, context, defaultImageResurce, imageView));

    }

    public void displayResourceImage(Context context, String key, ImageView imageView, int resourceId) {
        // A null or empty key is ignored, because the key is both the cache key and the name
        // handed to the asset loader.
        if (key == null || key.isEmpty()) {
            return;
        }
        executor.submit(new LoadResourceTask(this, key, context, resourceId, imageView));
    }

    /**
     * Streams the HTTP body to path in 4096-byte chunks. A non-200 status becomes a
     * RuntimeException carrying the code. Every failure is rethrown after cleanup, and the streams
     * are closed in finally either way.
     */
    public void downloadFile(String url, String path) throws IOException
    {
        URL Url = new URL(url);
        //打开连接
        HttpURLConnection conn = (HttpURLConnection)Url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        //设置请求方式
        conn.setRequestMethod("GET");
        conn.setDoInput(true);

        InputStream inStream = null;
        FileOutputStream outStream = null;
        try
        {

            if (conn.getResponseCode() == 200) {
                conn.getContentLength();
                //得到输入流
                inStream = conn.getInputStream();

                outStream = new FileOutputStream(path);

                byte[] buffer = new byte[4096];
                int length = -1;
                while ((length = inStream.read(buffer)) != -1) {
                    outStream.write(buffer, 0, length);
                }

            } else {
                throw new RuntimeException(conn.getResponseCode() + "");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // On failure, a partly written file under external storage is deleted so that a later
            // LoadImageTask does not find it with exists() and decode it as complete. Files
            // outside that directory are left in place.
            String sdcardPath = Environment.getExternalStorageDirectory().getPath();
            if(path.contains(sdcardPath))
            {
                String packagename = path.replace(sdcardPath, "");

                File pkgdir = new File(sdcardPath + "//" + packagename);

                pkgdir.delete();
            }

            throw e;
        }
        finally
        {
            if(inStream != null)
            {
                inStream.close();
            }
            if(outStream != null)
            {
                outStream.close();
            }
        }
    }
}
