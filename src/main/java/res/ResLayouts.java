/*
 * Holds layout ids from the app's R for the filter, leak and retro bars and the retro list item.
 */
package res;

import com.galmerix.photocartoonframe.R;

public class ResLayouts {
    public static int bar_bmenu_editor_filter = R.layout.bar_bmenu_editor_filter;
    public static int bar_bmenu_editor_leak = R.layout.bar_bmenu_editor_leak;
    public static int bar_bmenu_editor_retro = R.layout.bar_bmenu_editor_retro;
    public static int item_retro = R.layout.item_retro;
}
