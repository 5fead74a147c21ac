/*
 * Copies the app's generated colour resource ids into static int fields under the same names, for
 * the picture-in-picture background list. The values are resource ids, to be resolved through
 * Resources, not colour values.
 */
package k3;

import com.galmerix.photocartoonframe.R;

/** Colour ids of the picture-in-picture background list. */
public class ColorRes {
    /**
     * One field per numbered R.color entry of the same name. These are plain non-final statics:
     * they are set when the class first loads, and any code could reassign them. Readers get
     * whatever value a field holds at the time it is read.
     */
    public static int bg_fresh0 = R.color.bg_fresh0;
    public static int bg_fresh1 = R.color.bg_fresh1;
    public static int bg_fresh2 = R.color.bg_fresh2;
    public static int bg_fresh3 = R.color.bg_fresh3;
    public static int bg_fresh4 = R.color.bg_fresh4;
    public static int bg_fresh5 = R.color.bg_fresh5;
    public static int bg_fresh6 = R.color.bg_fresh6;
    public static int bg_fresh7 = R.color.bg_fresh7;
    public static int bg_fresh8 = R.color.bg_fresh8;
    public static int bg_fresh9 = R.color.bg_fresh9;
    public static int bg_fresh10 = R.color.bg_fresh10;
    public static int bg_fresh11 = R.color.bg_fresh11;
    public static int bg_fresh12 = R.color.bg_fresh12;
    public static int bg_fresh13 = R.color.bg_fresh13;
    public static int bg_fresh14 = R.color.bg_fresh14;
    public static int bg_fresh15 = R.color.bg_fresh15;
    public static int bg_fresh16 = R.color.bg_fresh16;
    public static int bg_fresh17 = R.color.bg_fresh17;
    public static int bg_fresh18 = R.color.bg_fresh18;
    public static int bg_fresh19 = R.color.bg_fresh19;
    public static int bg_fresh20 = R.color.bg_fresh20;
    public static int bg_fresh21 = R.color.bg_fresh21;
    public static int bg_fresh22 = R.color.bg_fresh22;
    public static int bg_fresh23 = R.color.bg_fresh23;
    public static int bg_fresh24 = R.color.bg_fresh24;
    public static int bg_fresh25 = R.color.bg_fresh25;
    public static int bg_fresh27 = R.color.bg_fresh27;
    public static int bg_fresh28 = R.color.bg_fresh28;
    public static int bg_fresh29 = R.color.bg_fresh29;
    public static int bg_fresh30 = R.color.bg_fresh30;
    /**
     * The one field here that is not a numbered background colour.
     */
    public static int text_bg_color = R.color.text_bg_color;
}
