/*
 * Exercises StickerCanvasView with native graphics: it adds a red sticker, moves it by dragging,
 * scales and turns it with its corner handle, and removes it with its delete button, checking
 * getResultBitmap pixels after each step. touch gives every gesture one shared down time. drag
 * sends down, a move to the midpoint, a move to the end and up. The edit-button callback removes
 * the selected sticker, and a counter records onStickerChanged calls.
 */
package org.obvivex.instasticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.instasticker.core.BaseSticker;
import org.obvivex.instasticker.core.Sticker;
import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.instasticker.util.StickerStateCallback;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerCanvasViewTest {
    private long downTime;

    private void touch(View v, int action, float x, float y) {
        if (action == MotionEvent.ACTION_DOWN) {
            // Each ACTION_DOWN starts a new down time, 1 s ahead of uptime. The following moves
            // and up reuse it, so the view reads them as one gesture.
            downTime = SystemClock.uptimeMillis() + 1000;
        }
        MotionEvent e = MotionEvent.obtain(downTime, downTime + 10, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        // For example, a drag from (120,110) to (220,160) moves through (170,135).
        touch(v, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    @Test
    public void stickerAddedMovedScaledRotatedAndDeletedInOutput() {
        final StickerCanvasView canvas = new StickerCanvasView(RuntimeEnvironment.getApplication());
        canvas.layout(0, 0, 400, 400);
        // The surface is initialised and stickers shown before any sticker is added or drawn.
        canvas.initSurface();
        canvas.showStickers();
        final int[] changes = {0};
        canvas.setStickerCallBack(new StickerStateCallback() {
            public void noStickerSelected() { }
            // The delete tap at the end works through this callback.
            public void editButtonClicked() { canvas.removeSelectedSticker(); }
            public void onDoubleClicked() { }
            public void onStickerChanged() { changes[0]++; }
        });
        Bitmap red = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // Red 40x20 bitmap.
        Sticker sticker = new BaseSticker(400);
        sticker.setBitmap(red);
        Matrix translate = new Matrix();
        translate.setTranslate(100, 100);
        // The second matrix translates it to span 100..140 x 100..120, so (120,110) is red and
        // (200,110) is empty.
        canvas.addSticker(sticker, new Matrix(), translate, new Matrix());
        canvas.onStickerAdded();

        Bitmap out = canvas.getResultBitmap();
        assertEquals(Color.RED, out.getPixel(120, 110));
        assertEquals(0, out.getPixel(200, 110));

        // move by (+100, +50): the sticker now spans 200..240 x 150..170
        drag(canvas, 120, 110, 220, 160);
        out = canvas.getResultBitmap();
        assertEquals(0, out.getPixel(120, 110));
        assertEquals(Color.RED, out.getPixel(220, 160));

        // drag the corner handle (240,170) to twice its distance from the centre (220,160),
        // turned by 90 degrees: the sticker is 80 x 40, standing upright about (220,160)
        drag(canvas, 240, 170, 200, 200);
        out = canvas.getResultBitmap();
        // Upright 80x40 about (220,160) spans x 200..240 and y 120..200. (220,195) and (220,125)
        // fall inside it and (250,160) outside.
        assertEquals(Color.RED, out.getPixel(220, 195));
        assertEquals(Color.RED, out.getPixel(220, 125));
        assertEquals(0, out.getPixel(250, 160));
        // One change per drag: the move and the scale-and-turn.
        assertEquals(2, changes[0]);

        // the delete button sits on the first corner, now at (240,120)
        touch(canvas, MotionEvent.ACTION_DOWN, 240, 120);
        touch(canvas, MotionEvent.ACTION_UP, 240, 120);
        // The tap on the delete button removed the only sticker.
        assertEquals(0, canvas.getStickersCount());
        out = canvas.getResultBitmap();
        assertEquals(0, out.getPixel(220, 160));
    }
}
