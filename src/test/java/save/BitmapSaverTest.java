/*
 * Tests BitmapSaver under Robolectric against a fake media store provider. A JPEG saved to
 * Pictures must come back through its content URI with its size and colour. Its row must hold the
 * relative path, MIME type and a cleared pending flag. A recycled bitmap must end in the failure
 * callback. Saves report through callbacks, so each test polls, sleeping and idling the main
 * looper, until a callback fires or about 20 seconds pass.
 */
package save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.material.AppConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BitmapSaverTest {

    /** The device's media store: rows of values, each with its file. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * The map is static so a test can read what the saver wrote; ids follow the row count, 1
         * for the first insert and 2 for the next.
         */
        static final Map<Long, ContentValues> rows = new HashMap<>();

        @Override public boolean onCreate() { return true; }

        @Override public Uri insert(Uri uri, ContentValues values) {
            long id = rows.size() + 1;
            // A copy is stored, so later changes to the caller's ContentValues don't reach the
            // row; update merges into this copy.
            rows.put(id, new ContentValues(values));
            return Uri.withAppendedPath(uri, String.valueOf(id));
        }

        @Override public int update(Uri uri, ContentValues values, String s, String[] a) {
            // Values sent by a later update are added to the inserted row or replace its values.
            // An id with no row throws NullPointerException.
            rows.get(Long.parseLong(uri.getLastPathSegment())).putAll(values);
            return 1;
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // Each row's bytes live in the cache file media<id>, for example media1 for the
                // first row, so writing through the saved URI and reading it back hit the same
                // file.
                File f = new File(getContext().getCacheDir(), "media" + uri.getLastPathSegment());
                // parseMode turns the mode string into flags; "w" includes create, so the first
                // write makes the file, while reading a missing file fails and is rethrown as
                // IllegalStateException.
                return ParcelFileDescriptor.open(f, ParcelFileDescriptor.parseMode(mode));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * An empty cursor with no columns, so any lookup through query finds nothing.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(new String[0]); }
        @Override public int delete(Uri uri, String s, String[] a) { return rows.remove(Long.parseLong(uri.getLastPathSegment())) == null ? 0 : 1; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
    }

    @Test
    public void savedJpegComesBackFromMediaStoreWithItsPixels() throws Exception {
        // Registering the fake under the media store authority makes the application's content
        // resolver send media store calls to it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 40, 60));
        final Uri[] saved = new Uri[1];
        BitmapSaver.saveBitmap(RuntimeEnvironment.getApplication(), bitmap, SaveDIR.PICTURES,
                AppConfig.getAppName(), Bitmap.CompressFormat.JPEG, new OnBitmapSaveListener() {
                    @Override public void onSaveDone(Uri uri) { saved[0] = uri; }
                    @Override public void onSaveFail(Exception e) { throw new AssertionError(e); }
                });
        // Up to 2000 rounds of 10 ms, about 20 seconds; idling the main looper runs any callback
        // posted to it.
        for (int i = 0; i < 2000 && saved[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(saved[0]);
        // The URI's last segment is the id the fake insert appended.
        ContentValues row = MediaStoreProvider.rows.get(Long.parseLong(saved[0].getLastPathSegment()));
        assertEquals("Pictures/" + AppConfig.getAppName(), row.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertEquals("image/jpeg", row.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals(0, (int) row.getAsInteger(MediaStore.Images.Media.IS_PENDING));
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(saved[0])) {
            Bitmap back = BitmapFactory.decodeStream(in);
            assertEquals(40, back.getWidth());
            assertEquals(30, back.getHeight());
            int pixel = back.getPixel(20, 15);
            // JPEG is lossy, so each channel may differ by up to 8.
            assertEquals(200, Color.red(pixel), 8);
            assertEquals(40, Color.green(pixel), 8);
            assertEquals(60, Color.blue(pixel), 8);
        }
    }

    @Test
    public void recycledBitmapEndsInTheFailureCallback() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.recycle();
        final Exception[] failed = new Exception[1];
        final Uri[] saved = new Uri[1];
        // This test uses save with a BitmapSaveListener rather than saveBitmap, and registers no
        // fake provider.
        BitmapSaver.save(RuntimeEnvironment.getApplication(), bitmap, SaveDIR.PICTURES, "x",
                Bitmap.CompressFormat.JPEG, new BitmapSaveListener() {
                    @Override public void onSaveSuccess(Uri uri) { saved[0] = uri; }
                    @Override public void onSaveFail(Exception e) { failed[0] = e; }
                });
        for (int i = 0; i < 2000 && failed[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(failed[0]);
        // Checked after the wait, so the failure must be the only outcome and no success may also
        // be reported.
        assertNull(saved[0]);
    }
}
