package app.lib.collage;

import com.galmerix.photocartoonframe.R;

/** Layout ids under the names their callers use. */
public class Layouts {
    public static int listLabelView = R.layout.label_list_view;
}
