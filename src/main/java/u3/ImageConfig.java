package u3;

import com.galmerix.photocartoonframe.R;

/** Drawable ids under the names their callers use. */
public class ImageConfig {
    public static int group_placeholder = R.drawable.sticker_group_placeholder;
}
