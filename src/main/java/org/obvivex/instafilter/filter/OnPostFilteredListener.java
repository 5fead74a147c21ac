package org.obvivex.instafilter.filter;

import android.graphics.Bitmap;

/** Receives the bitmap that a filter run produced. */
public interface OnPostFilteredListener {
    void postFiltered(Bitmap bitmap);
}
