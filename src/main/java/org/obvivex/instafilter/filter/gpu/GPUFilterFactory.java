/*
 * Turns a GPUFilterType into a GPU filter: each listed type becomes a new filter group built by
 * look from seven values (saturation, contrast, brightness, red, green and blue factors, and
 * whether a vignette is added), while a null or unlisted type gets a GPUImageNoFilter.
 * createLutFilter is a separate path that wraps a colour lookup picture supplied by the caller.
 * Every call builds new filter objects, which matters because AsyncGPUFilter23.filterBitmap
 * destroys the filter it was given once it has drawn.
 */
package org.obvivex.instafilter.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;

import org.obvivex.instafilter.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.obvivex.instafilter.filter.gpu.adjust.GPUImageContrastFilter;
import org.obvivex.instafilter.filter.gpu.adjust.GPUImageRGBFilter;
import org.obvivex.instafilter.filter.gpu.adjust.GPUImageSaturationFilter;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilterGroup;
import org.obvivex.instafilter.filter.gpu.normal.GPUImageNoFilter;
import org.obvivex.instafilter.filter.gpu.vignette.GPUImageVignetteFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

/** Builds the filter of each GPUFilterType from GPUImage's colour filters. */
public class GPUFilterFactory {

    /**
     * The looks differ only in the arguments to look, so a new type needs one case row in the same
     * column order as the header comment.
     */
    public static GPUImageFilter createFilterForType(Context context, GPUFilterType type) {
        // A switch on a null enum throws NullPointerException, so null is turned into the no-op
        // filter before the switch.
        if (type == null) {
            return new GPUImageNoFilter();
        }
        switch (type) {
            //                         saturation contrast brightness red  green blue  vignette
            case SCENE_F_DARKEN: return look(1.0f, 1.1f, -0.12f, 1.0f, 1.0f, 1.0f, false);
            // Worked example: CLOUDY passes red 1.06 and blue 0.92 with green 1.0, so after the
            // RGB stage blue is weighted about 0.92 / 1.06 ≈ 0.87 of red, alongside saturation 1.1
            // and brightness +0.04.
            case SCENE_F_CLOUDY: return look(1.1f, 1.05f, 0.04f, 1.06f, 1.0f, 0.92f, false);
            case SCENE_F_BACKLIT: return look(1.05f, 0.85f, 0.12f, 1.0f, 1.0f, 1.0f, false);
            case SCENE_F_FLASH: return look(0.95f, 0.9f, 0.08f, 1.0f, 1.0f, 1.04f, false);
            case SCENE_F_LANDSCAPE: return look(1.3f, 1.1f, 0.0f, 0.98f, 1.04f, 1.02f, false);
            case SCENE_F_NIGHT: return look(0.9f, 1.2f, 0.1f, 0.95f, 0.98f, 1.08f, false);
            case SCENE_F_SUNSET: return look(1.2f, 1.05f, 0.0f, 1.12f, 0.98f, 0.85f, false);
            case SCENE_F_FOOD: return look(1.25f, 1.05f, 0.03f, 1.05f, 1.02f, 0.95f, false);
            case SCENE_F_SANDSNOW: return look(1.05f, 1.1f, -0.05f, 1.0f, 1.0f, 1.05f, false);
            case SCENE_F_FLUORESCENT: return look(1.0f, 1.0f, 0.0f, 1.04f, 0.94f, 1.02f, false);
            // Rows with true as the last argument get a fifth stage, a vignette, after the colour
            // stages; FILM_LUST is the first such row.
            case FILM_LUST: return look(1.2f, 1.15f, 0.0f, 1.1f, 0.95f, 0.95f, true);
            case FILM_CP_12: return look(0.85f, 1.1f, 0.02f, 1.0f, 1.05f, 1.1f, false);
            case BRANNAN: return look(0.8f, 1.3f, 0.0f, 1.08f, 1.04f, 0.9f, true);
            case WALDEN: return look(0.9f, 0.95f, 0.08f, 1.05f, 1.05f, 0.85f, false);
            case HEFE: return look(1.3f, 1.25f, 0.0f, 1.08f, 1.0f, 0.9f, true);
            case KELVIN: return look(1.15f, 1.1f, 0.02f, 1.2f, 1.0f, 0.8f, false);
            case FILM_16: return look(0.75f, 1.05f, 0.03f, 1.02f, 1.0f, 0.95f, false);
            case FILM_3: return look(0.9f, 1.2f, -0.02f, 0.95f, 1.02f, 1.05f, true);
            case FILM_CARINA: return look(1.1f, 1.0f, 0.05f, 1.06f, 0.98f, 1.0f, false);
            case FILM_COOL_BREEZE: return look(0.95f, 1.0f, 0.04f, 0.9f, 1.0f, 1.12f, false);
            case FILM_FREE_SPIRIT: return look(1.15f, 0.95f, 0.06f, 1.04f, 1.04f, 0.96f, false);
            case FILM_PAPRIKA: return look(1.2f, 1.1f, 0.0f, 1.15f, 0.92f, 0.9f, false);
            case GINGHAM: return look(0.8f, 0.85f, 0.06f, 1.02f, 1.02f, 1.0f, false);
            case CHARMES: return look(1.1f, 1.05f, 0.0f, 1.1f, 0.95f, 1.0f, false);
            // WILLOW's saturation of 0.05 sits close to the 0.0 of INKWELL and BWRetro; those two
            // keep red, green and blue all at 1.0, so they differ only in contrast, brightness and
            // the vignette flag.
            case WILLOW: return look(0.05f, 0.95f, 0.04f, 1.02f, 1.0f, 0.98f, false);
            case ASHBY: return look(0.9f, 1.1f, 0.05f, 1.08f, 1.0f, 0.92f, false);
            case BWRetro: return look(0.0f, 1.25f, -0.03f, 1.0f, 1.0f, 1.0f, true);
            case CLARENDON: return look(1.35f, 1.2f, 0.0f, 0.98f, 1.02f, 1.06f, false);
            case INKWELL: return look(0.0f, 1.1f, 0.0f, 1.0f, 1.0f, 1.0f, false);
            case DOGPATCH: return look(0.85f, 1.35f, 0.0f, 1.0f, 1.0f, 0.96f, false);
            case FOOD_ADJUST_TONE_COOL_SHADOWS: return look(1.05f, 1.05f, 0.0f, 0.96f, 1.0f, 1.08f, false);
            case FOOD_BRIGHTEN_MIDTONES: return look(1.05f, 0.95f, 0.1f, 1.0f, 1.0f, 1.0f, false);
            case FOOD_CONTRAST_HIGH_KEY: return look(1.0f, 1.3f, 0.08f, 1.0f, 1.0f, 1.0f, false);
            case FOOD_DETAILS_PAINT_IN_SATURATION: return look(1.45f, 1.1f, 0.0f, 1.0f, 1.0f, 1.0f, false);
            case FOOD_FIRST_CLASS: return look(1.15f, 1.1f, 0.04f, 1.06f, 1.02f, 0.94f, false);
            case FOOD_ORTON: return look(1.2f, 0.9f, 0.1f, 1.04f, 1.02f, 1.0f, true);
            case FOOD_RESTORE_COLOR: return look(1.3f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f, false);
            case Y1970: return look(0.7f, 0.9f, 0.05f, 1.15f, 1.0f, 0.75f, true);
            case Y1977: return look(1.1f, 1.0f, 0.08f, 1.12f, 0.98f, 0.95f, false);
            // LOFI keeps all three channel factors at 1.0 and only raises saturation and contrast
            // to 1.4 each, plus the vignette.
            case LOFI: return look(1.4f, 1.4f, 0.0f, 1.0f, 1.0f, 1.0f, true);
            case XPRO2: return look(1.2f, 1.3f, 0.0f, 1.05f, 1.05f, 0.85f, true);
            case EARLYBIRD: return look(0.8f, 1.05f, 0.04f, 1.15f, 1.02f, 0.82f, true);
            case SUTRO: return look(0.7f, 1.2f, -0.08f, 1.05f, 0.95f, 1.0f, true);
            case LOMO1: return look(1.2f, 1.3f, 0.0f, 1.0f, 1.05f, 0.95f, true);
            case LOMO3: return look(1.1f, 1.25f, -0.03f, 0.95f, 1.0f, 1.1f, true);
            case LOMO5: return look(1.3f, 1.2f, 0.0f, 1.1f, 1.0f, 0.9f, true);
            case LOMO6: return look(0.9f, 1.35f, -0.05f, 1.0f, 0.98f, 1.05f, true);
            case LOMO11: return look(1.15f, 1.15f, 0.03f, 1.08f, 1.08f, 0.9f, true);
            case LOMO27: return look(0.6f, 1.3f, 0.0f, 1.05f, 1.0f, 0.95f, true);
            // Any type without a row here falls back to GPUImageNoFilter instead of throwing.
            default: return new GPUImageNoFilter();
        }
    }

    /** A colour lookup (LUT image) filter; the LUT picture is the type's look. */
    public static GPUImageFilter createLutFilter(Context context, GPUFilterType type, Bitmap lut) {
        // The colour mapping comes wholly from lut; nothing in this method draws on the table of
        // numbers used by createFilterForType.
        GPUImageLookupFilter lookup = new GPUImageLookupFilter();
        lookup.setBitmap(lut);
        // Wrapped in the project's GPUImageFilter so this result has the same return type as
        // createFilterForType and can be handed to AsyncGPUFilter23.
        return new GPUImageFilter(lookup);
    }

    private static GPUImageFilter look(float saturation, float contrast, float brightness,
            float red, float green, float blue, boolean vignette) {
        // Stages are added in a fixed order: saturation, then contrast, brightness and the channel
        // factors, with the vignette last when asked for.
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(new GPUImageSaturationFilter(saturation));
        group.addFilter(new GPUImageContrastFilter(contrast));
        group.addFilter(new GPUImageBrightnessFilter(brightness));
        group.addFilter(new GPUImageRGBFilter(red, green, blue));
        // Only the vignette is optional, so a group holds four filters, or five for rows that pass
        // true.
        if (vignette) {
            group.addFilter(new GPUImageVignetteFilter());
        }
        return group;
    }
}
