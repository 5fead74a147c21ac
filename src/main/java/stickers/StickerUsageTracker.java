package stickers;

import java.util.HashMap;
import java.util.Map;

/** Counts the picture stickers in use, by key. */
public class StickerUsageTracker {
    private static final Map<String, Integer> inUse = new HashMap<>();

    public static synchronized void onStickerAdded(String key) {
        if (key == null) {
            return;
        }
        Integer n = inUse.get(key);
        inUse.put(key, n == null ? 1 : n + 1);
    }

    public static synchronized void onStickerRemoved(String key) {
        Integer n = inUse.get(key);
        if (n == null) {
            return;
        }
        if (n <= 1) {
            inUse.remove(key);
        } else {
            inUse.put(key, n - 1);
        }
    }

    public static synchronized int getUseCount(String key) {
        Integer n = inUse.get(key);
        return n == null ? 0 : n;
    }
}
