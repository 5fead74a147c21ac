/*
 * Layout ids of the filter selector, the scale view and its list item, and the square frame bar.
 */
package applib.square.base;

import com.galmerix.photocartoonframe.R;

public class Layouts {
    public static int view_selector_filter = R.layout.view_selector_filter;
    public static int view_scale = R.layout.view_scale;
    public static int item_scale = R.layout.item_scale;
    public static int view_square_frame_bar = R.layout.view_square_frame_bar;
}
