/*
 * Runs AlbumLoader's query with the same columns and newest-first order but reads only the first
 * row through AlbumLoader.toItem, returning null when the cursor is null or empty or the query
 * throws a runtime exception.
 */
package album;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import org.obvivex.collage.photoselector.service.ImageMediaItem;

/**
 * Finds the photo the camera has just written: the newest image of the MediaStore.
 */
public abstract class CapturedImageFinder {

    public static ImageMediaItem findLatestImage(Context context) {
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                AlbumLoader.PROJECTION, null, null, AlbumLoader.NEWEST_FIRST)) {
            if (cursor != null && cursor.moveToFirst()) {
                return AlbumLoader.toItem(cursor);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return null;
    }
}
