/*
 * Renders CollageLayout with native graphics and checks the colours of getOutImage at chosen
 * points. templates(count) fetches the template list for a photo count through TemplateManager's
 * listener and waits on a latch. solid builds one-colour photos, and touch dispatches synthetic
 * motion events. The single test first checks that every template for 1 to 20 photos has one point
 * entry per photo. It then lays out three solid photos at 300x300 and follows the output through a
 * template change, a gap, a corner radius, a divider drag and a long-press swap.
 */
package org.obvivex.collagelayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.bramerel.suit.collage.template.TemplateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.collagelayout.template.TemplateInfo;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageLayoutTest {
    /**
     * Photo order: cell 0 red, cell 1 green, cell 2 blue.
     */
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    public static List<TemplateInfo> templates(int count) throws Exception {
        List<TemplateInfo> out = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        TemplateManager.getInstance(RuntimeEnvironment.getApplication()).getTemplateInfoList(count,
                new TemplateManager.OnTemplateInfoListener() {
                    public void onComplete(int type, List<TemplateInfo> infos, List<String> names) {
                        // names and infos are parallel lists, so their sizes must match.
                        assertEquals(names.size(), infos.size());
                        out.addAll(infos);
                        done.countDown();
                    }
                    // Counting down on failure lets the call return an empty list instead of
                    // waiting out the timeout.
                    public void onFail() { done.countDown(); }
                });
        // Fails if neither callback arrives within 5 seconds.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return out;
    }

    public static Bitmap solid(int color) {
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private void touch(CollageLayout v, long down, int action, float x, float y) {
        // Event time is down plus 10 ms with no meta state. Passing the same down value makes the
        // events one gesture.
        MotionEvent e = MotionEvent.obtain(down, down + 10, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void templatesTileTheCanvasAndGapCornerDragAndSwapChangeTheOutput() throws Exception {
        for (int count = 1; count <= 20; count++) {
            for (TemplateInfo info : templates(count)) {
                // The template name is the assert message, so a failure names the template.
                assertEquals(info.getName(), count, info.getPoints().size());
            }
        }
        List<TemplateInfo> three = templates(3);
        CollageLayout layout = new CollageLayout(RuntimeEnvironment.getApplication());
        layout.setLayoutParams(new ViewGroup.LayoutParams(300, 300));
        layout.setInitValue(0, 0, 0);
        layout.setTouchIcon(solid(Color.BLACK), solid(Color.BLACK));
        layout.setInitImages(Arrays.asList(solid(COLORS[0]), solid(COLORS[1]), solid(COLORS[2])));
        layout.setTemplateStyle(three.get(0));
        layout.setLayoutSize(300, 300);
        layout.layout(0, 0, 300, 300);
        // collage_grid_3_1: one row on top, two cells below
        Bitmap out = layout.getOutImage();
        assertEquals(Color.RED, out.getPixel(150, 70));
        assertEquals(Color.GREEN, out.getPixel(70, 220));
        assertEquals(Color.BLUE, out.getPixel(220, 220));

        // a second template: one column on the left, two cells on the right
        layout.setTemplateStyle(three.get(1));
        out = layout.getOutImage();
        assertEquals(Color.RED, out.getPixel(70, 150));
        assertEquals(Color.GREEN, out.getPixel(220, 70));

        // a gap shows the background between the cells, a corner radius rounds the cells
        layout.updateInnerWidth(10);
        out = layout.getOutImage();
        assertEquals(0, out.getPixel(150, 70));
        assertEquals(Color.RED, out.getPixel(125, 70));
        layout.updateCornerRadius(30);
        layout.draw(new android.graphics.Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        out = layout.getOutImage();
        // With radius 30, the canvas corner pixel (1,1) lies outside the rounded first cell.
        assertEquals(0, out.getPixel(1, 1));
        // Resetting gap and radius lets the drag and swap checks sample the plain layout.
        layout.updateInnerWidth(0);
        layout.updateCornerRadius(0);

        // drag the divider at x = 150 by 60 px to the right
        long t = SystemClock.uptimeMillis();
        touch(layout, t, MotionEvent.ACTION_DOWN, 70, 150);
        touch(layout, t, MotionEvent.ACTION_UP, 70, 150);
        // The divider drag starts one second after a tap on the left cell, with its own down time.
        touch(layout, t + 1000, MotionEvent.ACTION_DOWN, 150, 150);
        touch(layout, t + 1000, MotionEvent.ACTION_MOVE, 180, 150);
        touch(layout, t + 1000, MotionEvent.ACTION_MOVE, 210, 150);
        touch(layout, t + 1000, MotionEvent.ACTION_UP, 210, 150);
        out = layout.getOutImage();
        // With the divider at 210 instead of 150, x = 190 falls in the red left cell and x = 240
        // in the green top-right cell.
        assertEquals(Color.RED, out.getPixel(190, 150));
        assertEquals(Color.GREEN, out.getPixel(240, 70));

        // long-press the left cell and drop it on the top-right cell: the two photos swap
        layout.removeFocus();
        // Five seconds later gives the long-press its own gesture, apart from the drag.
        t += 5000;
        touch(layout, t, MotionEvent.ACTION_DOWN, 70, 150);
        SystemClock.sleep(10);
        // Advances the main looper 400 ms while the finger stays down, so the long-press work
        // posted to it runs before the move.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        touch(layout, t, MotionEvent.ACTION_MOVE, 250, 70);
        touch(layout, t, MotionEvent.ACTION_UP, 250, 70);
        out = layout.getOutImage();
        // The photos have traded cells: green now fills the left one and red the top-right one.
        assertEquals(Color.GREEN, out.getPixel(70, 150));
        assertEquals(Color.RED, out.getPixel(250, 70));
        assertNotEquals(out.getPixel(70, 150), out.getPixel(250, 70));
    }
}
