package org.obvivex.sysresource.resource;

/** A plain colour, given as a colour resource id or as a value. */
public class WBColorRes extends WBRes {

    private int colorResId;
    private int colorValue;
    private boolean hasValue;

    public void setColorResId(int colorResId) {
        this.colorResId = colorResId;
        this.hasValue = false;
    }

    public int getColorResId() {
        return colorResId;
    }

    public void setColorValue(int colorValue) {
        this.colorValue = colorValue;
        this.hasValue = true;
    }

    /** The colour value: the one set, else the resource's colour. */
    public int getColorValue() {
        if (!hasValue && colorResId != 0 && getResources() != null) {
            return getResources().getColor(colorResId);
        }
        return colorValue;
    }

    public int getColor() {
        return getColorValue();
    }
}
