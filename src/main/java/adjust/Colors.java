/*
 * Adjust-screen colour resource ids under short static names.
 */
package adjust;

import com.galmerix.photocartoonframe.R;

public class Colors {
    public static int adjust_background = R.color.adjust_background;
    public static int tab_selected = R.color.adjust_tab_selected;
}
