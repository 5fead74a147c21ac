/*
 * Layout ids of the PIP screens, copied from the app's R class.
 */
package pipres;

import com.galmerix.photocartoonframe.R;

public class LayoutIds {
    public static int activity_template_pip = R.layout.activity_template_pip;
    public static int pip_seekbar = R.layout.pip_seekbar;
}
