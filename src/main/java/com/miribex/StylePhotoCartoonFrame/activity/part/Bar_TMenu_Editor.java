/*
 * A top editor bar that inflates one layout and adds it as the only child of this frame, sized to
 * fill it.
 */
package com.miribex.StylePhotoCartoonFrame.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import res.Layouts;

public class Bar_TMenu_Editor extends FrameLayout {
    public Bar_TMenu_Editor(Context context) {
        super(context);
        initLayout(context);
    }

    public Bar_TMenu_Editor(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }


    private void initLayout(Context context) {
        // The same match-parent params object is set on this frame and passed for the child.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(lp);

        // With a null root, the inflated view gets no params from its own layout file; addView
        // below supplies them.
        View view = LayoutInflater.from(context).inflate(Layouts.barTMenuEditor, null);

        this.addView(view , lp);
    }

}
