/*
 * Holds the drawables and alpha for the background behind a text. updateData caches where the
 * background lies relative to the text, from the drawer's current text content rect and the
 * stretch padding. drawInCanvas uses that cached rect, so updateData must run again whenever the
 * text's size changes. drawInCanvas centres the rect in the target area, fills it with the stretch
 * drawable and hangs each edge drawable outside its side at its intrinsic size.
 */
package org.obvivex.systext.draw;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The background of a text sticker. A StretchDrawable covers the text's content rect grown by its
 * padding (Rect(-15, -10, 15, 10) reaches 15 px left and right and 10 px up and down); the
 * optional Left/Top/Right/BottomDrawable sit on the middle of the matching edge at their own size.
 * The background is drawn behind the text, centred the same way in the target area.
 */
public class Imager {
    private final TextDrawer drawer;
    private StretchDrawable stretch;
    /**
     * Empty means no background. setImagerDrawable always makes four slots, in the order left,
     * top, right, bottom, and any slot may be null.
     */
    private EdgeDrawable[] edges = new EdgeDrawable[0];
    /**
     * Passed to each drawable's setAlpha, where 0 is invisible and 255 is opaque.
     */
    private int alpha = 255;
    private Rect imageContentRect = new Rect();

    public Imager(TextDrawer drawer) {
        this.drawer = drawer;
    }

    /** A drawable placed against the text content with a padding rect. */
    public static class ImagerDrawable {
        final Drawable drawable;
        final Rect padding;

        public ImagerDrawable(TextDrawer drawer, Drawable drawable, Rect padding) {
            this.drawable = drawable;
            // A null padding makes the drawable cover exactly the text content.
            this.padding = padding == null ? new Rect() : padding;
        }
    }

    public static class StretchDrawable extends ImagerDrawable {
        public StretchDrawable(TextDrawer drawer, Drawable drawable, Rect padding) {
            super(drawer, drawable, padding);
        }
    }

    static class EdgeDrawable extends ImagerDrawable {
        EdgeDrawable(TextDrawer drawer, Drawable drawable, Rect padding) {
            super(drawer, drawable, padding);
        }
    }

    public static class LeftDrawable extends EdgeDrawable {
        public LeftDrawable(TextDrawer drawer, Drawable drawable, Rect padding) {
            super(drawer, drawable, padding);
        }
    }

    public static class TopDrawable extends EdgeDrawable {
        public TopDrawable(TextDrawer drawer, Drawable drawable, Rect padding) {
            super(drawer, drawable, padding);
        }
    }

    public static class RightDrawable extends EdgeDrawable {
        public RightDrawable(TextDrawer drawer, Drawable drawable, Rect padding) {
            super(drawer, drawable, padding);
        }
    }

    public static class BottomDrawable extends EdgeDrawable {
        public BottomDrawable(TextDrawer drawer, Drawable drawable, Rect padding) {
            super(drawer, drawable, padding);
        }
    }

    public void setImagerDrawable(StretchDrawable stretch, LeftDrawable left, TopDrawable top,
                                  RightDrawable right, BottomDrawable bottom) {
        this.stretch = stretch;
        // The slot order matches the switch cases 0 to 3 in drawInCanvas.
        this.edges = new EdgeDrawable[]{left, top, right, bottom};
        updateData();
    }

    public void cleanImagerDrawable() {
        stretch = null;
        edges = new EdgeDrawable[0];
        updateData();
    }

    /**
     * This holder uses the same drawables and array as other, not copies. imageContentRect stays
     * this holder's own until updateData runs.
     */
    void set(Imager other) {
        stretch = other.stretch;
        edges = other.edges;
        alpha = other.alpha;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /** Where the background lies relative to the text content (0, 0, text width, text height). */
    public Rect getImageContentRect() {
        return imageContentRect;
    }

    /**
     * Example: a 200 × 60 text with padding (-15, -10, 15, 10) gives (-15, -10, 215, 70), which is
     * 230 × 80. With no stretch drawable the rect is (0, 0, 200, 60).
     */
    public void updateData() {
        Rect text = drawer.getTextContentRect();
        Rect r = new Rect(0, 0, text.width(), text.height());
        if (stretch != null) {
            r.set(stretch.padding.left, stretch.padding.top, text.width() + stretch.padding.right,
                    text.height() + stretch.padding.bottom);
        }
        imageContentRect = r;
    }

    public void drawInCanvas(Canvas canvas, int width, int height) {
        // Returns early only after cleanImagerDrawable or before any background is set. After
        // setImagerDrawable the loop runs and skips null slots.
        if (stretch == null && edges.length == 0) {
            return;
        }
        Rect text = drawer.getTextContentRect();
        // The offsets centre the text in the target area. With a width of 300 and a 200-wide text,
        // ox is 50, so the rect from -15 to 215 moves to 35..265.
        int ox = (width - text.width()) / 2;
        int oy = (height - text.height()) / 2;
        Rect area = new Rect(imageContentRect);
        area.offset(ox, oy);
        if (stretch != null && stretch.drawable != null) {
            stretch.drawable.setBounds(area);
            stretch.drawable.setAlpha(alpha);
            stretch.drawable.draw(canvas);
        }
        for (int i = 0; i < edges.length; i++) {
            if (edges[i] == null || edges[i].drawable == null) {
                continue;
            }
            Drawable d = edges[i].drawable;
            // A drawable with no intrinsic size reports -1 (a ColorDrawable, for one). This is
            // clamped to 0, so that edge gets empty bounds.
            int w = Math.max(0, d.getIntrinsicWidth());
            int h = Math.max(0, d.getIntrinsicHeight());
            int cx = area.centerX(), cy = area.centerY();
            switch (i) {
                // The second half is h - h / 2, so an odd size keeps its full extent: with h = 7
                // the bounds run from cy - 3 to cy + 4.
                case 0: d.setBounds(area.left - w, cy - h / 2, area.left, cy + h - h / 2); break;
                case 1: d.setBounds(cx - w / 2, area.top - h, cx + w - w / 2, area.top); break;
                case 2: d.setBounds(area.right, cy - h / 2, area.right + w, cy + h - h / 2); break;
                default: d.setBounds(cx - w / 2, area.bottom, cx + w - w / 2, area.bottom + h); break;
            }
            d.setAlpha(alpha);
            d.draw(canvas);
        }
    }
}
