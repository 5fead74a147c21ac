/*
 * Paints an eight-piece image border over a w x h picture on a canvas. Each piece is loaded and
 * scaled by w / 720 times the caller's scale. The edges are stretched to fill the gaps between
 * their corners, and the corners are then drawn on top. Every bitmap loaded here is recycled
 * before returning.
 */
package com.bramerel.pics.freecollagemodule.widget.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.InputStream;

/**
 * Draws a nine-piece border round a w x h area: the four corners in place, the four edges
 * stretched between them. Pieces are sized for a 720 px wide picture and scaled by w / 720 and
 * by the size factor. A piece path starting with "/" is a file, else an asset.
 */
public class FrameProcess {
    private static final float BASE_WIDTH = 720f;

    public static void processBorder(Context context, int w, int h, FrameBorderRes res, Canvas canvas,
                                     Paint paint, float scale) {
        if (res == null || w <= 0 || h <= 0) {
            return;
        }
        // With w at 1440 and scale at 1, s is 2, so a 40 x 40 corner piece covers 80 x 80 pixels.
        float s = w / BASE_WIDTH * scale;
        Bitmap lt = load(context, res.getLeftTopCornorUri());
        Bitmap rt = load(context, res.getRightTopCornorUri());
        Bitmap lb = load(context, res.getLeftBottomCornorUri());
        Bitmap rb = load(context, res.getRightBottomCornorUri());
        Bitmap l = load(context, res.getLeftUri());
        Bitmap r = load(context, res.getRightUri());
        Bitmap t = load(context, res.getTopUri());
        Bitmap b = load(context, res.getBottomUri());

        float ltw = width(lt, s), lth = height(lt, s), rtw = width(rt, s), rth = height(rt, s);
        float lbw = width(lb, s), lbh = height(lb, s), rbw = width(rb, s), rbh = height(rb, s);
        // edges first, corners over them
        draw(canvas, t, new RectF(ltw, 0, w - rtw, height(t, s)), paint);
        draw(canvas, b, new RectF(lbw, h - height(b, s), w - rbw, h), paint);
        draw(canvas, l, new RectF(0, lth, width(l, s), h - lbh), paint);
        draw(canvas, r, new RectF(w - width(r, s), rth, w, h - rbh), paint);
        draw(canvas, lt, new RectF(0, 0, ltw, lth), paint);
        draw(canvas, rt, new RectF(w - rtw, 0, w, rth), paint);
        draw(canvas, lb, new RectF(0, h - lbh, lbw, h), paint);
        draw(canvas, rb, new RectF(w - rbw, h - rbh, w, h), paint);
        // Recycling frees the pixel memory at once, so these bitmaps must not be used after this
        // loop.
        for (Bitmap bmp : new Bitmap[]{lt, rt, lb, rb, l, r, t, b}) {
            if (bmp != null) {
                bmp.recycle();
            }
        }
    }

    private static float width(Bitmap bmp, float s) {
        return bmp == null ? 0 : bmp.getWidth() * s;
    }

    private static float height(Bitmap bmp, float s) {
        return bmp == null ? 0 : bmp.getHeight() * s;
    }

    private static void draw(Canvas canvas, Bitmap bmp, RectF dst, Paint paint) {
        // A piece whose target rect has no positive width or height is skipped, for example when
        // the corners are wider than the picture.
        if (bmp != null && dst.width() > 0 && dst.height() > 0) {
            canvas.drawBitmap(bmp, null, dst, paint);
        }
    }

    private static Bitmap load(Context context, String path) {
        if (path == null || path.length() == 0) {
            return null;
        }
        try {
            if (path.startsWith("/")) {
                return BitmapFactory.decodeFile(path);
            }
            InputStream in = context.getAssets().open(path);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
