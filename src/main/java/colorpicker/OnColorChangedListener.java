package colorpicker;

/** Told the colour a colour picker settled on. */
public interface OnColorChangedListener {
    void onColorChanged(int color);
}
