/*
 * The seek bar thumb drawable id under a short static name.
 */
package app.attrs2;

import com.galmerix.photocartoonframe.R;

public class DrawableRes {
    public static int seek_bar_thumb = R.drawable.filters_seek_bar_thumb;
}
