/*
 * Customises the library text view so that new text starts from a preset typeface and colour
 * index, and so that the label list it creates is ISListLabelView.
 */
package com.miribex.libsquare.uiview;

import android.content.Context;
import android.graphics.Typeface;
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
    public ListLabelView createListLabelView() {
        // Supplying this subclass is what wires up the extra add button defined in
        // ISListLabelView.
        return new ISListLabelView(getContext());
    }

    // New text starts with the second typeface
    @Override
    public void addText(String text) {
        // The drawer is created with empty text; the typed string reaches it separately through
        // editText below.
        TextDrawer tad = new TextDrawer(getContext(), "");
        tad.setTypeface((Typeface) getTfList().get(1));
        tad.setTypefaceIndex(1);
        tad.setColorIndex(33);
        // The overlay is hidden before the editor opens.
        overlayView.setVisibility(INVISIBLE);
        editText(tad, text);
    }

    @Override
    public void editLabel(TextDrawer textDrawer) {

        // Label views are created lazily, so this check must come before any use of listLabelView.
        if (editLabelView == null || listLabelView == null) {
            initLabelViews();
        }

        listLabelView.setTextDrawer(textDrawer);

        listLabelView.setAddFlag(false);
    }
}
