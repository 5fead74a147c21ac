package org.obvivex.systext.data;

import android.content.Context;

import com.bramerel.pics.freecollagemodule.background.online.NetMaterialList;

import java.util.List;
import java.util.Observable;

import org.json.JSONObject;

/**
 * The text editor's typefaces: the online font list from typefaceNetUrl (kept for a day) or, when
 * that can't be had, the local list in assetsLocalJsonPath. Observers are told after each load.
 */
public class TypefaceDataManager extends Observable {
    private static TypefaceDataManager instance;
    private final NetMaterialList materialList;
    private String assetsLocalJsonPath;
    private String typefaceNetUrl;
    private String publicKey;

    private TypefaceDataManager(Context context) {
        materialList = new NetMaterialList(context, 24 * 3600000L);
    }

    public static synchronized TypefaceDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new TypefaceDataManager(context);
        }
        return instance;
    }

    public void getData() {
        materialList.load(typefaceNetUrl, publicKey, assetsLocalJsonPath, new Runnable() {
            @Override
            public void run() {
                setChanged();
                notifyObservers();
            }
        });
    }

    /** Each font: "name" and, for the local ones, the system family in "typeface". */
    public List<JSONObject> getTypefaceList() {
        return materialList.getItems();
    }

    public void setAssetsLocalJsonPath(String assetsLocalJsonPath) {
        this.assetsLocalJsonPath = assetsLocalJsonPath;
    }

    public void setTypefaceNetUrl(String typefaceNetUrl) {
        this.typefaceNetUrl = typefaceNetUrl;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
