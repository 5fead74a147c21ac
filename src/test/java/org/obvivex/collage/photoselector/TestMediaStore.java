/*
 * Acts as the MediaStore content provider for the picker tests, keeping image rows in one static
 * list shared by the test code and whichever provider instance Robolectric creates. install clears
 * the rows and registers the provider under the "media" authority, so it must run before the rows
 * are used. addImage writes a real JPEG and puts its row first; insert puts a row first with only
 * a display name. query copies every row into a MatrixCursor in the requested column order.
 * openFile opens the file behind a row id read-only.
 */
package org.obvivex.collage.photoselector;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images.Media;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The MediaStore of the tests: image rows over JPEG files the test writes, newest row first.
 * Selection and sort order are not read.
 */
public class TestMediaStore extends ContentProvider {
    /**
     * The order here is the layout of each row array. query finds each projected column by name,
     * so a name not in this list gives index -1 and the array read throws.
     */
    private static final List<String> COLUMNS = Arrays.asList(
            Media._ID, Media.DATA, Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.DISPLAY_NAME);
    /**
     * Static, so rows outlive provider instances. Only install clears them between tests.
     */
    private static final List<Object[]> rows = new ArrayList<>();

    public static void install() {
        rows.clear();
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
    }

    /** Writes a small JPEG of one colour into the album's folder and adds it as the newest image. */
    public static File addImage(Context context, String album, int color) throws IOException {
        File dir = new File(context.getCacheDir(), album);
        dir.mkdirs();
        // The name uses the row count before adding, so the first image is img0.jpg and the second
        // img1.jpg, each in its album's folder.
        File file = new File(dir, "img" + rows.size() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The id is the count before adding plus one, so beach1, cat and beach2 get ids 1, 2 and
        // 3. Index 0 always holds the newest row. Images of the same album share a bucket id, the
        // album's hashCode.
        rows.add(0, new Object[]{rows.size() + 1L, file.getAbsolutePath(), album.hashCode(), album, file.getName()});
        return file;
    }

    public static long idOf(File file) {
        for (Object[] row : rows) if (file.getAbsolutePath().equals(row[1])) return (Long) row[0];
        // Returns -1 when no row has that absolute path. Rows added by insert have a null path and
        // never match.
        return -1;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) values[i] = row[COLUMNS.indexOf(projection[i])];
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rows are never removed, so ids keep counting up without repeats.
        long id = rows.size() + 1L;
        rows.add(0, new Object[]{id, null, null, null, values.getAsString(Media.DISPLAY_NAME)});
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        for (Object[] row : rows) {
            // row[0] is a boxed Long and parseId's long is boxed before equals, so the ids compare
            // by value. Rows without a path fall through to FileNotFoundException.
            if (row[0].equals(ContentUris.parseId(uri)) && row[1] != null) {
                return ParcelFileDescriptor.open(new File((String) row[1]), ParcelFileDescriptor.MODE_READ_ONLY);
            }
        }
        throw new java.io.FileNotFoundException(uri.toString());
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the JPEG type.
        return "image/jpeg";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // No row is ever changed. Both update and delete report zero rows.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }
}
