/*
 * The adjust screen's layout resource id under a short static name.
 */
package adjust;

import com.galmerix.photocartoonframe.R;

public class Layouts {
    public static int activity_adjust = R.layout.activity_adjust;
}
