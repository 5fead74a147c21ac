package resources;

import com.galmerix.photocartoonframe.R;

/** Layout ids under the names their callers use. */
public class LayoutIds {
    public static int pensView = R.layout.doodle_pens_view;
    public static int tabItem = R.layout.doodle_tab_item;
    public static int filterBarView = R.layout.lib_pip_filter_bar;
    public static int filterSelectorView = R.layout.lib_pip_filter_selector;
    public static int stickerBar = R.layout.sticker_bar;
    public static int view_common_bar = R.layout.view_common_bar;
    public static int view_shadow_bar = R.layout.view_shadow_bar;
    public static int view_template_bottom_bar = R.layout.view_template_bottom_bar;
    public static int pipBackgroundView = R.layout.pip_background_view;
}
