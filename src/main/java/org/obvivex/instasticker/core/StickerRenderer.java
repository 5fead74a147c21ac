package org.obvivex.instasticker.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

/**
 * Draws the stickers of a canvas bottom-up and, on screen, the frame and the two buttons of the
 * selected one: delete at its top-left corner, scale-and-rotate at its bottom-right corner.
 */
public class StickerRenderer {
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float buttonRadius;

    public StickerRenderer(float buttonRadius) {
        this.buttonRadius = buttonRadius;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(Math.max(1f, buttonRadius / 6f));
        markPaint.setColor(Color.WHITE);
        markPaint.setStyle(Paint.Style.STROKE);
        markPaint.setStrokeWidth(Math.max(1f, buttonRadius / 5f));
    }

    public float getButtonRadius() {
        return buttonRadius;
    }

    public void drawStickers(Canvas canvas, List<StickerEntry> entries) {
        for (StickerEntry entry : entries) {
            entry.getSticker().draw(canvas, entry.getMatrix(), bitmapPaint);
        }
    }

    public void drawControls(Canvas canvas, StickerEntry selected) {
        if (selected == null) {
            return;
        }
        float[] c = selected.getCorners();
        Path frame = new Path();
        frame.moveTo(c[0], c[1]);
        for (int i = 2; i < 8; i += 2) {
            frame.lineTo(c[i], c[i + 1]);
        }
        frame.close();
        canvas.drawPath(frame, framePaint);
        float r = buttonRadius;
        // delete: red disc with a cross
        buttonPaint.setColor(0xFFE53935);
        canvas.drawCircle(c[0], c[1], r, buttonPaint);
        float k = r * 0.45f;
        canvas.drawLine(c[0] - k, c[1] - k, c[0] + k, c[1] + k, markPaint);
        canvas.drawLine(c[0] - k, c[1] + k, c[0] + k, c[1] - k, markPaint);
        // scale and rotate: blue disc with a ring
        buttonPaint.setColor(0xFF1E88E5);
        canvas.drawCircle(c[4], c[5], r, buttonPaint);
        canvas.drawCircle(c[4], c[5], r * 0.45f, markPaint);
    }
}
