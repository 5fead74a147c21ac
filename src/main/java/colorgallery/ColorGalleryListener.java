package colorgallery;

/**
 * Told the colour picked in a ColorGalleryView.
 */
public interface ColorGalleryListener {
    void onColorChanged(int color);
}
