package stickerres;

import com.galmerix.photocartoonframe.R;

/** Styleable ids under the names their callers use. */
public class StyleIds {
    public static int[] ROUNDED_RECT_PROGRESS_BAR = R.styleable.StickerRoundedRectProgressBar;
    public static int BACKGROUND_COLOR = R.styleable.StickerRoundedRectProgressBar_stickerBackgroundColor;
    public static int PROGRESS_COLOR = R.styleable.StickerRoundedRectProgressBar_stickerProgressColor;
    public static int TEXT_COLOR = R.styleable.StickerRoundedRectProgressBar_stickerTextColor;
    public static int CORNER_RADIUS = R.styleable.StickerRoundedRectProgressBar_stickerCornerRadius;
}
