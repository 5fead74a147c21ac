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
}
