package com.bramerel.pics.freecollagemodule.widget.frame;

import android.content.Context;

/** The nine-piece border as FrameProcess draws it: the pieces of a FrameBorderRes. */
public class TBorderRes extends FrameBorderRes {
    public TBorderRes(Context context) {
        setContext(context);
    }
}
