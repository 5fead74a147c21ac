/*
 * Exposes the editor menu background colour id from R.
 */
package res;

import com.galmerix.photocartoonframe.R;

public class Colors {
    public static int editorMenuBackground = R.color.editor_menu_background;
}
