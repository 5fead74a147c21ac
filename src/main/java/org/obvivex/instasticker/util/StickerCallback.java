package org.obvivex.instasticker.util;

/**
 * Name under which the picture-in-picture editor listens to the sticker canvas.
 */
public interface StickerCallback extends StickerStateCallback {
}
