package sticker;

import android.content.Context;

import util.PrefUtil;

/** Counts the pictures shared from the square editor, kept in the app's preferences ("sticker_usage"/"record_count"). */
public class StickerUsage {
    public static void record(Context context) {
        String value = PrefUtil.getString(context, "sticker_usage", "record_count");
        int count = 0;
        try {
            count = Integer.parseInt(value);
        } catch (NumberFormatException e) {
        }
        PrefUtil.putString(context, "sticker_usage", "record_count", String.valueOf(count + 1));
    }
}
