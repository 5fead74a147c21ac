package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String preferences, one SharedPreferences file per fileName. Every PrefUtil name in the app
 * (prefs.PrefUtil, app.prefs.PrefUtil, te.PrefUtil, utils.PrefUtil,
 * sys.lib.common.preference.PreferenceUtil) reads and writes through this class, so a value put
 * under one name is read under another. A missing key reads as null.
 */
public class PrefUtil {

    private static SharedPreferences prefs(Context context, String fileName) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static String get(Context context, String fileName, String key) {
        return prefs(context, fileName).getString(key, null);
    }

    public static void put(Context context, String fileName, String key, String value) {
        prefs(context, fileName).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String fileName, String key) {
        return get(context, fileName, key);
    }

    public static void putString(Context context, String fileName, String key, String value) {
        put(context, fileName, key, value);
    }

    public static void saveString(Context context, String fileName, String key, String value) {
        put(context, fileName, key, value);
    }

    public static String getValue(Context context, String fileName, String key) {
        return get(context, fileName, key);
    }

    public static void putValue(Context context, String fileName, String key, String value) {
        put(context, fileName, key, value);
    }
}
