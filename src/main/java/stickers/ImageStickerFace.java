package stickers;

import org.obvivex.instasticker.core.StickerFace;

/** A picture sticker laid over the free collage (not one of its photos), named by its key. */
public class ImageStickerFace extends StickerFace {
    public String key;
    private final int viewWidth;

    public ImageStickerFace(int viewWidth) {
        super(false, -1);
        this.viewWidth = viewWidth;
    }

    /** Width of the view the sticker was made for. */
    public int getViewWidth() {
        return viewWidth;
    }
}
