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

    private static void tapItem(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void typedTextStyledWithFontColourOutlineShadowAndBackgroundIsRendered() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FrameLayout screen = new FrameLayout(activity);
        StickerCanvasView canvas = new StickerCanvasView(activity);
        TextStickerView textView = new TextStickerView(activity, null);
        FrameLayout textRoot = new FrameLayout(activity);
        screen.addView(canvas, new FrameLayout.LayoutParams(600, 400));
        screen.addView(textView, new FrameLayout.LayoutParams(600, 400));
        screen.addView(textRoot, new FrameLayout.LayoutParams(600, 800));
        activity.setContentView(screen);
        shadowOf(Looper.getMainLooper()).idle();
        textView.setStickerCanvasView(canvas);
        canvas.setStickerCallBack(textView);
        EditTextUtil util = new EditTextUtil(textRoot, textView, "app");
        final int[] events = new int[2];
        util.setOnEditingListener(new EditTextUtil.OnEditingListener() {
            public void startEditing() { events[0]++; }
            public void findshEditing() { events[1]++; }
            public void clickSticker() { }
        });

        util.addText();
        util.getTextFixedView().onCreateInputConnection(new EditorInfo()).commitText("HI", 1);
        int defaultWidth = util.getTextFixedView().getTextDrawer().getContentRect().width();
        tapItem(textRoot, R.id.text_editor_fonts, 3);     // the first font of assets/fonts
        assertNotEquals(defaultWidth, util.getTextFixedView().getTextDrawer().getContentRect().width());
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

        assertEquals(1, events[0]);
        assertEquals(1, events[1]);
        assertFalse(util.isEditing());
        assertEquals(1, textView.getStickerCount());
        Bitmap out = util.getResultBitmap();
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
        assertEquals(0, out.getPixel(5, 5));
    }

    @Test
    public void aBottomShadowFallsBelowTheTextAndATopOneAbove() {
        TextDrawer drawer = new TextDrawer(Robolectric.setupActivity(FragmentActivity.class), "HI");
        drawer.setPaintShadowLayer(TextDrawer.SHADOWALIGN.BOTTOM);
        assertTrue(drawer.getPaint().getShadowLayerDy() > 0);
        drawer.setPaintShadowLayer(TextDrawer.SHADOWALIGN.TOP);
        assertTrue(drawer.getPaint().getShadowLayerDy() < 0);
    }

    @Test
    public void settingTheSameShaderBitmapAgainKeepsItUsable() {
        TextDrawer drawer = new TextDrawer(Robolectric.setupActivity(FragmentActivity.class), "HI");
        Bitmap fill = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        drawer.setShaderBitmap(fill);
        drawer.setShaderBitmap(fill);
        assertFalse(fill.isRecycled());
    }
}
