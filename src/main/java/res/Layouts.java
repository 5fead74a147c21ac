package res;

import com.galmerix.photocartoonframe.R;

public class Layouts {
    public static int bar_bmenu_editor_bright = R.layout.bar_bmenu_editor_bright;
    public static int bar_bmenu_editor_color = R.layout.bar_bmenu_editor_color;
}
