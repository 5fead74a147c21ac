/*
 * Exposes the app's long-click hint string id as a static field.
 */
package pipres;

import com.galmerix.photocartoonframe.R;

public class StringRes {
    public static int long_click_hint = R.string.long_click_hint;
}
