package com.bramerel.pics.freecollagemodule.background.online;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

import app.crypto.RsaEncryptor;

/**
 * The list fetch that the online-material managers share, in the way CollageOnlineBgManager and
 * OnlineFrameManager do it: post the RSA-encrypted {statue, package, ts} as "data" through
 * NetJsonCache, keep the answer for maxAge, and read "data" (5 characters, then Base64 of the group
 * array, each group's "conf" holding the items). When neither the server nor the cache has a list,
 * the items come from a local json array in the assets.
 */
public class NetMaterialList {
    private final Context mContext;
    private final long maxAge;
    private final List<JSONObject> items = new ArrayList<>();
    private boolean local;

    public NetMaterialList(Context context, long maxAge) {
        mContext = context.getApplicationContext();
        this.maxAge = maxAge;
    }

    /** Loads the items, then runs done (on the caller's thread or OkHttp's). */
    public void load(final String url, String publicKey, final String localJsonPath, final Runnable done) {
        final NetJsonCache cache = new NetJsonCache(mContext);
        cache.setNetCacheCallback(new NetJsonCache.NetCacheCallback() {
            @Override
            public void jsonDown(String json) {
                cache.setNetApiMaxAge(mContext, url, maxAge);
                finish(json, localJsonPath, done);
            }

            @Override
            public void dataError() {
                finish(null, localJsonPath, done);
            }
        });
        if (TextUtils.isEmpty(url)) {
            finish(null, localJsonPath, done);
        } else if (!cache.isExpires(mContext, url)) {
            finish(cache.get(url), localJsonPath, done);
        } else {
            try {
                JSONObject object = new JSONObject();
                object.put("statue", 2);
                object.put("package", mContext.getPackageName());
                object.put("ts", System.currentTimeMillis() / 1000);
                String data = RsaEncryptor.encryptWithPublicKey(object.toString(), publicKey);
                cache.getJsonFromNet(mContext, url, data, cache.isMaxSet(mContext, url) ? 1 : 0);
            } catch (Exception e) {
                e.printStackTrace();
                finish(null, localJsonPath, done);
            }
        }
    }

    private void finish(String json, String localJsonPath, Runnable done) {
        synchronized (items) {
            List<JSONObject> online = parse(json);
            items.clear();
            local = online.isEmpty();
            items.addAll(local ? readLocal(localJsonPath) : online);
        }
        if (done != null) {
            done.run();
        }
    }

    private static List<JSONObject> parse(String json) {
        List<JSONObject> list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            String data = object.getString("data");
            if (object.getInt("status") == 200 && data.length() >= 6) {
                JSONArray groups = new JSONArray(new String(Base64.decode(data.substring(5), Base64.DEFAULT)));
                for (int i = 0; i < groups.length(); i++) {
                    JSONArray conf = groups.getJSONObject(i).getJSONArray("conf");
                    for (int j = 0; j < conf.length(); j++) {
                        list.add(conf.getJSONObject(j));
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    private List<JSONObject> readLocal(String path) {
        List<JSONObject> list = new ArrayList<>();
        if (TextUtils.isEmpty(path)) {
            return list;
        }
        try (InputStream in = mContext.getAssets().open(path)) {
            JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getJSONObject(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<JSONObject> getItems() {
        synchronized (items) {
            return new ArrayList<>(items);
        }
    }

    /** True when the items came from the local json. */
    public boolean isLocal() {
        return local;
    }
}
