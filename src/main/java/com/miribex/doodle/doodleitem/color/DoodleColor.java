package com.miribex.doodle.doodleitem.color;

import android.graphics.Bitmap;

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
}
