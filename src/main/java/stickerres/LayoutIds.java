package stickerres;

import com.galmerix.photocartoonframe.R;

/** Layout ids under the names their callers use. */
public class LayoutIds {
    public static int STICKER_BAR_NO_DATA = R.layout.sticker_bar_no_data;
    public static int STICKER_PAGER_ITEM = R.layout.sticker_pager_item;
}
