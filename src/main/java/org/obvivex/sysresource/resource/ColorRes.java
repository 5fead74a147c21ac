package org.obvivex.sysresource.resource;

/** A colour given by its value. */
public class ColorRes extends WBColorRes {

    public void setColor(int color) {
        setColorValue(color);
    }
}
