/*
 * Holds a bitmap with a source rectangle and a destination rectangle. Setters store the references
 * they are given, and each field stays null until set.
 */
package image.cache;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class BitmapTile {
    private Bitmap bitmap;
    private Rect dstRect;
    private Rect srcRect;

    public Rect getSrcRect() {
        return this.srcRect;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public Rect getDstRect() {
        return this.dstRect;
    }

    public void setSrcRect(Rect rect) {
        this.srcRect = rect;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setDstRect(Rect rect) {
        this.dstRect = rect;
    }
}
