/*
 * Reads the text and its two per-glyph rect arrays from the drawer and turns each pair of rects
 * into one drawing origin. The same glyphs and origins then serve the shadow, border and fill
 * passes. The canvas state and the paint's shader are restored at the end, so the caller's canvas
 * and the drawer's paint are left as they were found.
 */
package org.obvivex.systext.handler;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;

import org.obvivex.systext.draw.TextDrawer;

/**
 * Draws a TextDrawer's glyphs, centred in the target area and scaled about its centre: the
 * shadow first, then the outline, then the text itself in its colour or, when the gradient is
 * on, in its gradient from left to right.
 */
public class DrawTextHandler {
    private final TextDrawer drawer;

    public DrawTextHandler(TextDrawer drawer) {
        this.drawer = drawer;
    }

    public void drawInCanvas(Canvas canvas, int width, int height, float scale) {
        String text = drawer.getTextString();
        Rect[] draw = drawer.getDrawTextRects();
        Rect[] bounds = drawer.getBoundsTextRects();
        if (text == null || text.isEmpty() || draw == null || bounds == null) {
            return;
        }
        // When line breaks are not ignored, the "\n" characters are dropped so that each remaining
        // char lines up with one rect: "ab\ncd" becomes "abcd", which gives four glyphs for four
        // rects.
        char[] chars = (!text.contains("\n") || drawer.isIgnoreLine() ? text : String.join("", text.split("\n"))).toCharArray();
        // n is the shortest of the three lengths, so no index overruns, and any extra chars or
        // rects are skipped.
        int n = Math.min(chars.length, Math.min(draw.length, bounds.length));
        char[] glyphs = new char[n];
        float[] xs = new float[n];
        float[] ys = new float[n];
        for (int i = 0; i < n; i++) {
            glyphs[i] = chars[i];
            // The origin is the draw rect's corner minus the bounds rect's corner: a draw top of
            // 40 and a bounds top of -30 give y 70.
            xs[i] = draw[i].left - bounds[i].left;
            ys[i] = draw[i].top - bounds[i].top;
        }
        Rect content = drawer.getTextContentRect();
        canvas.save();
        // The scale is set before the translate, so the content is first centred and then scaled
        // about the view centre. For example, a width of 400 with a content width of 300 moves the
        // content by 50.
        canvas.scale(scale, scale, width / 2f, height / 2f);
        canvas.translate((width - content.width()) / 2f, (height - content.height()) / 2f);
        drawer.shadowDrawer.draw(canvas, glyphs, xs, ys);
        drawer.borderDrawer.draw(canvas, glyphs, xs, ys);
        Paint paint = drawer.getPaint();
        int[] gradient = drawer.getGradientColor();
        // The shader is saved here so that the gradient set for this pass is removed again after
        // the text is drawn.
        Shader old = paint.getShader();
        if (drawer.isShowTextGradient() && gradient != null && gradient.length > 1) {
            int alpha = paint.getAlpha();
            // The gradient spans the content width, and at least 1 pixel when that width is 0.
            // Passing null positions spreads the colours evenly.
            paint.setShader(new LinearGradient(0, 0, Math.max(1, content.width()), 0, gradient, null, Shader.TileMode.CLAMP));
            paint.setAlpha(alpha);
        }
        for (int i = 0; i < n; i++) {
            canvas.drawText(glyphs, i, 1, xs[i], ys[i], paint);
        }
        paint.setShader(old);
        canvas.restore();
    }
}
