package res;

import com.galmerix.photocartoonframe.R;

/** Drawable ids under the names their callers use. */
public class DrawableIds {
    public static int defaultIcon = R.drawable.doodle_default_icon;
}
