package resources;

import com.galmerix.photocartoonframe.R;

public class LayoutIds {
    public static int filterBarView = R.layout.lib_pip_filter_bar;
    public static int filterSelectorView = R.layout.lib_pip_filter_selector;
}
