/*
 * Holds view ids from the app's R in public static fields that are not final, so they can be
 * reassigned.
 */
package resource;

import com.galmerix.photocartoonframe.R;

public class Ids {
    public static int ad_banner = R.id.ad_banner;
    public static int enhance_tip = R.id.enhance_tip;
    public static int enhance_tip_text = R.id.enhance_tip_text;
    public static int gpu_image_view = R.id.gpu_image_view;
    public static int result_image_view = R.id.result_image_view;
}
