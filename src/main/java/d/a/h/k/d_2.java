package d.a.h.k;

import android.content.Context;

import util.PrefUtil;

/** Preference reads (a) and writes (b) under the obfuscated name, through util.PrefUtil's store. */
public class d_2 {
    public static String a(Context context, String fileName, String key) {
        return PrefUtil.get(context, fileName, key);
    }

    public static void b(Context context, String fileName, String key, String value) {
        PrefUtil.put(context, fileName, key, value);
    }
}
