/*
 * Exposes four of the app's layout resource ids as mutable static ints; view_template_filter
 * points at the view_selector_filter layout, not at a layout of its own name.
 */
package collage.lib.res;

import com.galmerix.photocartoonframe.R;

public class Layouts {
    public static int view_template_filter = R.layout.view_selector_filter;
    public static int view_template_frame = R.layout.view_template_frame;
    public static int view_template_bottom_bar = R.layout.collage_template_bottom_bar;
    public static int view_template_color_bg = R.layout.collage_template_color_bg;
}
