package applib.square.base;

import com.galmerix.photocartoonframe.R;

public class Layouts {
    public static int view_selector_filter = R.layout.view_selector_filter;
}
