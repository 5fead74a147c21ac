package app.material;

/**
 * Only provides the fixed app name as a static string.
 */
public abstract class AppConfig {

    public static String getAppName() {
        return "PhotoCollageMaker";
    }
}
