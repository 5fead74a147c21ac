/*
 * Static fields holding the drawable ids of the adjust tab icons, one normal and one selected
 * image for each of the bright, colour and sharpen tabs.
 */
package adjust;

import com.galmerix.photocartoonframe.R;

public class Drawables {
    public static int bright_normal = R.drawable.adjust_bright_normal;
    public static int bright_selected = R.drawable.adjust_bright_selected;
    public static int color_normal = R.drawable.adjust_color_normal;
    public static int color_selected = R.drawable.adjust_color_selected;
    public static int sharpen_normal = R.drawable.adjust_sharpen_normal;
    public static int sharpen_selected = R.drawable.adjust_sharpen_selected;
}
