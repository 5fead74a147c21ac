package app.crypto;

import android.content.Context;

import com.bramerel.pics.freecollagemodule.background.online.NetJsonCache;

/**
 * The doodle pens' JSON loader: NetJsonCache (disk cache and per-URL max age, encrypted "data"
 * post) under the names DoodleDataManager uses.
 */
public class DataLoader extends NetJsonCache {

    public DataLoader(Context context) {
        super(context);
    }

    public void setCallback(Callback callback) {
        setNetCacheCallback(callback);
    }

    /** True while the answer cached for url is inside its max age. */
    public boolean isCacheValid(Context context, String url) {
        return !isExpires(context, url);
    }

    public String readCache(String url) {
        return get(url);
    }

    public void saveCacheTime(Context context, String url, long maxAge) {
        setNetApiMaxAge(context, url, maxAge);
    }

    /** True once a max age was stored for url, i.e. an answer was cached before. */
    public boolean isReported(Context context, String url) {
        return isMaxSet(context, url);
    }

    /** Posts the encrypted data; type 1 rewrites the cached answer, 0 writes it anew. */
    public void sendReport(Context context, String url, String data, int type) {
        getJsonFromNet(context, url, data, type);
    }

    public interface Callback extends NetCacheCallback {
    }
}
