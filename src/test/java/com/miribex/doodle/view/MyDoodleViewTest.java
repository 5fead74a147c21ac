/*
 * Drives the doodle editor end to end on a Robolectric activity with native graphics. A grey 400 x
 * 200 photo is opened, a red pen is picked and widened through the pen panel, and then a stroke
 * and an eraser pass are sent as synthetic touches on the canvas. Confirming hands a tile to the
 * listener, and its pixels are checked in photo coordinates. The test has to pump the main looper
 * until the colour list exists, because every panel click depends on it.
 */
package com.miribex.doodle.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galmerix.photocartoonframe.R;
import com.miribex.doodle.DoodleParams;
import com.miribex.doodle.data.DoodleDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import image.cache.BitmapTile;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyDoodleViewTest {

    /**
     * Sends one continuous gesture. It starts with a down at (x0, y0), then eight moves 10 ms
     * apart step evenly to (x1, y1), and an up comes 100 ms after the down. All events share one
     * down time, so the view treats them as a single pointer sequence.
     */
    private static void stroke(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 8; i++) {
            // With i / 8 each move advances an eighth of the way, so for x 40 to 280 the moves
            // land at 70, 100, …, 280. The last move already reaches the end point, which the up
            // repeats.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 8, y0 + (y1 - y0) * i / 8, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void strokeWithChosenPenColourAndSizeThenPartlyErased() throws Exception {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        // as the app's start sets it (MaterialConfig): the pens come from the local list
        DoodleDataManager.getInstance(activity.getApplicationContext()).setAssetPath("doodle_pen/doodle_pen_local.json");
        // The checks below expect 0 (fully transparent) wherever nothing was drawn, so the output
        // tile carries the drawing and not this grey fill.
        Bitmap photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        DoodleParams params = new DoodleParams();
        params.isFullScreen = true;
        // These are only the starting pen values. Colour and size are replaced through the panel
        // before the first stroke.
        params.paintSize = 40;
        params.paintColor = Color.WHITE;
        MyDoodleView doodle = new MyDoodleView(activity, photo, params);
        // A one-element array lets the anonymous listener hand the tile out. assertNotNull after
        // the confirm click expects onOutput to have run by then.
        final BitmapTile[] output = new BitmapTile[1];
        doodle.setOnMyDoodleViewListener(new MyDoodleView.OnMyDoodleViewListener() {
            public void onDisCard() { }
            public void onError(int code, String msg) { }
            public void onOutput(BitmapTile tile) { output[0] = tile; }
        });
        activity.setContentView(doodle);
        // the pen pages come when the online list fails (on the network thread) and posts back
        for (int i = 0; i < 1000 && doodle.findViewById(R.id.doodle_color_recycler) == null; i++) {
            // Runs up to 1000 rounds of a 20 ms sleep and a looper drain, about 20 s. If the list
            // never appears, the later lookup of the colour recycler returns null and the test
            // fails there.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        DoodleCanvas canvas = doodle.getDoodleCanvas();
        // the 400 x 200 photo is shown at 0.8 in the 320 x 246 canvas: 320 x 160 from y = 43
        assertEquals(320, canvas.getWidth());
        assertEquals(246, canvas.getHeight());

        // pick red in the pen panel, open the size slider and set it to 50: 5 + 50 * 0.55 = 32.5
        RecyclerView colors = doodle.findViewById(R.id.doodle_color_recycler);
        colors.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.doodle_item_icon).performClick();
        doodle.findViewById(R.id.doodle_tools_size).performClick();
        ((SeekBar) doodle.findViewById(R.id.doodle_tools_size_bar)).setProgress(50);
        // Canvas (40, 123) to (280, 123) is photo (50, 100) to (350, 100) at scale 0.8. The 32.5
        // px pen becomes about 40.6 photo pixels, so red spans roughly y 80 to 120, and the checks
        // at 116 and 126 straddle that edge.
        stroke(canvas, 40, 123, 280, 123);

        doodle.findViewById(R.id.doodle_tools_eraser).performClick();
        // Canvas x 160 is photo x 200, and y 60 to 190 is photo y of about 21 to 184, so this pass
        // crosses the red line at photo (200, 100).
        stroke(canvas, 160, 60, 160, 190);
        doodle.findViewById(R.id.doodle_tools_confirm).performClick();

        assertNotNull(output[0]);
        // The destination rectangle places the tile in photo coordinates, so subtracting its left
        // and top turns each photo point into a pixel of the tile bitmap.
        Rect dst = output[0].getDstRect();
        Bitmap out = output[0].getBitmap();
        int red = 0xFFE53935;
        // the stroke: photo y = 100, about 40 photo pixels wide
        assertEquals(red, out.getPixel(100 - dst.left, 100 - dst.top));
        assertEquals(red, out.getPixel(100 - dst.left, 116 - dst.top));
        assertEquals(0, out.getPixel(100 - dst.left, 126 - dst.top));
        assertEquals(red, out.getPixel(300 - dst.left, 100 - dst.top));
        // erased around photo x = 200
        assertEquals(0, out.getPixel(200 - dst.left, 100 - dst.top));
        // Transparent at x 188 and red at x 174 bound the erased half-width on this row to between
        // 12 and 26 photo pixels.
        assertEquals(0, out.getPixel(188 - dst.left, 100 - dst.top));
        assertEquals(red, out.getPixel(174 - dst.left, 100 - dst.top));
    }
}
