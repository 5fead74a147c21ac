/*
 * Checks AsyncBitmapCropper.load against a real PNG in the cache directory and against a path with
 * no file. The helper waits for the listener while running the main looper, so results delivered
 * on that looper arrive.
 */
package bitmapload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AsyncBitmapCropperTest {

    /**
     * Single-element arrays let the anonymous listener write results that the enclosing method can
     * read. Polling gives up after 2000 rounds of 10 ms, about 20 seconds.
     */
    private Bitmap[] load(Context context, Uri uri, int maxSize) throws Exception {
        final Bitmap[] got = new Bitmap[1];
        final boolean[] done = new boolean[1];
        AsyncBitmapCropper.load(context, uri, maxSize, new OnBitmapCropListener() {
            @Override public void onBitmapCropFinish(Bitmap bitmap) { got[0] = bitmap; done[0] = true; }
        });
        for (int i = 0; i < 2000 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
        return got;
    }

    @Test
    public void photoComesBackWithinTheMaxSideOrNullWhenUnreadable() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getCacheDir(), "photo.png");
        // Scaling the 400x200 source to a longest side of 150 keeps its 2:1 ratio: 400 becomes 150
        // and 200 becomes 75.
        Bitmap src = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            src.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap got = load(context, Uri.fromFile(file), 150)[0];
        assertEquals(150, got.getWidth());
        assertEquals(75, got.getHeight());
        assertEquals(Color.GREEN, got.getPixel(10, 10));

        // A missing file still calls the listener, but with a null bitmap.
        assertNull(load(context, Uri.fromFile(new File(context.getCacheDir(), "none.png")), 150)[0]);
    }
}
