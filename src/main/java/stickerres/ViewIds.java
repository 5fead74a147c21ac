package stickerres;

import com.galmerix.photocartoonframe.R;

/** View ids under the names their callers use. */
public class ViewIds {
    public static int RETRY_VIEW = R.id.sticker_retry_view;
    public static int EMPTY_VIEW = R.id.sticker_empty_view;
    public static int LOADING_INDICATOR = R.id.sticker_loading_indicator;
    public static int RECYCLER_VIEW = R.id.sticker_recycler_view;
    public static int DOWNLOAD_VIEW = R.id.sticker_download_view;
    public static int BADGE_VIEW = R.id.sticker_badge_view;
    public static int PROGRESS_BAR = R.id.sticker_progress_bar;
    public static int PERCENT_TEXT = R.id.sticker_percent_text;
    public static int STATUS_TEXT = R.id.sticker_status_text;
}
