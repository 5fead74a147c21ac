package org.obvivex.systext.adapters;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Plain colour swatches; a tap hands on the colour and its position.
 */
public class SolidColorAdapter extends ColorSwatchAdapter<Integer> {
    public SolidColorAdapter(List<Integer> colors) {
        super(colors);
    }

    @Override
    protected Drawable swatch(Integer color) {
        return new ColorDrawable(color);
    }
}
