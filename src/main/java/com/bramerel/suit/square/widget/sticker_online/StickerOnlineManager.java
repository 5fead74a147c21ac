package com.bramerel.suit.square.widget.sticker_online;

import android.content.Context;

import com.bramerel.pics.freecollagemodule.background.online.NetMaterialList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The square editor's sticker groups: the online list from apiUrl (kept for 12 hours, as the sticker
 * catalogue is) or, when that can't be had, the groups found in the assets folder assetsPath
 * (one sub-folder each, e.g. sticker/fun; sticker/group holds their icons).
 */
public class StickerOnlineManager {
    private static StickerOnlineManager instance;
    private final Context mContext;
    private final NetMaterialList materialList;
    private String apiUrl;
    private String publicKey;
    private String assetsPath;

    private StickerOnlineManager(Context context) {
        mContext = context.getApplicationContext();
        materialList = new NetMaterialList(context, 12 * 3600000L);
    }

    public static synchronized StickerOnlineManager getInstance(Context context) {
        if (instance == null) {
            instance = new StickerOnlineManager(context);
        }
        return instance;
    }

    public void init(Context context) {
        materialList.load(apiUrl, publicKey, null, null);
    }

    /** The online groups as listed by the server, or, without them, the local groups' folder names. */
    public List getStickers() {
        List stickers = new ArrayList(materialList.getItems());
        if (stickers.isEmpty() && assetsPath != null) {
            try {
                for (String entry : mContext.getAssets().list(assetsPath)) {
                    // some asset managers list nested paths ("fun/1.png"): the group is the first part
                    String group = entry.split("/")[0];
                    if (!stickers.contains(group) && !"group".equals(group)
                            && mContext.getAssets().list(assetsPath + "/" + group).length > 0) {
                        stickers.add(group);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return stickers;
    }

    public void destroy() {
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setAssetsPath(String assetsPath) {
        this.assetsPath = assetsPath;
    }
}
