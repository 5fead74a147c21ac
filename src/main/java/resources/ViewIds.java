package resources;

import com.galmerix.photocartoonframe.R;

public class ViewIds {
    public static int cancelButton = R.id.cancelButton;
    public static int maskView = R.id.maskView;
    public static int selectorFilter = R.id.selectorFilter;
    public static int horizontalListView = R.id.horizontalListView;
}
