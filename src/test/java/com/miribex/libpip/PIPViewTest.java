/*
 * Tests PIPView on its own inside a fixed 600 x 600 frame. One test renders a two-colour photo
 * through a template with a circle mask and reads pixels inside and outside the circle. Another
 * fills a background-only template with the first colour of the background list. A third replaces
 * a drawable background with a bitmap background and checks that drawing still succeeds. The
 * static helpers build the photo, the template and the hosting layout, and FrameEditorTest reuses
 * photo().
 */
package com.miribex.libpip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.FrameLayout;

import com.miribex.libpip.view.PIPView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.obvivex.sysresource.resource.ColorRes;
import org.obvivex.sysresource.resource.WBRes;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.pip.background.BackgroundList;
import collage.CollageStyle;
import puzzle.PipSticker;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PIPViewTest {

    /** Red left of x = 30 %, blue right of it. */
    static Bitmap photo() {
        // The colour boundary at x 30 is what the pixel checks here and in FrameEditorTest rely
        // on.
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.BLUE);
        Paint p = new Paint();
        p.setColor(Color.RED);
        c.drawRect(0, 0, 30, 100, p);
        return b;
    }

    /** Background layer over the whole canvas, a small touch layer at the top left, a circle mask in the middle. */
    static CollageStyle circleTemplate() {
        // Sticker rectangles use a 3060-unit template space that the view maps onto 600 px. The
        // mask rectangle 765 to 2295 therefore becomes 150 to 450, a 300 px slot centred at (300,
        // 300).
        CollageStyle style = new CollageStyle();
        style.getStickers().add(new PipSticker(PipSticker.LAYER_BACKGROUND, new Rect(0, 0, 3060, 3060)));
        style.getStickers().add(new PipSticker(PipSticker.LAYER_TOUCH, new Rect(0, 0, 300, 300)));
        // Only the shape path is given; the two nulls leave the other shape arguments unset.
        style.getStickers().add(new PipSticker(PipSticker.LAYER_MASK, new Rect(765, 765, 2295, 2295))
                .setShapes("template/mask/collage_mask_circle.xml", null, null));
        return style;
    }

    static PIPView showPip(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        PIPView pipView = new PIPView(activity);
        // Fixed layout params give the view the same 600 x 600 size that setCollageStyle is told
        // below.
        root.addView(pipView, new FrameLayout.LayoutParams(600, 600));
        activity.setContentView(root);
        return pipView;
    }

    @Test
    public void rendersPhotoIntoTemplateMask() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PIPView pipView = showPip(activity);
        List<Bitmap> images = new ArrayList<>();
        images.add(photo());
        pipView.setCollageImages(images, true);
        // The style is set after the images, and its 600 x 600 matches the layout.
        pipView.setCollageStyle(circleTemplate(), 600, 600);
        // Drains the main looper so work posted by the two setters finishes before output.
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap[] out = new Bitmap[1];
        pipView.outputImage(600, bitmap -> out[0] = bitmap);
        // Red reaches 150 + 0.3 × 300 = 240 in the slot, so (210, 300) is red. (192, 168) lies
        // about 170 px from the centre, past the 150 px radius but still inside the slot square.
        assertNotNull(out[0]);
        // Inside the circle: the mask layer's photo (its red band reaches 40 % of the canvas).
        assertEquals(Color.RED, out[0].getPixel(210, 300));
        // In the mask slot's corner, outside the circle: the background layer shows (blue there).
        assertEquals(Color.BLUE, out[0].getPixel(192, 168));
    }

    /** A colour of the PIP background list is a ColorRes, as PIPView.setBackground(2, ..) and the activity expect. */
    @Test
    public void backgroundListColourFillsTheCanvas() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PIPView pipView = showPip(activity);
        // getRes(0) is the first entry of the list built with 0.
        WBRes colour = new BackgroundList(activity, 0).getRes(0);
        assertTrue(colour instanceof ColorRes);
        CollageStyle backgroundOnly = new CollageStyle();
        backgroundOnly.getStickers().add(new PipSticker(PipSticker.LAYER_BACKGROUND, new Rect(0, 0, 3060, 3060)));
        pipView.setCollageStyle(backgroundOnly, 600, 600);
        pipView.setBackground(2, colour);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap[] out = new Bitmap[1];
        // A uniform fill makes any pixel enough, so a small 60-wide render is used and its point
        // (30, 30) is checked.
        pipView.outputImage(60, bitmap -> out[0] = bitmap);
        assertEquals(((ColorRes) colour).getColor(), out[0].getPixel(30, 30));
    }

    /** The one-argument bitmap background over a BitmapDrawable background: the old bitmap is recycled, so it must be detached. */
    @Test
    public void bitmapBackgroundOverADrawableBackgroundDraws() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PIPView pipView = showPip(activity);
        CollageStyle backgroundOnly = new CollageStyle();
        backgroundOnly.getStickers().add(new PipSticker(PipSticker.LAYER_BACKGROUND, new Rect(0, 0, 3060, 3060)));
        pipView.setCollageStyle(backgroundOnly, 600, 600);
        pipView.setBackgroundBitmapDrawable(new BitmapDrawable(activity.getResources(), photo()), null);
        // Setting the bitmap background swaps out the BitmapDrawable set just before.
        pipView.setBackgroundImageBitmap(photo());
        shadowOf(Looper.getMainLooper()).idle();
        // There is no assertion: the test passes as long as this draw throws nothing.
        pipView.draw(new Canvas(Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888)));
    }
}
