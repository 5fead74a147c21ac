/*
 * Subclass of InstaTextView that gives each newly added text a fixed typeface and style, and hides
 * the control view while that text is added. It supplies ISListLabelView as its list panel and
 * builds the label views lazily when a label is edited.
 */
package com.miribex.libcollage.widget.label;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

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
    public void addText(String text) {
        TextDrawer drawer = new TextDrawer(this.getContext(), "");
        // The typeface and its index both come from entry 14 of the shared list, so they stay
        // consistent. The list needs at least 15 entries or get(14) throws.
        drawer.setTypeface(InstaTextView.getTfList().get(14));
        drawer.setTypefaceIndex(14);
        drawer.setTextStyle(33);
        controlView.setVisibility(View.INVISIBLE);
        this.addTextDrawer(drawer, text);
    }

    @Override
    public ListLabelView createListLabelView() {
        return new ISListLabelView(this.getContext());
    }

    @Override
    public void editLabel(TextDrawer drawer) {
        // Either label view may still be null here, so both are built on the first edit before the
        // editor is used.
        if (listLabelView == null || editLabelView == null) {
            initLabelViews();
        }
        editLabelView.editTextDrawer(drawer);
        editLabelView.setAddFlag(false);
    }

}
