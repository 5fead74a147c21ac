/*
 * Label screen ids for the add-text and done buttons, the meta bar, a view pager and three tabs
 * whose ids name font, colour and outline in that order.
 */
package app.lib.collage;

import com.galmerix.photocartoonframe.R;

/** View ids under the names their callers use. */
public class Ids {
    public static int addTextButton = R.id.label_add_text;
    public static int doneButton = R.id.label_done;
    public static int metaBarLayout = R.id.label_meta_bar;
    public static int viewPager = R.id.label_view_pager;
    public static int firstTab = R.id.label_tab_font;
    public static int secondTab = R.id.label_tab_color;
    public static int thirdTab = R.id.label_tab_outline;
}
