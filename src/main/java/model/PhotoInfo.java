/*
 * A plain holder of one collage photo's state, set and read by other code; it checks nothing, so
 * rotation can hold any int and the uri or bitmap may be null.
 */
package model;

import android.graphics.Bitmap;
import android.net.Uri;

/** One photo of the free collage: its source, current bitmap, mirror flag and flip (0 or 180). */
public class PhotoInfo {
    private Uri uri;
    /**
     * Held by reference, not copied; recycling it elsewhere also affects this holder.
     */
    private Bitmap bitmap;
    private boolean flipped;
    private int rotation;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }
}
