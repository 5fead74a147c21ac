package collage.lib.res;

import com.galmerix.photocartoonframe.R;

public class Ids {
    public static int filter_list = R.id.filter_list;
    public static int frame_list = R.id.frame_list;
}
