/*
 * Holds two public, mutable static ints set from animation entries in the app's generated R class.
 */
package org.obvivex.collage.photoselector;

import com.galmerix.photocartoonframe.R;

public abstract class PhotoSelectorAttrs {
    public static int spacingAttr = R.anim.photo_selector_drop_in;
    public static int paddingAttr = R.anim.photo_selector_drop_out;
}
