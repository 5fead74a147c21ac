package u3;

import com.galmerix.photocartoonframe.R;

/** Layout ids under the names their callers use. */
public class LayoutIds {
    public static int activity_materials = R.layout.sticker_activity_materials;
    public static int activity_material_setting = R.layout.sticker_activity_material_setting;
    public static int imageItem = R.layout.sticker_image_item;
    public static int loadingItem = R.layout.sticker_loading_item;
    public static int sticker_group_item = R.layout.sticker_group_item;
}
