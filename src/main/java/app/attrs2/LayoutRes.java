/*
 * Layout ids of the dot seek bar view and the gallery intro popup.
 */
package app.attrs2;

import com.galmerix.photocartoonframe.R;

public class LayoutRes {
    public static int view_dot_seek_bar = R.layout.view_dot_seek_bar;
    public static int gallery_intro_popup = R.layout.gallery_intro_popup;
}
