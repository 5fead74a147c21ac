package org.obvivex.systext;

import android.graphics.Bitmap;
import android.graphics.Rect;

import org.obvivex.instasticker.core.StickerFace;
import org.obvivex.systext.draw.TextDrawer;

/**
 * A text on the sticker canvas: its TextDrawer rendered into the sticker's bitmap, with room
 * around the text for the outline and the shadow. render() draws it again after an edit.
 */
public class TextSticker extends StickerFace {
    private final TextDrawer textDrawer;

    public TextSticker(TextDrawer textDrawer) {
        super(false, -1);
        this.textDrawer = textDrawer;
        render();
    }

    public TextDrawer getTextDrawer() {
        return textDrawer;
    }

    public void render() {
        Rect content = textDrawer.getContentRect();
        int pad = Math.round(textDrawer.getTextSize() / 2f + textDrawer.borderDrawer.getWidth() * 2);
        int w = Math.max(1, content.width() + pad * 2);
        int h = Math.max(1, content.height() + pad * 2);
        Bitmap old = getBitmap();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        textDrawer.drawInCanvas(new android.graphics.Canvas(bitmap), w, h, 1f);
        setBitmap(bitmap);
        if (old != null && old != bitmap && !old.isRecycled()) {
            old.recycle();
        }
    }
}
