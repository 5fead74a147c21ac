/*
 * Holds R.layout ids for two groups: the doodle paint view with its colour, resource and loading
 * items, and the sticker store with its download pages and its banner, group, library and grid
 * items.
 */
package res;

import com.galmerix.photocartoonframe.R;

/** Layout ids under the names their callers use. */
public class LayoutIds {
    /**
     * The doodle fields point to doodle_ layouts and the rest to sticker_ ones. Field names do not
     * always match the layout name: itemMySticker is sticker_my_sticker_item.
     */
    public static int paintWithColorsView = R.layout.doodle_paint_with_colors;
    public static int colorItem = R.layout.doodle_color_item;
    public static int resourceItem = R.layout.doodle_resource_item;
    public static int loadingItem = R.layout.doodle_loading_item;
    public static int activity_download = R.layout.sticker_activity_download;
    public static int activity_download_reward = R.layout.sticker_activity_download_reward;
    public static int bannerItem = R.layout.sticker_store_banner_item;
    public static int groupItem = R.layout.sticker_store_group_item;
    public static int libItem = R.layout.sticker_store_lib_item;
    public static int item_lib_banner = R.layout.sticker_lib_banner_item;
    public static int itemMySticker = R.layout.sticker_my_sticker_item;
    public static int fragmentOnlineSticker = R.layout.sticker_fragment_online;
    public static int fragmentStickerOrder = R.layout.sticker_fragment_order;
    public static int sticker_grid_item = R.layout.sticker_grid_item;
}
