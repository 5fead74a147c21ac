/*
 * Subclass of InstaTextView whose m() supplies an ISListLabelView, and whose n(TextDrawer) calls
 * l() when f or g is null, then passes the drawer to g.h() and clears g's add flag.
 */
package com.miribex.libpip.widget.label;

import android.content.Context;
import android.util.AttributeSet;

import org.obvivex.instatextview.labelview.ListLabelView;
import org.obvivex.instatextview.text.TextDrawer;
import org.obvivex.instatextview.textview.InstaTextView;

public class ISInstaTextView extends InstaTextView {
    public ISInstaTextView(Context context) {
        super(context);
    }

    public ISInstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ListLabelView m() {
        // Built from this view's own context; it is the only override here that creates a new
        // object.
        return new ISListLabelView(getContext());
    }

    @Override
    public void n(TextDrawer textDrawer) {
        // set up the label views first if they are not there yet
        if (f == null || g == null) {
            l();
        }
        g.h(textDrawer);
        g.setAddFlag(false);
    }

}
