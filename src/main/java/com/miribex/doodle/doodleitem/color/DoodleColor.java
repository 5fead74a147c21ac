package com.miribex.doodle.doodleitem.color;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.obvivex.sysresource.resource.WBRes;

import java.io.InputStream;
import java.util.Locale;

/**
 * The colour of a doodle pen: a plain colour, one picture used as the paint (BITMAP), or a set of
 * pictures stamped in turn (BITMAPS).
 */
public class DoodleColor {
    public enum Type {
        COLOR, BITMAP, BITMAPS
    }

    private final Type type;
    private int color;
    private Bitmap bitmap;
    private Bitmap[] bitmaps;

    public DoodleColor(int color) {
        this.type = Type.COLOR;
        this.color = color;
    }

    public DoodleColor(Bitmap bitmap) {
        this.type = Type.BITMAP;
        this.bitmap = bitmap;
    }

    public DoodleColor(Bitmap[] bitmaps) {
        this.type = Type.BITMAPS;
        this.bitmaps = bitmaps;
    }

    public Type getType() {
        return type;
    }

    public int getColor() {
        return color;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap[] getBitmaps() {
        return bitmaps;
    }

    public void setBitmaps(Bitmap[] bitmaps) {
        this.bitmaps = bitmaps;
    }

    /**
     * Reads a pattern pen's pictures thumbs-01.png .. thumbs-NN.png from dir, in the assets for
     * ASSERT and on disk otherwise. Pictures that can't be read are left out.
     */
    public Bitmap[] loadBitmaps(Context context, String dir, int count, WBRes.LocationType location) {
        java.util.List<Bitmap> list = new java.util.ArrayList<>();
        for (int i = 1; i <= count; i++) {
            String path = dir + "/thumbs-" + String.format(Locale.US, "%02d", i) + ".png";
            Bitmap b = null;
            if (location == WBRes.LocationType.ASSERT) {
                try (InputStream in = context.getAssets().open(path)) {
                    b = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    b = null;
                }
            } else {
                b = BitmapFactory.decodeFile(path);
            }
            if (b != null) {
                list.add(b);
            }
        }
        return list.toArray(new Bitmap[0]);
    }
}
