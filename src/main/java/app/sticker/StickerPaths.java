/*
 * Both methods build the same sticker root path under the app-specific external files directory.
 */
package app.sticker;

import android.content.Context;

public abstract class StickerPaths {
    public static String getStickerDirectory(Context context) {
        // getExternalFilesDir can return null when shared storage is unavailable, and this call
        // then throws.
        String mainDirPath = context.getExternalFilesDir(null).getAbsolutePath();
        return mainDirPath + "/gs_Material/gs_Stickers";
    }

    /**
     * 获取贴纸根目录
     */
    public static String getStickerDir(Context context) {
        return context.getExternalFilesDir(null).getAbsolutePath() + "/gs_Material/gs_Stickers";
    }
}
