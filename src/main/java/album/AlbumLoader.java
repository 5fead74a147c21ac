/*
 * Queries the image table of the MediaStore once per loadAlbums call on a single background
 * thread, grouping the rows into an all-photos album followed by one album per bucket, and posts
 * the result back through the main looper. query walks the cursor in NEWEST_FIRST order, so every
 * album keeps that order, and buckets appear in the order their first row was met.
 * CapturedImageFinder uses toItem and both constants, reading the same columns by index. One
 * instance is reached through getInstance.
 */
package album;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.galmerix.photocartoonframe.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.obvivex.collage.photoselector.service.ImageMediaItem;

/**
 * Reads the images of the MediaStore on a worker thread and hands the albums to the caller on the
 * main thread.
 */
public class AlbumLoader {

    public interface Callback {
        void onLoaded(AlbumLoadResult result);
    }

    /**
     * Column order matters: query and toItem read by index 0 to 3, so reordering these entries
     * breaks both.
     */
    static final String[] PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME
    };
    /**
     * _ID breaks ties between rows added in the same second, so the order is the same on every
     * query.
     */
    static final String NEWEST_FIRST = MediaStore.Images.Media.DATE_ADDED + " DESC, "
            + MediaStore.Images.Media._ID + " DESC";

    private static AlbumLoader instance;

    /**
     * One thread runs the loads one after another, so two loads never query at once and their
     * results reach the main thread in call order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized AlbumLoader getInstance() {
        if (instance == null) {
            instance = new AlbumLoader();
        }
        return instance;
    }

    /**
     * The callback gets null when the MediaStore can't be read (no permission, no provider).
     */
    public void loadAlbums(Context context, final Callback callback) {
        // Only the application context is captured by the background task, so a finishing activity
        // is not held while the query runs.
        final Context appContext = context.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            final AlbumLoadResult result = query(appContext);
            // The result, which may be null, is delivered on the main thread.
            mainHandler.post(() -> callback.onLoaded(result));
        });
    }

    static AlbumLoadResult query(Context context) {
        List<ImageMediaItem> all = new ArrayList<>();
        Map<String, List<ImageMediaItem>> buckets = new LinkedHashMap<>();
        Map<String, String> bucketNames = new LinkedHashMap<>();
        try (Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, NEWEST_FIRST)) {
            if (cursor == null) {
                return null;
            }
            while (cursor.moveToNext()) {
                ImageMediaItem item = toItem(cursor);
                all.add(item);
                String bucketId = cursor.getString(2);
                // Rows without a bucket id stay in the all-photos album only.
                if (bucketId == null) {
                    continue;
                }
                if (!buckets.containsKey(bucketId)) {
                    buckets.put(bucketId, new ArrayList<>());
                    // A missing display name falls back to the bucket id, so there is one name for
                    // each bucket and the two maps stay the same length.
                    bucketNames.put(bucketId, cursor.getString(3) != null ? cursor.getString(3) : bucketId);
                }
                buckets.get(bucketId).add(item);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            // Any runtime failure, such as a SecurityException without the read permission, gives
            // null, as a null cursor does.
            return null;
        }
        List<List<ImageMediaItem>> albums = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Album 0 is always the all-photos list, even when empty; for example three photos in two
        // buckets give three albums and three names.
        albums.add(all);
        names.add(context.getString(R.string.photo_selector_all_photos));
        albums.addAll(buckets.values());
        names.addAll(bucketNames.values());
        return new AlbumLoadResult(albums, names);
    }

    /**
     * The cursor must hold the columns of PROJECTION.
     */
    static ImageMediaItem toItem(Cursor cursor) {
        ImageMediaItem item = new ImageMediaItem();
        item.setId(cursor.getString(0));
        item.setPath(cursor.getString(1));
        return item;
    }
}
