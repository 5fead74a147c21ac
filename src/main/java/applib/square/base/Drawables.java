/*
 * Drawable ids of the crop icons, one for a free crop and ten more, each under its drawable's own
 * name.
 */
package applib.square.base;

import com.galmerix.photocartoonframe.R;

public class Drawables {
    public static int crop_free = R.drawable.crop_free;
    public static int crop_11 = R.drawable.crop_11;
    public static int crop_45 = R.drawable.crop_45;
    public static int crop_169 = R.drawable.crop_169;
    public static int crop_916 = R.drawable.crop_916;
    public static int crop_34 = R.drawable.crop_34;
    public static int crop_43 = R.drawable.crop_43;
    public static int crop_23 = R.drawable.crop_23;
    public static int crop_32 = R.drawable.crop_32;
    public static int crop_21 = R.drawable.crop_21;
    public static int crop_12 = R.drawable.crop_12;
}
