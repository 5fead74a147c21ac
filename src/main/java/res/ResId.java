package res;

import com.galmerix.photocartoonframe.R;

public class ResId {
    // the free editor's loading indicator (boxfree_activity_free_style)
    public static int loadingView = R.id.download_anim;
}
