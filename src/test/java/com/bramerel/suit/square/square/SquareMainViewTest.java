/*
 * Checks a SquareMainView by rendering it and reading pixels after each editing call, under
 * Robolectric with native graphics. The setup gives a 100x100 view a 200x100 photo that is red on
 * its left half and blue on its right, over a green background. Every check goes through out(),
 * which lays the view out again and renders a 200-pixel square, so view coordinates double in the
 * output. The assertions expect the wide photo across the full width: 50 view pixels tall and
 * centred, so output rows 50 to 150. Row 10 is therefore background and row 100 is photo.
 */
package com.bramerel.suit.square.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerel.suit.square.widget.bgleak.SquareBgLeakView;
import com.miribex.libsquare.widget.scale.ScaleView;
import com.bramerel.suit.square.widget.leak.SquareLeakView;

import com.bramerel.pics.freecollagemodule.widget.frame.FrameBorderRes;

import java.io.File;
import java.io.FileOutputStream;

import leak.LeakMaterialManager;
import leak.LeakRes;

import org.junit.Before;
import org.obvivex.instafilter.filter.OnFilterFinishedListener;
import org.obvivex.instafilter.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.robolectric.Shadows;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquareMainViewTest {
    /**
     * Rebuilt before each test by the setup method, so no edit carries from one test to the next.
     */
    private SquareMainView view;

    @Before
    public void photoOnASquareCanvas() {
        view = new SquareMainView(RuntimeEnvironment.getApplication());
        // The view is laid out once before it gets content and again after, as it would be on
        // screen.
        layout();
        // a wide photo: left half red, right half blue
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // Only columns 100 to 199 turn blue, so the colour boundary sits at the photo's horizontal
        // centre, which is output x = 100 once the photo is fitted.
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
        // An exact 100x100 size makes the 200-pixel output a plain 2x scale of view coordinates.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
    }

    /**
     * Lays out first so an edit made since the last render is in place, then renders at 200 pixels
     * a side.
     */
    private Bitmap out() {
        layout();
        return view.createOutputBitmap(200);
    }

    @Test
    public void photoFitsOverTheBackground() {
        Bitmap out = out();
        assertEquals(200, out.getWidth());
        assertEquals(200, out.getHeight());
        // Output row 10 is above the photo's band at rows 50 to 150, so it shows the background.
        assertEquals(Color.GREEN, out.getPixel(100, 10));   // above the wide photo
        assertEquals(Color.RED, out.getPixel(40, 100));
        assertEquals(Color.BLUE, out.getPixel(160, 100));

        view.setSquareBackground(new ColorDrawable(Color.BLACK));
        assertEquals(Color.BLACK, out().getPixel(100, 10));
        // After a hue value of 180, the red background set next no longer renders as pure red, so
        // the hue setting reaches the background as well as the photo.
        view.setHueValue(180);
        view.setSquareBackground(new ColorDrawable(Color.RED));
        assertNotEquals(Color.RED, out().getPixel(100, 10));

    }

    @Test
    public void ratioPanelReshapesTheCanvas() {
        // A one-element array lets the anonymous listener write the value that the test reads
        // afterwards.
        final float[] chosen = {0};
        ScaleView panel = new ScaleView(RuntimeEnvironment.getApplication(), 1f);
        panel.setListener(new ScaleView.ScaleListener() {
            @Override
            public void onRatioChanged(float ratio) {
                chosen[0] = ratio;
            }

            @Override
            public void onDismissed() {
            }
        });
        // The panel is made 2000 pixels wide so that its list lays out at least ten items, because
        // child 9 is clicked below.
        panel.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 2000, 300);
        RecyclerView list = (RecyclerView) panel.findViewById(applib.square.base.Ids.scale_list);
        list.getChildAt(0).performClick();     // free: the photo's own ratio
        // The free choice is reported as -1 rather than as a ratio.
        assertEquals(-1f, chosen[0], 0f);
        list.getChildAt(9).performClick();     // 2:1
        assertEquals(2f, chosen[0], 0.01f);

        // the editor lays the canvas out at that ratio; the 2:1 photo then fills it
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec((int) (100 / chosen[0]), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 50);
        // After the resize, the view is laid out again at the new size before rendering.
        view.onCanvasResized();
        view.layout(0, 0, 100, 50);
        Bitmap wide = view.createOutputBitmap(200);
        // The output keeps the canvas ratio: 200 wide at 2:1 gives 100 high.
        assertEquals(100, wide.getHeight());
        // The 2:1 photo now covers the 2:1 canvas edge to edge, so even the corner pixel shows
        // photo red and no background.
        assertEquals(Color.RED, wide.getPixel(2, 2));
    }

    @Test
    public void adjustRunsAndReportsBack() throws Exception {
        // no EGL on the build host: the filter hands the photo back unchanged
        final boolean[] done = {false};
        view.setAdjust(new GPUImageBrightnessFilter(0.5f), new OnFilterFinishedListener() {
            @Override
            public void postFinished() {
                done[0] = true;
            }
        });
        // Sleeps and drains the main looper up to 1000 times, about 20 seconds, because the
        // filter's result is posted back to the main thread.
        for (int i = 0; i < 1000 && !done[0]; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done[0]);
        // The left half of the photo is still red after the filter.
        assertEquals(Color.RED, out().getPixel(40, 100));
    }

    @Test
    public void zoomRotateFlipAndReset() {
        view.setSizeReversal(180);   // mirrored: blue left
        // Mirroring swaps the halves, so output x = 40 on the photo row now shows blue.
        assertEquals(Color.BLUE, out().getPixel(40, 100));
        view.setSizeRotation(90);    // upright now: blue on top
        // Turned 90 degrees, the 200x100 photo becomes 100x200 and fits as 50x100 view pixels. In
        // the output that is columns 50 to 150 over the full height, with blue in the top half.
        Bitmap turned = out();
        assertEquals(Color.BLUE, turned.getPixel(100, 40));
        // Output x = 10 lies left of the upright photo's columns 50 to 150, so it shows
        // background.
        assertEquals(Color.GREEN, turned.getPixel(10, 100));
        view.postScale(2f);          // fills the canvas
        // Doubling the 50x100 upright photo gives 100x200, which covers the whole canvas, so the
        // top-left corner shows photo blue.
        assertEquals(Color.BLUE, out().getPixel(2, 2));
        // One call undoes the mirror, the rotation and the zoom.
        view.setOrignial();          // the photo as at first: red left, blue right
        Bitmap reset = out();
        assertEquals(Color.RED, reset.getPixel(40, 100));
        assertEquals(Color.BLUE, reset.getPixel(160, 100));
        assertEquals(Color.GREEN, reset.getPixel(100, 10));
    }

    @Test
    public void eyedropperAndMosaicMarginChangeTheCanvas() {
        view.setStrawable(true);
        long t = SystemClock.uptimeMillis();
        // View point (80, 50) lies in the fitted photo's right half, which runs from view x = 50
        // to 100, so the picker takes blue.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 80, 50, 0));
        assertEquals(Color.BLUE, view.bgColor);
        // The picked colour becomes the background, so output row 10 above the photo is now blue.
        assertEquals(Color.BLUE, out().getPixel(100, 10));

        view.setMosaicIntensity(20);   // a tenth of the photo's long side each way
        // The photo's long side is 200 output pixels, so the margin is 20. Output x = 5 falls in
        // it and shows the picked blue background instead of the red photo.
        assertEquals(Color.BLUE, out().getPixel(5, 100));
    }

    @Test
    public void stickerAndSnapTextReachTheOutput() {
        Bitmap sticker = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // The sticker is filled with one colour so any pixel it covers reads exactly yellow.
        sticker.eraseColor(Color.YELLOW);
        view.getShowTextStickerView().addSticker(sticker, "");   // half the canvas wide, top left
        view.getDragSnapView().addSnapText(new SpannableStringBuilder("Hi"));  // a bar across the middle
        Bitmap out = out();
        // Half the canvas is 100 output pixels, so (20, 20) lies inside the sticker and (180, 20)
        // is background to its right.
        assertEquals(Color.YELLOW, out.getPixel(20, 20));
        assertEquals(Color.GREEN, out.getPixel(180, 20));
        // At the right end of the photo row the text bar covers the blue photo.
        assertNotEquals(Color.BLUE, out.getPixel(196, 100));
        // Below both the photo band and the bar, the background shows unchanged.
        assertEquals(Color.GREEN, out.getPixel(180, 196));
    }

    /**
     * Writes a 4x4 yellow PNG into the cache directory and returns its path. PNG is lossless, so
     * the decoded pieces stay exactly yellow.
     */
    private String yellowPicture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "piece.png");
        Bitmap yellow = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        yellow.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(file)) {
            yellow.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void borderAndFrameDrawRoundTheEdge() throws Exception {
        String piece = yellowPicture();
        FrameBorderRes res = new FrameBorderRes();
        // The piece paths are plain file paths, so the resource is marked as coming from the cache
        // location.
        res.setImageType(WBRes.LocationType.CACHE);
        res.setTopUri(piece);
        res.setBottomUri(piece);
        res.setLeftUri(piece);
        res.setRightUri(piece);
        res.setLeftTopCornorUri(piece);
        res.setRightTopCornorUri(piece);
        res.setLeftBottomCornorUri(piece);
        res.setRightBottomCornorUri(piece);
        view.setBorder(res, null);   // a tenth of the side
        Bitmap out = out();
        // A tenth of 200 output pixels is a 20-pixel border, so x = 2 on the left edge is yellow.
        assertEquals(Color.YELLOW, out.getPixel(2, 100));
        // Output (100, 30) sits inside the border and above the photo, so it shows the green
        // background.
        assertEquals(Color.GREEN, out.getPixel(100, 30));

        // The border is cleared first, so the frame checks below see only the frame.
        view.setBorder(null, null);
        view.setFrameRes(res);
        view.setFrameSize(100);      // a fifth of the side
        // A fifth of 200 is 40 output pixels, so row 30 is now inside the frame.
        assertEquals(Color.YELLOW, out().getPixel(100, 30));
        view.setFrameHue(100);
        // A frame hue of 100 turns the yellow pieces into another colour.
        assertNotEquals(Color.YELLOW, out().getPixel(100, 30));
        view.setFrameVisible(false);
        // A hidden frame leaves the background showing at the same pixel.
        assertEquals(Color.GREEN, out().getPixel(100, 30));
    }

    @Test
    public void leakAndLightPanelsPutTheirPictureOnTheCanvas() {
        // The material manager is a singleton, so its asset paths must be set before the panel is
        // built and reads its list.
        LeakMaterialManager.getInstance(RuntimeEnvironment.getApplication()).setThumbsPath("leak/thumbs");
        LeakMaterialManager.getInstance(RuntimeEnvironment.getApplication()).setResPath("leak/res");
        SquareLeakView panel = new SquareLeakView(RuntimeEnvironment.getApplication());
        // as the editor joins the panel to the canvas
        panel.setOnLeakItemClick(new SquareLeakView.OnLeakItemClickListener() {
            @Override
            public void onClose() {
            }

            @Override
            public void onRotate(float rotate) {
                view.setLeakRorate(rotate, null);
            }

            @Override
            public void onStrength(int strength) {
                view.setLeakStrength(strength, null);
            }

            // A selected leak starts at no rotation and full strength, so the first render after a
            // click differs from the plain canvas.
            @Override
            public void onLeakSelect(LeakRes leak) {
                leak.setRotate(0f);
                leak.setStrength(100);
                view.setLeak(leak, null);
            }
        });
        panel.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 400, 400);
        // A snapshot without any leak, for comparison with the renders below.
        Bitmap before = out();
        ((RecyclerView) panel.getChildAt(3)).getChildAt(0).performClick();
        assertFalse(before.sameAs(out()));
        ((SeekBar) panel.getChildAt(2)).setProgress(0);   // strength 0
        // At strength 0 the leak leaves no trace at all, because sameAs needs every pixel to match
        // the snapshot.
        assertTrue(before.sameAs(out()));

        SquareBgLeakView light = new SquareBgLeakView(RuntimeEnvironment.getApplication());
        light.setOnBgLeakItemClick(new SquareBgLeakView.OnBgLeakItemClickListener() {
            @Override
            public void onClose() {
            }

            @Override
            public void onItemClick(WBImageRes res, int position) {
                view.setLightBitmap(res);
            }
        });
        light.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        light.layout(0, 0, 400, 400);
        ((RecyclerView) light.getChildAt(1)).getChildAt(0).performClick();
        // The light picture's list is child 1 of its panel; picking its first item changes the
        // render.
        assertFalse(before.sameAs(out()));
    }
}
