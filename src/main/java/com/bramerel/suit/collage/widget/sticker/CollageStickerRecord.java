/*
 * Keeps a static count of sticker tags placed in the current collage. Adding a tagged sticker
 * increments its count and removing one decrements it. On save, each tag still in use is reported
 * as one analytics event and the tally is then reset. All state is one static HashMap shared by
 * every caller.
 */
package com.bramerel.suit.collage.widget.sticker;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import analytics.AnalyticsAgent;

public class CollageStickerRecord {
    private static final String STICKER_PREFIX = "Sticker_Points";

    /**
     * Maps each tag to the number of placed stickers carrying it. An entry is removed when its
     * count reaches zero, so any stored value is positive.
     */
    private static final Map<String, Integer> stickerMap = new HashMap<>();

    public static void clearStickerMap() {
        try {
            stickerMap.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void recordSticker(String tag) {
        try {
            // Null or empty tags are ignored. A tag seen for the first time starts from 0 and is
            // stored as 1.
            if (!TextUtils.isEmpty(tag)) {
                Integer i = stickerMap.get(tag);
                if (i == null) {
                    i = 0;
                }
                i++;
                stickerMap.put(tag, i);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void removeSticker(String tag) {
        try {
            if (!TextUtils.isEmpty(tag)) {
                Integer i = stickerMap.get(tag);

                // A tag that was never recorded is left alone, so counts never go negative. A
                // count of 3 becomes 2, and a count of 1 removes the entry.
                if (i != null) {
                    i--;
                    if (i > 0) {
                        stickerMap.put(tag, i);
                    } else {
                        stickerMap.remove(tag);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void stickerSaveOp(Context context) {
        try {
            if (stickerMap.size()>0){
                Set<String> keySet = stickerMap.keySet();
                // Logs one "Save" event per distinct tag, not per sticker: a tag placed three
                // times logs a single event.
                for (String key : keySet) {
                    if (!TextUtils.isEmpty(key)){
                        Integer s=stickerMap.get(key);
                        if (s!=null&&s>0){
                            Map<String, String> map = new HashMap<>();
                            map.put("Save", key);
                            AnalyticsAgent.logEvent(STICKER_PREFIX,  map);
                        }
                    }
                }
                // The clear runs after the loop rather than inside it, so the key set is not
                // modified while it is being iterated.
                clearStickerMap();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live map itself, so any change a caller makes alters the tally.
     */
    public static Map<String, Integer> getStickerMap() {
        return stickerMap;
    }
}
