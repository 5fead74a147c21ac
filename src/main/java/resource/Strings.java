/*
 * Holds the sticker limit tip's string id, taken from the app's R.
 */
package resource;

import com.galmerix.photocartoonframe.R;

public class Strings {
    public static int sticker_max_tip = R.string.sticker_max_tip;
}
