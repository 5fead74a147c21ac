package res;

import com.galmerix.photocartoonframe.R;

/** View ids under the names their callers use. */
public class ViewIds {
    public static int penPanel = R.id.doodle_pens_content;
    public static int colorRecycler = R.id.doodle_color_recycler;
    public static int paintRecycler = R.id.doodle_paint_recycler;
    public static int itemIcon = R.id.doodle_item_icon;
    public static int selectedMark = R.id.doodle_selected_mark;
    public static int progressLayout = R.id.doodle_progress_layout;
    public static int progressBar = R.id.doodle_progress_bar;
    public static int downloadIcon = R.id.doodle_download_icon;
    public static int moreIcon = R.id.doodle_more_icon;
    public static int loadingIndicator = R.id.doodle_loading_indicator;
}
