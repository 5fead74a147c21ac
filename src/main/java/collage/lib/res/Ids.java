/*
 * Exposes a set of the app's generated view ids (lists, bottom-bar buttons, the colour background
 * panel) as static ints under collage.lib.res. The fields are not final, so each holds whatever
 * value was last assigned to it.
 */
package collage.lib.res;

import com.galmerix.photocartoonframe.R;

public class Ids {
    public static int filter_list = R.id.filter_list;
    public static int frame_list = R.id.frame_list;
    public static int bottom_bar_container = R.id.bottom_bar_container;
    public static int btn_template = R.id.btn_template;
    public static int btn_adjust = R.id.btn_adjust;
    public static int btn_background = R.id.btn_background;
    public static int btn_label = R.id.btn_label;
    public static int btn_common = R.id.btn_common;
    public static int btn_frame = R.id.btn_frame;
    public static int btn_sticker = R.id.btn_sticker;
    public static int btn_snap = R.id.btn_snap;
    public static int color_bg_list = R.id.color_bg_list;
    public static int color_bg_close = R.id.color_bg_close;
}
