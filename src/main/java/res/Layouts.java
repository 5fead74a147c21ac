/*
 * Holds layout ids from the app's R in public static fields. They are read from R when the class
 * is first used, and they are not final, so an assignment anywhere changes the value every later
 * reader gets.
 */
package res;

import com.galmerix.photocartoonframe.R;

public class Layouts {
    public static int bar_bmenu_editor_bright = R.layout.bar_bmenu_editor_bright;
    public static int bar_bmenu_editor_color = R.layout.bar_bmenu_editor_color;
    /**
     * The names mix snake case and camel case, and some shorten the layout's name, so callers must
     * use each field's spelling exactly as shown.
     */
    public static int barAMenuEditor = R.layout.bar_amenu_editor;
    public static int barBMenuEditorScene = R.layout.bar_bmenu_editor_scene;
    public static int barBMenuEditorVignette = R.layout.bar_bmenu_editor_vignette;
    public static int barTMenuEditor = R.layout.bar_tmenu_editor;
    public static int activity_ab_test_main = R.layout.activity_ab_test_main;
    public static int activity_home_setting = R.layout.activity_home_setting;
    public static int shareBottom = R.layout.app_share_bottom;
    public static int shareMiddle = R.layout.app_share_middle;
    public static int shareTop = R.layout.app_share_top;
    public static int nativeAd = R.layout.app_native_ad;
}
