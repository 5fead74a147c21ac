package org.obvivex.instasticker.util;

import org.obvivex.instasticker.core.Sticker;
import org.obvivex.instasticker.core.StickerFace;

/**
 * Events of the sticker canvas. The free collage takes them as StickerFace, the other editors as
 * Sticker: the StickerFace forms hand on to the Sticker forms unless a listener overrides them.
 */
public interface StickerStateCallback {
    /** A finger went down on a sticker. */
    default void onImageDown(Sticker sticker) {
    }

    default void onImageDown(StickerFace face) {
        onImageDown((Sticker) face);
    }

    /** A sticker became the selected one. */
    default void stickerSelected(Sticker sticker) {
    }

    default void stickerSelected(StickerFace face) {
        stickerSelected((Sticker) face);
    }

    /** A tap hit no sticker: the selection is cleared. */
    void noStickerSelected();

    /** The delete button of the selected sticker was tapped. */
    void editButtonClicked();

    /** The selected sticker was tapped twice in quick succession. */
    void onDoubleClicked();

    /** The selected sticker was moved, scaled or rotated. */
    void onStickerChanged();
}
