/*
 * Sticker type that adds only a public, mutable groupName tag to BaseSticker; the collage sticker
 * view sets it for usage counting.
 */
package com.bramerel.suit.collage.widget.sticker;

import org.obvivex.instasticker.core.BaseSticker;

public class CollageOnlineSticker extends BaseSticker {
    public String groupName;

    public CollageOnlineSticker(int size) {
        super(size);
    }

    public CollageOnlineSticker(int previewWidth, int previewHeight, boolean contrainsInside, int size) {
        super(previewWidth, previewHeight, contrainsInside, size);
    }
}
