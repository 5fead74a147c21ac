/*
 * Fetches JSON over HTTP POST and keeps the last good response for each URL in a 50 MB on-disk LRU
 * cache, keyed by the MD5 hex of the URL. getJsonFromNet posts the request. It stores a response
 * whose "status" is 200 through put or update, depending on type, and hands it to the registered
 * NetCacheCallback. On a failed request it falls back to the cached copy, and otherwise reports
 * dataError. Expiry is tracked separately in SharedPreferences: setNetApiMaxAge records a start
 * time and max age per URL, which isExpires and isMaxSet read back. If the cache fails to open,
 * every disk operation does nothing and get returns null.
 */
package com.bramerel.pics.freecollagemodule.background.online;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import com.jakewharton.disklrucache.DiskLruCache;

import okhttp3.Call;

import util.NetworkUtil;

import org.json.JSONObject;

public class NetJsonCache {
    private DiskLruCache cache;
    /**
     * The library discards existing entries when this version differs from the one recorded in the
     * cache journal, so changing it invalidates all stored JSON.
     */
    private static final int VERSION = 202201;
    /**
     * Each entry holds exactly one value, always read and written at index 0.
     */
    private static final int VALUE_COUNT = 1;
    private static final String SP_NET_API_MAX_AGE = "net_api_max_age";
    /**
     * Receives the results of getJsonFromNet; while null, responses and errors are dropped
     * silently.
     */
    NetCacheCallback cutCacheCallback;

    public NetJsonCache(Context context) {
        try {
            // Entries live under files/json/ with a 52,428,800-byte limit, past which least
            // recently used entries are evicted; on IOException the cache field stays null.
            this.cache = DiskLruCache.open(new File(context.getFilesDir().getAbsolutePath() + "/json/"), VERSION, VALUE_COUNT, 50 * 1024 * 1024L);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();

        for(int i = 0; i < bytes.length; ++i) {
            // Masking with 255 turns the signed byte into 0 to 255, so -1 gives "ff" rather than
            // "ffffffff".
            String hex = Integer.toHexString(bytes[i] & 255);
            // Single-digit values are padded, so 10 gives "0a"; each byte yields two characters,
            // making an MD5 key 32 characters long.
            if (hex.length() == 1) {
                sb.append('0');
            }

            sb.append(hex);
        }

        return sb.toString();
    }

    private void onLineDataError(Context context, final String url) {
        if (this.cutCacheCallback != null) {
            this.cutCacheCallback.dataError();
        }

    }

    public void close() {
        if (this.cache != null) {
            try {
                // Once closed, the DiskLruCache instance rejects further reads and writes, so call
                // this only when done with the cache.
                this.cache.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public void delete() {
        if (this.cache != null) {
            try {
                // Deleting closes the cache and removes every file in its directory.
                this.cache.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public String get(String url) {
        if (this.cache != null) {
            try {
                String key = this.key(url);
                DiskLruCache.Snapshot value = this.cache.get(key);
                if (value != null) {
                    // The value is read through an editor opened on the snapshot, and committing
                    // without writing keeps the stored value. If another edit on the key is open,
                    // edit returns null, and the resulting exception makes this method return
                    // null.
                    DiskLruCache.Editor editor = value.edit();
                    value.close();
                    String temp = editor.getString(0);
                    editor.commit();
                    this.cache.flush();
                    return temp;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public void getJsonFromNet(final Context context, final String url, String method, final int type) {
        try {
            if (!NetworkUtil.isNetworkConnected(context)) {
                this.onLineDataError(context, url);
                return;
            }

            Map<String, String> params = new HashMap<>();
            params.put("data",method);
            // The method name travels as the single form field "data"; results arrive only through
            // the callback, never as a return value.
            OkHttp3Utils.postAsync(url, params, new OkHttp3Utils.ResponseCallback() {

                @Override
                public void onFailure(Call call, Exception e) {
                    try {
                        // fall back to the cached response when the request fails
                        String text = get(url);
                        if (TextUtils.isEmpty(text)) {
                            onLineDataError(context, url);
                        } else if (cutCacheCallback != null) {
                            cutCacheCallback.jsonDown(text);
                        }


                    } catch (Exception ignored) {

                    }

                }

                @Override
                public void onResponse(String response) {
                    if (TextUtils.isEmpty(response)) {
                        onLineDataError(context, url);
                    } else {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A body that is not JSON or lacks an integer "status" throws and is
                            // reported as a data error, as is any status other than 200.
                            int statusCode = jsonObject.getInt("status");
                            if (statusCode == 200) {
                                // Type 0 writes or overwrites the entry, type 1 only replaces an
                                // existing one, and any other type skips caching but still
                                // delivers the response.
                                if (type == 0) {
                                    put(url, response);
                                } else if (type == 1) {
                                    update(url, response);
                                }

                                if (cutCacheCallback != null) {
                                    cutCacheCallback.jsonDown(response);
                                }
                            } else {
                                onLineDataError(context, url);
                            }
                        } catch (Exception e) {
                            onLineDataError(context, url);
                        }

                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isExpires(Context context, String url) {
        SharedPreferences preferences = context.getSharedPreferences("net_api_max_age", 0);
        long now = preferences.getLong(url + "_now", -1L);
        long maxAge = preferences.getLong(url + "_max_age", -1L);
        // With no max age stored, the URL always counts as expired.
        if (maxAge == -1L) {
            return true;
        } else {
            // For example, a start time of 1,000 ms with a max age of 500 expires once the clock
            // reaches 1,500.
            return now + maxAge <= System.currentTimeMillis();
        }
    }

    public boolean isMaxSet(Context context, String url) {
        SharedPreferences preferences = context.getSharedPreferences("net_api_max_age", 0);
        long maxAge = preferences.getLong(url + "_max_age", -1L);
        return maxAge != -1L;
    }

    // cache key is the MD5 hex of the url, or its hash code if MD5 is unavailable
    public String key(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(url.getBytes());
            byte[] md5 = digest.digest();
            return this.bytesToHexString(md5);
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(url.hashCode());
        }
    }

    public void put(String url, String data) {
        if (this.cache != null) {
            try {
                String key = this.key(url);
                // edit returns null while another edit on the same key is open; the resulting
                // exception is caught and the write is skipped.
                DiskLruCache.Editor editor = this.cache.edit(key);
                editor.set(0, data);
                editor.commit();
                this.cache.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void remove(String url) {
        if (this.cache != null) {
            try {
                String key = this.key(url);
                this.cache.remove(key);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public void setNetApiMaxAge(Context context, String api, long time) {
        SharedPreferences pre = context.getSharedPreferences("net_api_max_age", 0);
        SharedPreferences.Editor editor = pre.edit();
        // The start time is the moment of this call, so calling it again restarts the window;
        // commit writes synchronously.
        editor.putLong(api + "_now", System.currentTimeMillis());
        editor.putLong(api + "_max_age", time);
        editor.commit();
    }

    public void update(String url, String data) {
        if (this.cache != null) {
            try {
                String key = this.key(url);
                DiskLruCache.Snapshot old = this.cache.get(key);
                // Nothing is written when no entry exists yet, so update never creates one.
                if (old != null) {
                    DiskLruCache.Editor olditor = old.edit();
                    old.close();
                    olditor.set(0, data);
                    olditor.commit();
                    this.cache.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    public void setNetCacheCallback(NetCacheCallback cutCacheCallback) {
        this.cutCacheCallback = cutCacheCallback;
    }

    /**
     * jsonDown gets either a fresh response or the cached fallback; dataError carries no detail
     * about the cause.
     */
    public interface NetCacheCallback {
        void jsonDown(String json);

        void dataError();
    }
}
