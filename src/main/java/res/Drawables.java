/*
 * Exposes the app's default image drawable id from R.
 */
package res;

import com.galmerix.photocartoonframe.R;

public class Drawables {
    public static int defaultImage = R.drawable.app_default_image;
}
