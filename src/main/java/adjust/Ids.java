/*
 * View ids of the adjust layout under static names: the GPU image view, the preview image, the
 * menu container, the cancel and confirm buttons, and one tab and one icon for each of bright,
 * colour and sharpen.
 */
package adjust;

import com.galmerix.photocartoonframe.R;

public class Ids {
    public static int gpu_image_view = R.id.gpu_image_view;
    public static int preview_image = R.id.preview_image;
    public static int menu_container = R.id.menu_container;
    public static int btn_cancel = R.id.btn_cancel;
    public static int btn_confirm = R.id.btn_confirm;
    public static int tab_bright = R.id.tab_bright;
    public static int tab_color = R.id.tab_color;
    public static int tab_sharpen = R.id.tab_sharpen;
    public static int icon_bright = R.id.icon_bright;
    public static int icon_color = R.id.icon_color;
    public static int icon_sharpen = R.id.icon_sharpen;
}
