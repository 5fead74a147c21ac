/*
 * Gives the sticker screen's view ids short field names: each field starts as the R.id value whose
 * name is the field's name with a sticker_ prefix. Callers can then look up views through these
 * fields instead of through the prefixed resource names.
 */
package u3;

import com.galmerix.photocartoonframe.R;

/** View ids under the names their callers use. */
public class ViewIds {
    /**
     * The fields are static but not final, so code can reassign them at run time, and each read
     * returns the current value.
     */
    public static int add = R.id.sticker_add;
    public static int group_background = R.id.sticker_group_background;
    public static int group_badge = R.id.sticker_group_badge;
    public static int group_container = R.id.sticker_group_container;
    public static int group_icon = R.id.sticker_group_icon;
    public static int loading = R.id.sticker_loading;
    public static int material_pager = R.id.sticker_material_pager;
    public static int materials_back = R.id.sticker_materials_back;
    public static int materials_setting = R.id.sticker_materials_setting;
    public static int setting_back = R.id.sticker_setting_back;
    public static int tab_all = R.id.sticker_tab_all;
    public static int tab_all_indicator = R.id.sticker_tab_all_indicator;
    public static int tab_all_text = R.id.sticker_tab_all_text;
    public static int tab_one = R.id.sticker_tab_one;
    public static int tab_one_indicator = R.id.sticker_tab_one_indicator;
    public static int tab_one_text = R.id.sticker_tab_one_text;
    public static int tab_two = R.id.sticker_tab_two;
    public static int tab_two_indicator = R.id.sticker_tab_two_indicator;
    public static int tab_two_text = R.id.sticker_tab_two_text;
    public static int thumb = R.id.sticker_thumb;
}
