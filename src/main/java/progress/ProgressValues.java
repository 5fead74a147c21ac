package progress;

/**
 * Slider progress (0..100) to GPUImage filter values. Sliders that start at 50 are neutral there;
 * highlight, shadow and hue start at 0, which is their neutral value.
 */
public class ProgressValues {

    public static float toBrightness(int progress) {
        return (progress - 50) / 100f;          // -0.5 .. 0.5, 0 neutral
    }

    public static float toContrast(int progress) {
        return 0.5f + progress / 100f;          // 0.5 .. 1.5, 1 neutral
    }

    public static float toShadow(int progress) {
        return progress / 100f;                 // 0 .. 1, 0 neutral
    }

    public static float toHighlight(int progress) {
        return 1f - progress / 100f;            // 1 .. 0, 1 neutral
    }

    public static float toTemperature(int progress) {
        return 4000f + progress * 20f;          // 4000 .. 6000 K, 5000 neutral
    }

    public static float toRed(int progress) {
        return progress / 50f;                  // 0 .. 2, 1 neutral
    }

    public static float toGreen(int progress) {
        return progress / 50f;
    }

    public static float toBlue(int progress) {
        return progress / 50f;
    }

    public static float toHue(int progress) {
        return progress * 3.6f;                 // degrees
    }

    public static float toSharpness(int progress) {
        return (progress - 50) / 25f;           // -2 .. 2, 0 neutral
    }

    public static float toSaturation(int progress) {
        return progress / 50f;                  // 0 .. 2, 1 neutral
    }
}
