/*
 * Drives the text sticker editor under Robolectric with native graphics. It puts a sticker canvas,
 * a text sticker view and an editor root in one activity, types text through the input connection
 * and picks styles by clicking items of the editor's lists. It then checks the rendered result by
 * counting pixels of each chosen colour. It also checks that cancelling a reopened edit restores
 * the earlier text and shadow. Two smaller tests cover TextDrawer alone: the sign of the shadow
 * offset for each alignment, and setting one shader bitmap twice.
 */
package org.obvivex.systext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.systext.draw.TextDrawer;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditTextUtilTest {

    /**
     * A RecyclerView binds view holders only after it is measured and laid out, so the list is
     * given an exact 2000 x 100 size first. Without that, findViewHolderForAdapterPosition returns
     * null. A position with no holder bound in that area also gives null, and the click then
     * throws a NullPointerException.
     */
    private static void tapItem(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * JUnit makes a new instance of the class for each test method, so every test starts with a
     * fresh activity and fresh views.
     */
    private final FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
    private final StickerCanvasView canvas = new StickerCanvasView(activity);
    private final TextStickerView textView = new TextStickerView(activity, null);
    private final FrameLayout textRoot = new FrameLayout(activity);

    /** The editor over a 600 x 400 sticker canvas, as the editors lay them out. */
    private EditTextUtil editorOnACanvas() {
        // The canvas and text view overlap at 600 x 400 in one FrameLayout, and the editor root
        // below them is 600 x 800.
        FrameLayout screen = new FrameLayout(activity);
        screen.addView(canvas, new FrameLayout.LayoutParams(600, 400));
        screen.addView(textView, new FrameLayout.LayoutParams(600, 400));
        screen.addView(textRoot, new FrameLayout.LayoutParams(600, 800));
        activity.setContentView(screen);
        // Idling the main looper runs posted work, such as the first layout pass, so the views
        // have sizes before they are wired together.
        shadowOf(Looper.getMainLooper()).idle();
        textView.setStickerCanvasView(canvas);
        // The link goes both ways: the text view is told its canvas, and the canvas reports
        // sticker events back to the text view.
        canvas.setStickerCallBack(textView);
        return new EditTextUtil(textRoot, textView, "app");
    }

    @Test
    public void typedTextStyledWithFontColourOutlineShadowAndBackgroundIsRendered() {
        EditTextUtil util = editorOnACanvas();
        // events[0] counts startEditing calls and events[1] counts findshEditing calls. An array
        // is used because the anonymous listener can only capture effectively final locals.
        final int[] events = new int[2];
        util.setOnEditingListener(new EditTextUtil.OnEditingListener() {
            public void startEditing() { events[0]++; }
            public void findshEditing() { events[1]++; }
            public void clickSticker() { }
        });

        util.addText();
        // Text goes in through the view's InputConnection, the path a keyboard uses; the 1 puts
        // the cursor after the inserted text.
        util.getTextFixedView().onCreateInputConnection(new EditorInfo()).commitText("HI", 1);
        // The width with the default font is kept so the font tap can be shown to change the
        // measured content.
        int defaultWidth = util.getTextFixedView().getTextDrawer().getContentRect().width();
        tapItem(textRoot, R.id.text_editor_fonts, 3);     // the first font of assets/fonts
        assertNotEquals(defaultWidth, util.getTextFixedView().getTextDrawer().getContentRect().width());
        // Tabs 1 to 4 hold the colour, outline, shadow and background lists, judged by the list
        // ids tapped after each.
        util.showTab(1);
        tapItem(textRoot, R.id.solid_color_list, 3);      // red
        util.showTab(2);
        tapItem(textRoot, R.id.border_solid_color_list, 8);   // blue
        ((SeekBar) textRoot.findViewById(R.id.border_seek_bar_size)).setProgress(20);
        util.showTab(3);
        tapItem(textRoot, R.id.shadow_solid_color_list, 1);   // black
        util.showTab(4);
        tapItem(textRoot, R.id.bg_solid_color_list, 12);      // green
        util.done();

        // Exactly one start and one finish: addText opened the edit, done closed it, and the
        // styling taps raised no further events.
        assertEquals(1, events[0]);
        assertEquals(1, events[1]);
        assertFalse(util.isEditing());
        assertEquals(1, textView.getStickerCount());
        Bitmap out = util.getResultBitmap();
        // Colours are matched exactly, so blended edge pixels count for none of them; that is why
        // only lower bounds are asserted.
        int red = 0, blue = 0, black = 0, green = 0;
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                int c = out.getPixel(x, y);
                if (c == 0xFFF44336) red++;
                else if (c == 0xFF2196F3) blue++;
                else if (c == 0xFF000000) black++;
                // the background is drawn from an RGB_565 bitmap: 0xFF4CAF50 comes out a little off
                else if (Color.alpha(c) == 255 && Color.green(c) > 160 && Color.red(c) < 90 && Color.blue(c) < 100) green++;
            }
        }
        assertTrue("text " + red, red > 300);
        assertTrue("outline " + blue, blue > 100);
        assertTrue("shadow " + black, black > 30);
        assertTrue("background " + green, green > 1000);
        // A fully transparent corner pixel shows that the background fills only the text's area,
        // not the whole bitmap.
        assertEquals(0, out.getPixel(5, 5));
    }

    @Test
    public void aCancelledEditOfAPlacedTextLeavesItAsItWas() {
        EditTextUtil util = editorOnACanvas();
        util.addText();
        util.getTextFixedView().onCreateInputConnection(new EditorInfo()).commitText("HI", 1);
        util.done();
        // The text was placed at the canvas centre, 300,200, so two quick down/up pairs there make
        // the double tap.
        for (int i = 0; i < 2; i++) {   // a double tap on the text opens it again
            long t = SystemClock.uptimeMillis();
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 200, 0));
        }
        assertTrue(util.isEditing());
        // The drawer is taken before the cancel, so the checks below look at the very object that
        // was edited.
        TextDrawer drawer = util.getTextFixedView().getTextDrawer();
        util.getTextFixedView().onCreateInputConnection(new EditorInfo()).commitText("YO", 1);
        util.showTab(3);
        tapItem(textRoot, R.id.shadow_solid_color_list, 1);
        assertTrue(drawer.shadowDrawer.isShowShadow());
        // Cancel must roll back both the retyped text and the added shadow, so the state it
        // restores has to cover style as well as text.
        textRoot.findViewById(R.id.text_editor_cancel).performClick();

        assertFalse(util.isEditing());
        assertEquals("HI", drawer.getTextString());
        assertFalse(drawer.shadowDrawer.isShowShadow());
    }

    @Test
    public void aBottomShadowFallsBelowTheTextAndATopOneAbove() {
        TextDrawer drawer = new TextDrawer(activity, "HI");
        drawer.setPaintShadowLayer(TextDrawer.SHADOWALIGN.BOTTOM);
        // A positive dy moves the shadow down, since Android's y axis grows downwards.
        assertTrue(drawer.getPaint().getShadowLayerDy() > 0);
        drawer.setPaintShadowLayer(TextDrawer.SHADOWALIGN.TOP);
        assertTrue(drawer.getPaint().getShadowLayerDy() < 0);
    }

    @Test
    public void settingTheSameShaderBitmapAgainKeepsItUsable() {
        TextDrawer drawer = new TextDrawer(activity, "HI");
        Bitmap fill = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        drawer.setShaderBitmap(fill);
        // The second call passes the bitmap the drawer already holds, and the test requires that
        // it is not recycled then.
        drawer.setShaderBitmap(fill);
        assertFalse(fill.isRecycled());
    }
}
