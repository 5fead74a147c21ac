package resources;

import com.galmerix.photocartoonframe.R;

/** View ids under the names their callers use. */
public class ViewIds {
    public static int cancelButton = R.id.cancelButton;
    public static int maskView = R.id.maskView;
    public static int selectorFilter = R.id.selectorFilter;
    public static int horizontalListView = R.id.horizontalListView;
    public static int content = R.id.doodle_pens_content;
    public static int toolsBox = R.id.doodle_tools_box;
    public static int tabLayout = R.id.doodle_tab_layout;
    public static int viewPager = R.id.doodle_view_pager;
    public static int tabText = R.id.doodle_tab_text;
    public static int tabIndicator = R.id.doodle_tab_indicator;
    public static int close = R.id.sticker_bar_close;
    public static int materials = R.id.sticker_bar_materials;
    public static int stickerPager = R.id.sticker_bar_pager;
    public static int groupBar = R.id.sticker_bar_groups;
    public static int common_bar_first = R.id.common_bar_first;
    public static int common_bar_second = R.id.common_bar_second;
    public static int common_bar_third = R.id.common_bar_third;
    public static int common_bar_fourth = R.id.common_bar_fourth;
    public static int common_bar_fifth = R.id.common_bar_fifth;
    public static int resize_function_layout = R.id.resize_function_layout;
    public static int shadow_color_seekbar = R.id.shadow_color_seekbar;
    public static int shadow_seekbar = R.id.shadow_seekbar;
    public static int bottom_bar_layout = R.id.bottom_bar_layout;
    public static int item_template = R.id.item_template;
    public static int item_adjust = R.id.item_adjust;
    public static int item_background = R.id.item_background;
    public static int item_frame = R.id.item_frame;
    public static int item_filter = R.id.item_filter;
    public static int backgroundListView = R.id.backgroundListView;
    public static int bottomPanel = R.id.bottomPanel;
    public static int backButton = R.id.backButton;
}
