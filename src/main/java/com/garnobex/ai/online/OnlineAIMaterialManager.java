package com.garnobex.ai.online;

import android.content.Context;

import com.bramerel.pics.freecollagemodule.background.online.NetMaterialList;

import java.util.List;
import java.util.Observable;

import org.json.JSONObject;

/**
 * The AI box's effect list from aiNetUrl, kept for a day. The AI effects have no local group: with
 * no server and no cached list the list is empty. Observers are told after each load.
 */
public class OnlineAIMaterialManager extends Observable {
    private static OnlineAIMaterialManager instance;
    private final NetMaterialList materialList;
    private String aiNetUrl;
    private String publicKey;

    private OnlineAIMaterialManager(Context context) {
        materialList = new NetMaterialList(context, 24 * 3600000L);
    }

    public static synchronized OnlineAIMaterialManager getInstance(Context context) {
        if (instance == null) {
            instance = new OnlineAIMaterialManager(context);
        }
        return instance;
    }

    public void getData() {
        materialList.load(aiNetUrl, publicKey, null, new Runnable() {
            @Override
            public void run() {
                setChanged();
                notifyObservers();
            }
        });
    }

    /** Each effect as the server lists it (name, group_name, ai_type, ai_url, icon ...). */
    public List<JSONObject> getAIList() {
        return materialList.getItems();
    }

    public void setAiNetUrl(String aiNetUrl) {
        this.aiNetUrl = aiNetUrl;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
