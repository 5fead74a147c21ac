/*
 * Holds view ids from the app's R in public static, non-final fields, so callers can name the
 * filter, leak and retro bar views through this class.
 */
package res;

import com.galmerix.photocartoonframe.R;

public class ResIds {
    public static int filter_bar_layout = R.id.filter_bar_layout;
    public static int filter_count = R.id.filter_count;
    public static int filter_list = R.id.filter_list;
    public static int filter_none = R.id.filter_none;
    public static int filter_seekbar = R.id.filter_seekbar;
    public static int filter_tab = R.id.filter_tab;
    public static int filter_undo = R.id.filter_undo;
    /**
     * The leak bar and the retro bar each have their own layout, list and seekbar ids, like the
     * filter bar, so the three bars' views are not interchangeable.
     */
    public static int leak_bar_layout = R.id.leak_bar_layout;
    public static int leak_list = R.id.leak_list;
    public static int leak_seekbar = R.id.leak_seekbar;
    public static int retro_bar_layout = R.id.retro_bar_layout;
    public static int retro_item_icon = R.id.retro_item_icon;
    public static int retro_item_name = R.id.retro_item_name;
    public static int retro_item_selected = R.id.retro_item_selected;
    public static int retro_list = R.id.retro_list;
    public static int retro_seekbar = R.id.retro_seekbar;
}
