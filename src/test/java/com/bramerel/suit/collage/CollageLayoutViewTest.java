/*
 * Renders a 300x300 CollageLayoutView of three solid photos in the first three-photo template. The
 * first test checks that getOutputImage reflects each added layer: background colour, an
 * edge-and-corner frame, a bitmap sticker and a typed text sticker. The second test checks that a
 * wide bitmap background is cropped to its centre. The assertions read fixed pixels, so they
 * depend on the template's cell layout.
 */
package com.bramerel.suit.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import com.bramerel.pics.freecollagemodule.widget.frame.FrameBorderRes;
import com.bramerel.suit.collage.widget.CollageLayoutView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.collagelayout.CollageLayoutTest;
import org.obvivex.systext.EditTextUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageLayoutViewTest {

    /**
     * Compares every second pixel in each direction, a quarter of all pixels, and counts how many
     * differ; b must be at least as large as a.
     */
    private static int changed(Bitmap a, Bitmap b) {
        int n = 0;
        for (int y = 0; y < a.getHeight(); y += 2) {
            for (int x = 0; x < a.getWidth(); x += 2) {
                if (a.getPixel(x, y) != b.getPixel(x, y)) n++;
            }
        }
        return n;
    }

    /** A 300x300 collage of red, green and blue in the first three-photo template, laid out. */
    private static CollageLayoutView showThreePhotos(Activity activity, int outerWidth) throws Exception {
        FrameLayout root = new FrameLayout(activity);
        CollageLayoutView view = new CollageLayoutView(activity);
        root.addView(view, new FrameLayout.LayoutParams(300, 300));
        activity.setContentView(root);
        view.setCollageImages(Arrays.asList(CollageLayoutTest.solid(Color.RED),
                CollageLayoutTest.solid(Color.GREEN), CollageLayoutTest.solid(Color.BLUE)));
        // outerWidth sets the outer margin: the first test passes 0 and the second passes 10.
        view.setInitValue(4, outerWidth, 0);
        view.setCollageStyle(CollageLayoutTest.templates(3).get(0));
        // Style, size and layout are all applied before the caller takes any output.
        view.setCollageSize(300, 300);
        root.measure(300, 300);
        root.layout(0, 0, 300, 300);
        return view;
    }

    @Test
    public void backgroundFrameStickerAndTextChangeTheOutput() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CollageLayoutView view = showThreePhotos(activity, 0);
        FrameLayout root = (FrameLayout) view.getParent();
        Bitmap plain = view.getOutputImage(300);
        // With no margin the cell colours show directly: (150, 60) falls in the red cell and (220,
        // 220) in the blue one.
        assertEquals(Color.RED, plain.getPixel(150, 60));
        assertEquals(Color.BLUE, plain.getPixel(220, 220));

        // the background shows in the gaps between the cells
        view.setBackgroundColor(Color.YELLOW);
        Bitmap bg = view.getOutputImage(300);
        // The centre pixel lies in a gap between cells, so it changes with the background colour.
        assertNotEquals(bg.getPixel(150, 150), plain.getPixel(150, 150));

        // a nine-piece frame of the local group is drawn round the edge
        FrameBorderRes frame = new FrameBorderRes();
        frame.setContext(activity);
        frame.setName("simple");
        // The frame's eight images, four edges and four corners, are paths under frame/simple/.
        String dir = "frame/simple/";
        frame.setLeftUri(dir + "l.png");
        frame.setRightUri(dir + "r.png");
        frame.setTopUri(dir + "t.png");
        frame.setBottomUri(dir + "b.png");
        frame.setLeftTopCornorUri(dir + "l-t.png");
        frame.setLeftBottomCornorUri(dir + "l-b.png");
        frame.setRightTopCornorUri(dir + "r-t.png");
        frame.setRightBottomCornorUri(dir + "r-b.png");
        view.addFrame(frame);
        Bitmap framed = view.getOutputImage(300);
        // The frame changes a pixel on the left edge but leaves the red cell's interior at (150,
        // 60) as it was.
        assertNotEquals(plain.getPixel(1, 150), framed.getPixel(1, 150));
        assertEquals(plain.getPixel(150, 60), framed.getPixel(150, 60));

        // a sticker, placed a third of the way in
        view.addSticker(CollageLayoutTest.solid(Color.MAGENTA), "test");
        Bitmap sticker = view.getOutputImage(300);
        // The sticker covers the pixel at (110, 110).
        assertEquals(Color.MAGENTA, sticker.getPixel(110, 110));

        // a text typed in the text editor lands on the same canvas
        FrameLayout textRoot = new FrameLayout(activity);
        root.addView(textRoot, new FrameLayout.LayoutParams(300, 600));
        // The editor is built on textRoot and the view's text sticker view, and its show view
        // draws on the collage's text canvas, so the typed text reaches the output.
        EditTextUtil text = new EditTextUtil(textRoot, view.getTextStickerView(), "app");
        text.getShowTextView().setStickerCanvasView(view.getTextStickerCanvasView());
        view.addTextStickerCanvas(text.getShowTextView());
        text.addText();
        // Committing through an input connection types HELLO as a keyboard would, and done then
        // finishes editing.
        text.getTextFixedView().onCreateInputConnection(new EditorInfo()).commitText("HELLO", 1);
        text.done();
        Bitmap texted = view.getOutputImage(300);
        // The two stickers are the bitmap sticker and the text sticker.
        assertEquals(2, view.getStickerCount());
        assertNotEquals(0, changed(sticker, texted));
    }

    @Test
    public void aWideBitmapBackgroundIsCroppedToItsCentreInTheOutput() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // outer margin: the edge shows the background
        CollageLayoutView view = showThreePhotos(activity, 10);
        // 400x100 source: yellow | cyan (x 100..300) | magenta; a square output keeps x 150..250
        Bitmap src = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(src);
        Paint p = new Paint();
        p.setColor(Color.YELLOW);
        c.drawRect(0, 0, 100, 100, p);
        p.setColor(Color.CYAN);
        c.drawRect(100, 0, 300, 100, p);
        p.setColor(Color.MAGENTA);
        c.drawRect(300, 0, 400, 100, p);
        // The 400x100 drawable is cropped to its centred 100x100 square, which starts at (400 -
        // 100) / 2 = 150, so only the cyan from x 150 to 250 remains.
        view.setSquareBackground(new BitmapDrawable(activity.getResources(), src));
        Bitmap out = view.getOutputImage(300);
        // Pixels at x 2 and 297 lie in the 10 px outer margin, where the background shows.
        assertEquals(Color.CYAN, out.getPixel(2, 150));
        assertEquals(Color.CYAN, out.getPixel(297, 150));
    }
}
