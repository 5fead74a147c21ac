package org.obvivex.syslayerselector.color;

import android.graphics.Color;

/**
 * The colour picker's palette: white, greys and black, then the hue circle in steps of 15 degrees
 * at three lightnesses.
 */
public class ColorPalette {
    private static final int[] COLORS = build();
    public static final int colorCount = COLORS.length;

    private static int[] build() {
        int greys = 6;
        int[] colors = new int[greys + 24 * 3];
        for (int i = 0; i < greys; i++) {
            int v = 255 - i * 51;
            colors[i] = Color.rgb(v, v, v);
        }
        float[][] sv = {{0.45f, 1f}, {1f, 1f}, {1f, 0.6f}};
        int k = greys;
        for (float[] s : sv) {
            for (int h = 0; h < 24; h++) {
                colors[k++] = Color.HSVToColor(new float[]{h * 15f, s[0], s[1]});
            }
        }
        return colors;
    }

    public static int getColor(int index) {
        return COLORS[((index % colorCount) + colorCount) % colorCount];
    }
}
