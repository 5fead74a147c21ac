package com.bramerel.suit.square.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareMainViewTest {
    private SquareMainView view;

    @Before
    public void photoOnASquareCanvas() {
        view = new SquareMainView(RuntimeEnvironment.getApplication());
        layout();
        // a wide photo: left half red, right half blue
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int x = 100; x < 200; x++) {
            for (int y = 0; y < 100; y++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        view.setPictureImageBitmap(photo);
        view.setSquareBackground(new ColorDrawable(Color.GREEN));
        layout();
    }

    // the layout pass that follows each change on screen
    private void layout() {
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
    }

    private Bitmap out() {
        layout();
        return view.createOutputBitmap(200);
    }

    @Test
    public void photoFitsOverTheBackground() {
        Bitmap out = out();
        assertEquals(200, out.getWidth());
        assertEquals(200, out.getHeight());
        assertEquals(Color.GREEN, out.getPixel(100, 10));   // above the wide photo
        assertEquals(Color.RED, out.getPixel(40, 100));
        assertEquals(Color.BLUE, out.getPixel(160, 100));

        view.setSquareBackground(new ColorDrawable(Color.BLACK));
        assertEquals(Color.BLACK, out().getPixel(100, 10));
        view.setHueValue(180);
        view.setSquareBackground(new ColorDrawable(Color.RED));
        assertNotEquals(Color.RED, out().getPixel(100, 10));
    }

    @Test
    public void zoomRotateFlipAndReset() {
        view.setSizeReversal(180);   // mirrored: blue left
        assertEquals(Color.BLUE, out().getPixel(40, 100));
        view.setSizeRotation(90);    // upright now: blue on top
        Bitmap turned = out();
        assertEquals(Color.BLUE, turned.getPixel(100, 40));
        assertEquals(Color.GREEN, turned.getPixel(10, 100));
        view.postScale(2f);          // fills the canvas
        assertEquals(Color.BLUE, out().getPixel(2, 2));
        view.setOrignial();
        assertEquals(Color.GREEN, out().getPixel(2, 100));
    }

    @Test
    public void eyedropperAndMosaicMarginChangeTheCanvas() {
        view.setStrawable(true);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 80, 50, 0));
        assertEquals(Color.BLUE, view.bgColor);
        assertEquals(Color.BLUE, out().getPixel(100, 10));

        view.setMosaicIntensity(20);   // a tenth of the photo's long side each way
        assertEquals(Color.BLUE, out().getPixel(5, 100));
    }

    @Test
    public void stickerAndSnapTextReachTheOutput() {
        Bitmap sticker = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        sticker.eraseColor(Color.YELLOW);
        view.getShowTextStickerView().addSticker(sticker, "");   // half the canvas wide, top left
        view.getDragSnapView().addSnapText(new SpannableStringBuilder("Hi"));  // a bar across the middle
        Bitmap out = out();
        assertEquals(Color.YELLOW, out.getPixel(20, 20));
        assertEquals(Color.GREEN, out.getPixel(180, 20));
        assertNotEquals(Color.BLUE, out.getPixel(196, 100));
        assertEquals(Color.GREEN, out.getPixel(180, 196));
    }
}
