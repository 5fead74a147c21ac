package k3;

import com.galmerix.photocartoonframe.R;

/** Layouts of the picture-in-picture background list. */
public class LayoutIds {
    public static int item_background = R.layout.item_background;
}
