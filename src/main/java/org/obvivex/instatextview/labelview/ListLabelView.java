package org.obvivex.instatextview.labelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.obvivex.instatextview.text.TextDrawer;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.instatextview.textview.ShowTextStickerView;

/**
 * The label style panel shown after a label's text is typed. Subclasses build their content in
 * initView, which the constructors call; the style pages work on getTextDrawer().
 */
public class ListLabelView extends FrameLayout {
    private TextDrawer textDrawer;

    public ListLabelView(Context context) {
        super(context);
        initView();
    }

    public ListLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void initView() {
    }

    /** The label being styled. */
    public TextDrawer getTextDrawer() {
        return textDrawer;
    }

    public void setTextDrawer(TextDrawer drawer) {
        this.textDrawer = drawer;
    }

    /** The label editor this panel belongs to; subclasses keep it for their Done. */
    public void setInstaTextView(InstaTextView view) {
    }

    public void setEditLabelView(EditLabelView view) {
    }

    public void setShowTextStickerView(ShowTextStickerView view) {
    }

    /** Hands a label back to its text entry. */
    public void editText(TextDrawer drawer) {
        setTextDrawer(drawer);
    }
}
