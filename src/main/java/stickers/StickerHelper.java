package stickers;

import android.content.Context;

import com.miribex.sticker.StickerManager;

/** Makes sure the sticker data the editor's sticker layer reads is loaded. */
public class StickerHelper {
    public static void init(Context context) {
        StickerManager.getInstance(context);
    }
}
