/*
 * Builds a ColorMatrixColorFilter that rotates hue. createHueFilter starts from an identity
 * ColorMatrix and post-concatenates the rotation that applyHueRotate computes from the clamped
 * angle.
 */
package gradient.ui;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public abstract class ColorFilterUtils {
    public static ColorFilter createHueFilter(float hueDegrees) {
        ColorMatrix colorMatrix = new ColorMatrix();
        applyHueRotate(colorMatrix, hueDegrees);
        return new ColorMatrixColorFilter(colorMatrix);
    }

    // Rotates the hue by the given degrees, clamped to [-180, 180], using luminance weights.
    public static void applyHueRotate(ColorMatrix matrix, float hueDegrees) {
        // The clamped degrees are scaled to [-1, 1] and then to radians. For example, 90 gives
        // 0.5, about 1.5708 rad, and 270 clamps to 180, giving pi.
        float clampedHue = clamp(hueDegrees, 180.0f) / 180.0f;
        float angleRad = clampedHue * 3.1415927f;
        // At zero rotation the input matrix is left untouched and nothing is concatenated.
        if (angleRad == 0.0f) {
            return;
        }
        double angle = angleRad;
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // The array is laid out in rows of five: red, green and blue output rows at 0, 5 and 10,
        // then the alpha row at 15, which passes alpha through via af[18]. At cos 1 and sin 0 the
        // rows reduce to identity, for example af[0] = 0.787 + 0.213 = 1 and af[1] = -0.715 +
        // 0.715 = 0.
        float[] af = new float[25];
        af[0] = 0.787f * cos + 0.213f + sin * -0.213f;
        float green = cos * -0.715f + 0.715f;
        af[1] = -0.715f * sin + green;
        float blue = -0.072f * cos + 0.072f;
        af[2] = sin * 0.928f + blue;
        af[3] = 0.0f;
        af[4] = 0.0f;
        float red = -0.213f * cos + 0.213f;
        af[5] = 0.143f * sin + red;
        af[6] = 0.28500003f * cos + 0.715f + 0.14f * sin;
        af[7] = blue + -0.283f * sin;
        af[8] = 0.0f;
        af[9] = 0.0f;
        af[10] = red + -0.787f * sin;
        af[11] = green + 0.715f * sin;
        af[12] = cos * 0.928f + 0.072f + sin * 0.072f;
        af[13] = 0.0f;
        af[14] = 0.0f;
        af[15] = 0.0f;
        af[16] = 0.0f;
        af[17] = 0.0f;
        af[18] = 1.0f;
        af[19] = 0.0f;
        af[20] = 0.0f;
        af[21] = 0.0f;
        af[22] = 0.0f;
        af[23] = 0.0f;
        af[24] = 1.0f;
        // postConcat applies the rotation after whatever the matrix already held.
        matrix.postConcat(new ColorMatrix(af));
    }

    /**
     * Clamps symmetrically to [-limit, limit] and expects a non-negative limit.
     */
    protected static float clamp(float value, float limit) {
        return Math.min(limit, Math.max(-limit, value));
    }
}
