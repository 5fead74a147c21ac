package com.bramerel.suit.collage.widget.filters;

import org.obvivex.instafilter.resource.FilterRes;

/** A collage filter with its strength (mix) and the colour behind its name. */
public class AdjustableFilterRes extends FilterRes {
    private int txt_back_color;

    public int getTxt_back_color() {
        return txt_back_color;
    }

    public void setTxt_back_color(int color) {
        this.txt_back_color = color;
    }
}
