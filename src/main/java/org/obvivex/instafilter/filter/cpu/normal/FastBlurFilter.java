package org.obvivex.instafilter.filter.cpu.normal;

import android.graphics.Bitmap;

/** Blur on the CPU: a horizontal and a vertical box pass of the given radius. */
public class FastBlurFilter {

    /** canReuseInBitmap: blur src itself when it is mutable, else a copy. */
    public static Bitmap blur(Bitmap src, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap && src.isMutable() ? src : src.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        boxPass(pix, tmp, w, h, 1, w, radius);
        boxPass(tmp, pix, h, w, w, 1, radius);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    // Averages each line of len pixels (step apart) over a sliding window; lines are stride apart.
    private static void boxPass(int[] in, int[] out, int len, int lines, int step, int stride, int r) {
        for (int line = 0; line < lines; line++) {
            int base = line * stride;
            long a = 0, red = 0, g = 0, b = 0;
            int n = 0;
            for (int k = 0; k <= Math.min(len - 1, r); k++) {
                int c = in[base + k * step];
                a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (int) (a / n) << 24 | (int) (red / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
                int add = i + r + 1, drop = i - r;
                if (add < len) {
                    int c = in[base + add * step];
                    a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
                }
                if (drop >= 0) {
                    int c = in[base + drop * step];
                    a -= c >>> 24; red -= (c >> 16) & 0xff; g -= (c >> 8) & 0xff; b -= c & 0xff; n--;
                }
            }
        }
    }
}
