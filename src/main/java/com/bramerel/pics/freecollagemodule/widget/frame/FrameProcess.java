package com.bramerel.pics.freecollagemodule.widget.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import org.obvivex.sysresource.resource.WBRes;

import java.io.InputStream;

/**
 * Draws a nine-piece frame round a width x height area: the four corner pieces at the corners and
 * the four edge pieces stretched between them, every piece scaled by scale. Pieces of online or
 * cached frames are files, the others assets.
 */
public class FrameProcess {

    public static void processBorder(Context context, int width, int height, FrameBorderRes res,
                                     Canvas canvas, Paint paint, float scale) {
        if (res == null || width <= 0 || height <= 0) {
            return;
        }
        Bitmap lt = load(context, res, res.getLeftTopCornorUri());
        Bitmap rt = load(context, res, res.getRightTopCornorUri());
        Bitmap lb = load(context, res, res.getLeftBottomCornorUri());
        Bitmap rb = load(context, res, res.getRightBottomCornorUri());
        Bitmap l = load(context, res, res.getLeftUri());
        Bitmap r = load(context, res, res.getRightUri());
        Bitmap t = load(context, res, res.getTopUri());
        Bitmap b = load(context, res, res.getBottomUri());
        float ltw = w(lt, scale), lth = h(lt, scale), rtw = w(rt, scale), rth = h(rt, scale);
        float lbw = w(lb, scale), lbh = h(lb, scale), rbw = w(rb, scale), rbh = h(rb, scale);
        draw(canvas, t, new RectF(ltw, 0, width - rtw, h(t, scale)), paint);
        draw(canvas, b, new RectF(lbw, height - h(b, scale), width - rbw, height), paint);
        draw(canvas, l, new RectF(0, lth, w(l, scale), height - lbh), paint);
        draw(canvas, r, new RectF(width - w(r, scale), rth, width, height - rbh), paint);
        draw(canvas, lt, new RectF(0, 0, ltw, lth), paint);
        draw(canvas, rt, new RectF(width - rtw, 0, width, rth), paint);
        draw(canvas, lb, new RectF(0, height - lbh, lbw, height), paint);
        draw(canvas, rb, new RectF(width - rbw, height - rbh, width, height), paint);
    }

    private static float w(Bitmap bitmap, float scale) {
        return bitmap == null ? 0 : bitmap.getWidth() * scale;
    }

    private static float h(Bitmap bitmap, float scale) {
        return bitmap == null ? 0 : bitmap.getHeight() * scale;
    }

    private static void draw(Canvas canvas, Bitmap bitmap, RectF dst, Paint paint) {
        if (bitmap != null && dst.width() > 0 && dst.height() > 0) {
            canvas.drawBitmap(bitmap, null, dst, paint);
        }
    }

    private static Bitmap load(Context context, FrameBorderRes res, String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        if (res.getImageType() == WBRes.LocationType.ONLINE || res.getImageType() == WBRes.LocationType.CACHE) {
            return BitmapFactory.decodeFile(path);
        }
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
