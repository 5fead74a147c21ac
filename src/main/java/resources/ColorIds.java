package resources;

import com.galmerix.photocartoonframe.R;

/** Colour ids under the names their callers use. */
public class ColorIds {
    public static int tabTextSelected = R.color.doodle_tab_text_selected;
    public static int tabTextNormal = R.color.doodle_tab_text_normal;
}
