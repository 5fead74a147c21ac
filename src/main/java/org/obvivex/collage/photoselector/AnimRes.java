package org.obvivex.collage.photoselector;

import com.galmerix.photocartoonframe.R;

/**
 * Animations of the album drop-down list.
 */
public abstract class AnimRes {
    public static int dropListIn = R.anim.photo_selector_drop_in;
    public static int dropListOut = R.anim.photo_selector_drop_out;
}
