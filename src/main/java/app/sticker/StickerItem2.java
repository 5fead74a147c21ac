package app.sticker;

import org.obvivex.sysresource.resource.WBImageRes;

/**
 * One sticker of a group: its image (an asset path or a cached file) and its number in the group.
 */
public class StickerItem2 extends WBImageRes {
    private int number;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
