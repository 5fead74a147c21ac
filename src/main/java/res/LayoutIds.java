package res;

import com.galmerix.photocartoonframe.R;

/** Layout ids under the names their callers use. */
public class LayoutIds {
    public static int paintWithColorsView = R.layout.doodle_paint_with_colors;
    public static int colorItem = R.layout.doodle_color_item;
    public static int resourceItem = R.layout.doodle_resource_item;
    public static int loadingItem = R.layout.doodle_loading_item;
}
