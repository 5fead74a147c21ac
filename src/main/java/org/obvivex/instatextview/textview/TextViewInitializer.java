package org.obvivex.instatextview.textview;

import android.content.Context;
import android.graphics.Typeface;

import org.obvivex.systext.font.FontManager;

import java.util.LinkedList;
import java.util.List;

/** Hands the text views the typefaces of the app's fonts that load, before text is edited. */
public class TextViewInitializer {

    public static void init(Context context) {
        List<Typeface> list = new LinkedList<Typeface>();
        FontManager fontManager = new FontManager(context);
        for (int i = 0; i < fontManager.getCount(); i++) {
            Typeface typeface = fontManager.getRes(i).getFontTypeface(context);
            if (typeface != null) {
                list.add(typeface);
            }
        }
        InstaTextView.setTfList(list);
    }
}
