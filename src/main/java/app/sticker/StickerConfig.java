/*
 * Keeps process-wide sticker settings in static fields. Host, key and channel are written through
 * setters and read back through getters, while user id and version have no setter in this class
 * and keep their initial empty string and zero. updateStickerList passes a category list to the
 * StickerManager instance for the given context.
 */
package app.sticker;

import android.content.Context;

import com.miribex.sticker.StickerManager;

import java.util.List;

public abstract class StickerConfig {

    private static int version = 0;

    private static String apiHost = "";
    private static String apiKey = "";
    private static String userId = "";
    private static String channel = "";

    public static String getApiHost() {
        return apiHost;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static String getChannel() {
        return channel;
    }

    public static int getVersion() {
        return version;
    }

    /**
     * The raw List is handed over as is, so its element type must be whatever StickerManager's
     * setStickerCategories expects.
     */
    public static void updateStickerList(Context context, List stickerCategories) {
        StickerManager.getInstance(context).setStickerCategories(stickerCategories);
    }

    public static void setApiHost(String apiHost) {
        StickerConfig.apiHost = apiHost;
    }

    public static void setApiKey(String apiKey) {
        StickerConfig.apiKey = apiKey;
    }

    public static void setChannel(String channel) {
        StickerConfig.channel = channel;
    }
}
