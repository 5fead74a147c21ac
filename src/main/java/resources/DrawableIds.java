package resources;

import com.galmerix.photocartoonframe.R;

/** Drawable ids under the names their callers use. */
public class DrawableIds {
    public static int ic_ratio_original = R.drawable.cut_ratio_original;
    public static int ic_ratio_free = R.drawable.cut_ratio_free;
    public static int ic_ratio_618 = R.drawable.cut_ratio_618;
    public static int ic_ratio_1_1 = R.drawable.cut_ratio_1_1;
    public static int ic_ratio_4_3 = R.drawable.cut_ratio_4_3;
    public static int ic_ratio_3_4 = R.drawable.cut_ratio_3_4;
    public static int ic_ratio_16_9 = R.drawable.cut_ratio_16_9;
    public static int ic_ratio_9_16 = R.drawable.cut_ratio_9_16;
}
