package com.miribex.doodle;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.miribex.doodle.doodleitem.color.DoodleColor;
import com.miribex.doodle.doodleitem.pen.DoodlePen;
import com.miribex.doodle.doodleitem.shape.DoodleShape;
import com.miribex.doodle.view.DoodleCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import image.cache.BitmapTile;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoodleStrokeTest {

    private static void stroke(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 8; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 8, y0 + (y1 - y0) * i / 8, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void strokeDrawnWithPenColourAndSizeThenPartlyErased() {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GRAY);
        DoodleCanvas canvas = new DoodleCanvas(RuntimeEnvironment.getApplication(), photo, false, true);
        // shown at twice the photo's size: view pixels are half a photo pixel
        canvas.layout(0, 0, 400, 200);

        canvas.setPen(DoodlePen.BRUSH, DoodleShape.HAND_WRITE, new DoodleColor(Color.RED), 40);
        stroke(canvas, 40, 100, 360, 100);
        canvas.setPen(DoodlePen.ERASER, DoodleShape.HAND_WRITE, null, 60);
        stroke(canvas, 200, 20, 200, 180);

        BitmapTile tile = canvas.getOutput();
        Rect dst = tile.getDstRect();
        assertEquals(new Rect(0, 0, 200, 100), tile.getSrcRect());
        Bitmap out = tile.getBitmap();
        // red 20 photo pixels wide (40 view pixels) along y = 50
        assertEquals(Color.RED, out.getPixel(50 - dst.left, 50 - dst.top));
        assertEquals(Color.RED, out.getPixel(50 - dst.left, 58 - dst.top));
        assertEquals(0, out.getPixel(50 - dst.left, 64 - dst.top));
        assertEquals(Color.RED, out.getPixel(150 - dst.left, 50 - dst.top));
        // the eraser (30 photo pixels) cleared the middle, the photo itself is untouched
        assertEquals(0, out.getPixel(100 - dst.left, 50 - dst.top));
        assertEquals(0, out.getPixel(88 - dst.left, 50 - dst.top));
        assertEquals(Color.RED, out.getPixel(80 - dst.left, 50 - dst.top));
        assertEquals(Color.GRAY, photo.getPixel(100, 50));
    }
}
