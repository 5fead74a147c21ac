/*
 * View ids of the dot seek bar and the gallery intro popup under static names. Besides its frame
 * and bar, the dot seek bar has eleven dots numbered 0 to 10, each with an image id and a text id;
 * the popup adds the ids gallery_intro_got and gallery_intro_close.
 */
package app.attrs2;

import com.galmerix.photocartoonframe.R;

public class IdRes {
    public static int dot_frame = R.id.dot_frame;
    public static int dot_seek_bar = R.id.dot_seek_bar;
    /**
     * Pairs img_dotN and txt_dotN run from 0 to 10, so code that picks a dot by number must stay
     * within these eleven.
     */
    public static int img_dot0 = R.id.img_dot0;
    public static int txt_dot0 = R.id.txt_dot0;
    public static int img_dot1 = R.id.img_dot1;
    public static int txt_dot1 = R.id.txt_dot1;
    public static int img_dot2 = R.id.img_dot2;
    public static int txt_dot2 = R.id.txt_dot2;
    public static int img_dot3 = R.id.img_dot3;
    public static int txt_dot3 = R.id.txt_dot3;
    public static int img_dot4 = R.id.img_dot4;
    public static int txt_dot4 = R.id.txt_dot4;
    public static int img_dot5 = R.id.img_dot5;
    public static int txt_dot5 = R.id.txt_dot5;
    public static int img_dot6 = R.id.img_dot6;
    public static int txt_dot6 = R.id.txt_dot6;
    public static int img_dot7 = R.id.img_dot7;
    public static int txt_dot7 = R.id.txt_dot7;
    public static int img_dot8 = R.id.img_dot8;
    public static int txt_dot8 = R.id.txt_dot8;
    public static int img_dot9 = R.id.img_dot9;
    public static int txt_dot9 = R.id.txt_dot9;
    public static int img_dot10 = R.id.img_dot10;
    public static int txt_dot10 = R.id.txt_dot10;
    public static int gallery_intro_got = R.id.gallery_intro_got;
    public static int gallery_intro_close = R.id.gallery_intro_close;
}
