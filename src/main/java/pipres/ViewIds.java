/*
 * View ids of the PIP editor screen, copied from the app's R class so that callers reach them
 * through this class.
 */
package pipres;

import com.galmerix.photocartoonframe.R;

/**
 * The fields are static but not final. Each starts with its R value and keeps any value later
 * assigned to it.
 */
public class ViewIds {
    public static int ad_layout = R.id.ad_layout;
    public static int bar_container = R.id.bar_container;
    public static int bottom_bar = R.id.bottom_bar;
    public static int bottom_panel = R.id.bottom_panel;
    public static int btn_back = R.id.btn_back;
    public static int canvas_container = R.id.canvas_container;
    public static int insta_text_view = R.id.insta_text_view;
    public static int pip_view = R.id.pip_view;
    public static int seekbar = R.id.seekbar;
    public static int top_bar = R.id.top_bar;
    public static int txt_hint = R.id.txt_hint;
}
