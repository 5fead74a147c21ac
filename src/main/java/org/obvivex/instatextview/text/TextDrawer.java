package org.obvivex.instatextview.text;

import android.content.Context;

/**
 * The label editor's text: the text sticker's TextDrawer, plus the paint flags a label starts
 * with (setTextStyle(33) = anti-aliased, fake bold).
 */
public class TextDrawer extends org.obvivex.systext.draw.TextDrawer {
    public TextDrawer(Context context, String text) {
        super(context, text);
    }

    /** Paint flags of the text, e.g. Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG. */
    public void setTextStyle(int paintFlags) {
        getPaint().setFlags(paintFlags);
        updateData();
    }
}
