/*
 * A Parcelable holder of doodle and text settings that can be passed between Android components.
 * writeToParcel writes every field and CREATOR reads them back in the same order, so a new field
 * must go at the same position in both, or every field after it is read wrongly. Booleans travel
 * as the ints 1 and 0.
 */
package com.miribex.doodle;

import android.os.Parcel;
import android.os.Parcelable;

public class DoodleParams implements Parcelable {

    /**
     * May be null; Parcel writeString and readString carry null through.
     */
    public String text;
    public String fontPath;
    public boolean bold;
    public boolean italic;
    public long timestamp = 0;
    public float strokeWidth = 2.5f;
    public boolean flipped = false;
    public float offsetX = -1f;
    public float offsetY = -1f;
    public float scale = 0.25f;
    public float radius = 5f;
    public int colorIndex = -1;
    public boolean visible = true;
    public boolean enabled = true;
    /** The doodle screen covers the editor (the collage names it isFullScreen, the square fullScreen). */
    public boolean isFullScreen = false;
    public boolean fullScreen = false;
    /** Starting pen size and colour. */
    public float paintSize = 20f;
    /**
     * ARGB, so this default is opaque white.
     */
    public int paintColor = 0xFFFFFFFF;
    /** Redraw only around the new part of a free-hand stroke. */
    public boolean isOptimizeDrawing = false;
    /** Two fingers zoom and pan the picture. */
    public boolean supportScale = false;


    public interface Callback {}

    public static Callback getCallback() {
        return null;
    }


    public DoodleParams() {

    }


    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(fontPath);
        // Stored as 1 or 0; the reader treats only 1 as true.
        dest.writeInt(bold ? 1 : 0);
        dest.writeInt(italic ? 1 : 0);
        dest.writeLong(timestamp);
        dest.writeFloat(strokeWidth);
        dest.writeInt(flipped ? 1 : 0);
        dest.writeFloat(offsetX);
        dest.writeFloat(offsetY);
        dest.writeFloat(scale);
        dest.writeFloat(radius);
        dest.writeInt(colorIndex);
        dest.writeInt(visible ? 1 : 0);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(isFullScreen ? 1 : 0);
        dest.writeInt(fullScreen ? 1 : 0);
        dest.writeFloat(paintSize);
        dest.writeInt(paintColor);
        dest.writeInt(isOptimizeDrawing ? 1 : 0);
        dest.writeInt(supportScale ? 1 : 0);
    }

    public static final Creator<DoodleParams> CREATOR = new Creator<DoodleParams>() {
        @Override
        public DoodleParams createFromParcel(Parcel in) {
            // Starts from the defaults, all of which are overwritten by the reads below.
            DoodleParams params = new DoodleParams();
            params.text = in.readString();
            params.fontPath = in.readString();
            params.bold = in.readInt() == 1;
            params.italic = in.readInt() == 1;
            params.timestamp = in.readLong();
            params.strokeWidth = in.readFloat();
            params.flipped = in.readInt() == 1;
            params.offsetX = in.readFloat();
            params.offsetY = in.readFloat();
            params.scale = in.readFloat();
            params.radius = in.readFloat();
            params.colorIndex = in.readInt();
            params.visible = in.readInt() == 1;
            params.enabled = in.readInt() == 1;
            params.isFullScreen = in.readInt() == 1;
            params.fullScreen = in.readInt() == 1;
            params.paintSize = in.readFloat();
            params.paintColor = in.readInt();
            params.isOptimizeDrawing = in.readInt() == 1;
            params.supportScale = in.readInt() == 1;
            return params;
        }

        @Override
        public DoodleParams[] newArray(int size) {
            // Returns an array of nulls of the requested length, as Parcelable arrays require.
            return new DoodleParams[size];
        }
    };

}
