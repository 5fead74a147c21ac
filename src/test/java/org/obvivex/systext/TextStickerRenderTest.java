package org.obvivex.systext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.instasticker.drawonview.StickerCanvasView;
import org.obvivex.systext.draw.Imager;
import org.obvivex.systext.draw.TextDrawer;
import org.obvivex.systext.edit.TextFixedView;
import org.obvivex.systext.font.FontManager;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextStickerRenderTest {

    @Test
    public void typedTextStyledWithFontColourBorderShadowAndBackgroundIsRendered() {
        Context ctx = RuntimeEnvironment.getApplication();
        StickerCanvasView canvas = new StickerCanvasView(ctx);
        canvas.layout(0, 0, 600, 400);
        TextStickerView textView = new TextStickerView(ctx, null);
        textView.setStickerCanvasView(canvas);
        canvas.setStickerCallBack(textView);

        TextDrawer drawer = new TextDrawer(ctx, "");
        drawer.setTextSize(80);
        TextFixedView field = new TextFixedView(ctx);
        field.setTextDrawer(drawer);
        field.onCreateInputConnection(new EditorInfo()).commitText("HI", 1);
        assertEquals("HI", drawer.getTextString());

        int widthBefore = drawer.getContentRect().width();
        FontManager fonts = new FontManager(ctx);
        Typeface font = null;
        for (int i = 0; i < fonts.getCount(); i++) {
            if ("DejaVuSansMono".equals(fonts.getRes(i).getName())) {
                font = fonts.getRes(i).getFontTypeface(ctx);
            }
        }
        drawer.setTypeface(font);
        assertNotEquals(widthBefore, drawer.getContentRect().width());

        field.setTextColor(Color.RED);
        field.setShowSideTraces(true);
        field.setSideTracesSize(3f, 15);
        field.setSideTracesColor(Color.BLUE);
        field.setShowShadow(true);
        field.setPaintShadowColor(Color.BLACK);
        Bitmap green = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        field.setBgImage(new Imager.StretchDrawable(drawer, new BitmapDrawable(ctx.getResources(), green),
                new Rect(-15, -10, 15, 10)), null, null, null, null);

        textView.addTextSticker(drawer);
        assertEquals(1, textView.getStickerCount());
        Bitmap out = canvas.getResultBitmap();
        int red = 0, blue = 0, black = 0, bg = 0;
        for (int y = 0; y < out.getHeight(); y++) {
            for (int x = 0; x < out.getWidth(); x++) {
                int c = out.getPixel(x, y);
                if (c == Color.RED) red++;
                else if (c == Color.BLUE) blue++;
                else if (c == Color.BLACK) black++;
                else if (c == Color.GREEN) bg++;
            }
        }
        assertTrue("text " + red, red > 300);
        assertTrue("outline " + blue, blue > 100);
        assertTrue("shadow " + black, black > 50);
        assertTrue("background " + bg, bg > 2000);
        // nothing outside the background
        assertEquals(0, out.getPixel(5, 5));
    }
}
