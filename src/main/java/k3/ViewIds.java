package k3;

import com.galmerix.photocartoonframe.R;

/** View ids of the picture-in-picture background list item. */
public class ViewIds {
    public static int item_icon = R.id.item_icon;
    public static int item_layout = R.id.item_layout;
    public static int item_text = R.id.item_text;
    public static int item_text_bg = R.id.item_text_bg;
}
