/*
 * Holds the adjust screen's values in static fields, so one set is shared by every instance of the
 * screen and lasts between openings for as long as the process lives. Each save method overwrites
 * one field with no range check; the defaults put most sliders at the middle (50) and shadow,
 * highlight and hue at 0.
 */
package adjust;

import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

/**
 * The adjust screen's last slider positions (0..100) and the filter it confirmed, which the
 * editor that started it reads back.
 */
public class AdjustSettings {
    /**
     * Null until saveFilter is called; getSavedFilter returns whatever was stored last, null
     * included.
     */
    private static GPUImageFilter savedFilter;
    static int brightness = 50, contrast = 50, shadow = 0, highlight = 0, temperature = 50;
    static int red = 50, green = 50, blue = 50, hue = 0, sharpen = 50, saturation = 50;

    public static void saveFilter(GPUImageFilter filter) {
        savedFilter = filter;
    }

    public static GPUImageFilter getSavedFilter() {
        return savedFilter;
    }

    public static void saveBrightness(int progress) {
        brightness = progress;
    }

    public static void saveContrast(int progress) {
        contrast = progress;
    }

    public static void saveShadow(int progress) {
        shadow = progress;
    }

    public static void saveHighlight(int progress) {
        highlight = progress;
    }

    public static void saveTemperature(int progress) {
        temperature = progress;
    }

    public static void saveRed(int progress) {
        red = progress;
    }

    public static void saveGreen(int progress) {
        green = progress;
    }

    public static void saveBlue(int progress) {
        blue = progress;
    }

    public static void saveHue(int progress) {
        hue = progress;
    }

    public static void saveSharpen(int progress) {
        sharpen = progress;
    }

    public static void saveSaturation(int progress) {
        saturation = progress;
    }
}
