package org.obvivex.systext.font;

import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

/**
 * The typefaces the editor loaded at start, shown by the text editor's font list.
 */
public class FontList {
    private static List<Typeface> tfList = new ArrayList<>();

    public static void setTfList(List<Typeface> list) {
        tfList = list == null ? new ArrayList<Typeface>() : list;
    }

    public static List<Typeface> getTfList() {
        return tfList;
    }
}
