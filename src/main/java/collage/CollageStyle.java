package collage;

import org.obvivex.sysresource.resource.WBRes;

import java.util.ArrayList;
import java.util.List;

import puzzle.PipSticker;

/**
 * A picture-in-picture layout: its photo layers (background, touch, mask) with their rects on a
 * 3060-wide base, the corner radius of the touch layer and the frame width.
 */
public class CollageStyle extends WBRes {
    private final List<PipSticker> stickers = new ArrayList<>();
    private float cornerRadius;
    private int frameWidth;

    public List<PipSticker> getStickers() {
        return stickers;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }
}
