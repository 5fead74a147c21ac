package org.obvivex.instasticker.core;

/**
 * Sticker that knows the width of the view it was made for (size) and, optionally, the preview
 * it must stay inside (containsInside).
 */
public class BaseSticker extends Sticker {
    protected int size;
    protected int previewWidth;
    protected int previewHeight;
    protected boolean containsInside;

    public BaseSticker(int size) {
        this.size = size;
    }

    public BaseSticker(int previewWidth, int previewHeight, boolean containsInside, int size) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        this.containsInside = containsInside;
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public boolean isContainsInside() {
        return containsInside;
    }
}
