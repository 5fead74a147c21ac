/*
 * View ids of the filter list, the scale bar (list, close, crop) and the frame bar (list, bottom,
 * hide, blank) under static names.
 */
package applib.square.base;

import com.galmerix.photocartoonframe.R;

public class Ids {
    public static int filter_list = R.id.filter_list;
    public static int scale_list = R.id.scale_list;
    public static int scale_close = R.id.scale_close;
    public static int scale_crop = R.id.scale_crop;
    public static int frame_list = R.id.frame_list;
    public static int frame_bottom = R.id.frame_bottom;
    public static int frame_hide = R.id.frame_hide;
    public static int frame_blank = R.id.frame_blank;
}
