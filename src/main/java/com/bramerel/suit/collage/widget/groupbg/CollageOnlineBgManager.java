/*
 * Loads the list of online collage background groups from a network JSON cache and publishes it to
 * observers. getData runs on the calling thread. If the cached copy for bgNetUrl has expired, it
 * sends a request encrypted with publicKey; otherwise it parses the cached JSON at once. Both
 * paths, and the cache callbacks, call setChanged and notifyObservers. parseJson rebuilds the
 * shared resList, which getResList hands out as a copy, and bgNetUrl must be set before getData or
 * that call returns without doing anything.
 */
package com.bramerel.suit.collage.widget.groupbg;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.bramerel.pics.freecollagemodule.background.online.NetJsonCache;

import app.crypto.RsaEncryptor;
import app.sticker.JsonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Observers are notified with no argument, so they must call getResList to read the result.
 */
public class CollageOnlineBgManager extends Observable {
    private static CollageOnlineBgManager dataWrapper;
    private String assetResGroup1Path;
    private String assetResGroup2Path;
    private String bgNetUrl;
    private String publicKey = null;

    /**
     * Creates the single instance lazily, checking again inside the class lock so two threads
     * racing on the first call do not build two instances.
     */
    public static CollageOnlineBgManager getInstance() {
        if (dataWrapper == null) {
            synchronized (CollageOnlineBgManager.class) {
                if (dataWrapper == null) {
                    dataWrapper = new CollageOnlineBgManager();
                }
            }
        }
        return dataWrapper;
    }

    /**
     * Written only by parseJson, which clears and refills it whenever a parse finds a non-empty
     * item array.
     */
    List<CollageBGGroupRes> resList = new ArrayList<>();

    /**
     * Expects an object with an integer "status" and a string "data", and acts only on status 200.
     * Any exception, such as bad JSON, a wrong type or failed Base64, is swallowed, so resList
     * keeps whatever was added before the failure.
     */
    private void parseJson(String jsonResult, Context context) {
        if (TextUtils.isEmpty(jsonResult)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            int status = jsonObject.getInt("status");
            if (status == 200) {
                String response = jsonObject.getString("data");
                if (!TextUtils.isEmpty(response)) {
                    // The first five characters of "data" are dropped and the rest is
                    // Base64-decoded into a JSON array. The length check leaves at least one
                    // character: a 10-character string decodes characters 5 to 9.
                    if (response.length() >= 6) {
                        String jsonStr = response.substring(5);
                        String data64 = new String(Base64.decode(jsonStr.getBytes(), Base64.DEFAULT));
                        JSONArray itemJsonArray = new JSONArray(data64);
                        // An empty array leaves the previous list in place rather than clearing
                        // it.
                        if (itemJsonArray.length() > 0) {
                            resList.clear();
                            // Groups are flattened: every entry of each group's "conf" array
                            // becomes one item, in order, and the group objects themselves are not
                            // kept.
                            for (int i = 0; i < itemJsonArray.length(); i++) {
                                JSONObject jsonObject1 = (JSONObject) itemJsonArray.get(i);
                                JSONArray childArray = (JSONArray) jsonObject1.get("conf");

                                if (childArray == null || childArray.length() <= 0) {
                                    continue;
                                }

                                for (int j = 0; j < childArray.length(); j++) {
                                    CollageBGGroupRes frameRes = new CollageBGGroupRes();

                                    JSONObject gridLine = (JSONObject) childArray.get(j);
                                    frameRes.name = JsonUtils.getStringSafely(gridLine, "name");
                                    frameRes.uniqId = JsonUtils.getStringSafely(gridLine, "uniqid");
                                    frameRes.sort_num = JsonUtils.getIntSafely(gridLine, "sort_num");
                                    int hot = JsonUtils.getIntSafely(gridLine, "is_hot");
                                    // Any positive value sets the flag; zero leaves the default.
                                    if (hot > 0) {
                                        frameRes.isHot = true;
                                    }

                                    int newInt = JsonUtils.getIntSafely(gridLine, "is_new");
                                    if (newInt > 0) {
                                        frameRes.isNew = true;
                                    }
                                    // Every parsed entry is marked online with type 4.
                                    frameRes.type = 4;
                                    frameRes.isOnline = true;

                                    // optJSONObject yields null when "material" is absent or not
                                    // an object, which leaves icon, zip and size unset.
                                    JSONObject material = gridLine.optJSONObject("material");
                                    if (material != null) {
                                        frameRes.icon = JsonUtils.getStringSafely(material, "icon");
                                        frameRes.zip = JsonUtils.getStringSafely(material, "data_zip");
                                        frameRes.mIconWidth = JsonUtils.getIntSafely(material, "width");
                                        frameRes.mIconHeight = JsonUtils.getIntSafely(material, "height");
                                    }

                                    // Entries whose content already exists locally are marked
                                    // ready now; entries are added to the list either way.
                                    boolean contentExits = frameRes.isContentExits(context);
                                    if (contentExits) {
                                        frameRes.itemReady(context);
                                    }
                                    resList.add(frameRes);
                                }

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing when no URL is set. Although wrapped in a Runnable, the work runs directly on
     * the caller's thread through run().
     */
    public void getData(Context context) {
        if (TextUtils.isEmpty(bgNetUrl)) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                NetJsonCache netJsonCache = new NetJsonCache(context);
                netJsonCache.setNetCacheCallback(new NetJsonCache.NetCacheCallback() {
                    @Override
                    public void dataError() {
                        setChanged();
                        notifyObservers();
                    }

                    @Override
                    public void jsonDown(String result) {
                        // Marks the cached response fresh for 24 × 3,600,000 ms = 86,400,000 ms,
                        // one day, before parsing it.
                        netJsonCache.setNetApiMaxAge(context, bgNetUrl, 24 * 3600000L);
                        parseJson(result, context);
                        setChanged();
                        notifyObservers();
                    }
                });
                boolean expires = netJsonCache.isExpires(context, bgNetUrl);
                if (expires) {
                    try {
                        // Request body holds "statue", the app package name and a timestamp in
                        // whole seconds, for example 12,345 ms becoming 12.
                        JSONObject object = new JSONObject();
                        object.put("statue", 2);
                        object.put("package", context.getPackageName());
                        long systemTime = System.currentTimeMillis();
                        long result = systemTime / 1000;
                        object.put("ts", result);
                        String cryptBase64 = RsaEncryptor.encryptWithPublicKey(object.toString(), publicKey);
                        // The last argument is 1 when the cache reports a max age set for this
                        // URL, else 0.
                        boolean maxSet = netJsonCache.isMaxSet(context, bgNetUrl);
                        if (maxSet) {
                            netJsonCache.getJsonFromNet(context, bgNetUrl, cryptBase64, 1);
                        } else {
                            netJsonCache.getJsonFromNet(context, bgNetUrl, cryptBase64, 0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Observers are notified right after the request call returns, and again from
                    // jsonDown or dataError if a callback fires.
                    setChanged();
                    notifyObservers();
                } else {
                    // Not expired: parse the cached JSON. A null or empty result makes parseJson
                    // return with the list unchanged.
                    String json = netJsonCache.get(bgNetUrl);
                    parseJson(json, context);
                    setChanged();
                    notifyObservers();
                }
            }
        };
        run.run();
    }

    /**
     * Returns a new list each call; the entries themselves are shared with resList.
     */
    public List<CollageBGGroupRes> getResList() {
        return new ArrayList<>(resList);
    }

    public String getAssetResGroup1Path() {
        return this.assetResGroup1Path;
    }

    public String getAssetResGroup2Path() {
        return this.assetResGroup2Path;
    }

    public String getBgNetUrl() {
        return this.bgNetUrl;
    }

    public String getPublicKey() {
        return this.publicKey;
    }

    public void setAssetResGroup1Path(String assetResGroup1Path2) {
        this.assetResGroup1Path = assetResGroup1Path2;
    }

    public void setAssetResGroup2Path(String assetResGroup2Path2) {
        this.assetResGroup2Path = assetResGroup2Path2;
    }

    public void setBgNetUrl(String bgNetUrl2) {
        this.bgNetUrl = bgNetUrl2;
    }

    public void setPublicKey(String publicKey2) {
        this.publicKey = publicKey2;
    }
}
