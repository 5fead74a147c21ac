/*
 * Talks to the background server and keeps the settings that talk needs. One instance, made on the
 * first getInstance call, holds the server URL and public key, which callers must set before use.
 * initOnLine hands a request to NetJsonCache, whose cached reply BgGroupManager later reads under
 * the same URL. asyncStickersGet and asyncStickersPost run OkHttp requests and post the outcome to
 * a ResponseListener on the main thread. The request body is the package name with a fixed statue
 * value, encrypted with the stored public key.
 */
package com.bramerel.pics.freecollagemodule.background;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bramerel.pics.freecollagemodule.background.online.NetJsonCache;
import app.crypto.RsaEncryptor;
import network.HttpClientProvider;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class BgHttp {

    /**
     * Shared client from HttpClientProvider, taken when the singleton is built.
     */
    private OkHttpClient mOkHttpClient= HttpClientProvider.getClient();

    /**
     * Bound to the main looper, so listener callbacks run on the UI thread, not on OkHttp's worker
     * thread.
     */
    private Handler mDelivery;
    private Context mContext;
    /**
     * publicKey and bgNetUrl start null and only their setters fill them. initOnLine,
     * asyncStickersPost and BgGroupManager.getBgGroupCache read them, so setPublicKey and
     * setBgNetUrl must run first.
     */
    private String publicKey=null;
    private String bgNetUrl;
    private String localResPath=null;

    /**
     * Declared volatile so the double-checked creation in getInstance publishes a fully built
     * object to other threads.
     */
    private static volatile BgHttp instance;

    private BgHttp(Context context) {
        mContext = context;
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * The context from the first call is kept in a static field; contexts passed to later calls
     * are ignored.
     */
    public static BgHttp getInstance(Context context) {
        if (null == instance) {
            synchronized (BgHttp.class) {
                if (null == instance) {
                    instance = new BgHttp(context);
                }
            }
        }
        return instance;
    }

    /**
     * Adds one form field, data. If building or encrypting throws, the builder comes back without
     * that field, and asyncStickersPost still sends the request.
     */
    private  FormBody.Builder addParams(FormBody.Builder builder) {
       try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("statue", 2);
            jsonObject1.put("package", mContext.getPackageName());
           String encrypt = RsaEncryptor.encryptWithPublicKey(jsonObject1.toString(),getPublicKey());
           builder.add("data", encrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }
    // 回调
    public interface ResponseListener {
        void onResponseSuccess(String string);
        void onResponseFail(IOException e);
    }

    /**
     * Any reply that arrives, including HTTP error statuses, goes to onResponseSuccess; only
     * IOExceptions reach onResponseFail.
     */
    public void asyncStickersGet(String url, final ResponseListener responseListener) {
        Request request = new Request.Builder().url(url).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, final IOException e) {

                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (responseListener != null) {
                            responseListener.onResponseFail(e);
                        }
                    }
                });

            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                // The body is read to a string on OkHttp's callback thread, so the main thread
                // receives only finished text.
                final String responseString = response.body().string();
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (responseListener != null) {
                            responseListener.onResponseSuccess(responseString);
                        }
                    }
                });

            }
        });
    }

    /**
     * Unlike initOnLine, this method Base64-decodes the stored URL before requesting it, so
     * bgNetUrl must hold Base64 text here. A null URL throws before any request is made.
     */
    public void asyncStickersPost( final ResponseListener responseListener) {
        String url = getBgNetUrl();
        url= new String(android.util.Base64.decode(url.getBytes(), android.util.Base64.DEFAULT));
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder = addParams(formBuilder);
        FormBody formBody = formBuilder.build();
        Request request = new Request.Builder().url(url)
            .post(formBody)
            .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, final IOException e) {
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (responseListener != null) {
                            responseListener.onResponseFail(e);
                        }
                    }
                });
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                final String responseString = response.body().string();
                mDelivery.post(new Runnable() {
                    @Override
                    public void run() {
                        if (responseListener != null) {
                            responseListener.onResponseSuccess(responseString);
                        }
                    }
                });
            }
        });
    }

    public void initOnLine(Context context) {
        final NetJsonCache netJsonCache = new NetJsonCache(mContext);
        netJsonCache.setNetCacheCallback(new NetJsonCache.NetCacheCallback() {
            @Override
            public void jsonDown(String json) {
                // After a good download, the max age is 24 × 60 × 60 × 1000 = 86,400,000 ms, one
                // day.
                netJsonCache.setNetApiMaxAge(BgHttp.this.mContext, getBgNetUrl(), 24L * 60L * 60L * 1000L);
            }

            @Override
            public void dataError() {
                // On error, the max age for this URL is set to 0 instead.
                netJsonCache.setNetApiMaxAge(BgHttp.this.mContext, getBgNetUrl(), 0L);
            }
        });

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("statue", 2);
            jsonObject.put("package", mContext.getPackageName());
            String bgSavedData = RsaEncryptor.encryptWithPublicKey(jsonObject.toString(), getPublicKey());
            // The last argument is 1 when isMaxSet reports true and 0 otherwise. The check and the
            // request use the context argument, while the cache was built with mContext.
            if (netJsonCache.isMaxSet(context, getBgNetUrl())) {
                netJsonCache.getJsonFromNet(context, getBgNetUrl(), bgSavedData, 1);
            } else {
                netJsonCache.getJsonFromNet(context, getBgNetUrl(), bgSavedData, 0);
            }
        } catch (Exception e) {
            // A failure to build or encrypt the body is only logged, and no request is made.
            e.printStackTrace();
        }
    }

    public String getBgNetUrl() {
        return bgNetUrl;
    }

    public String getLocalResPath() {
        return localResPath;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setBgNetUrl(String bgNetUrl) {
        this.bgNetUrl = bgNetUrl;
    }

    public void setLocalResPath(String localResPath) {
        this.localResPath = localResPath;
    }

    public void setPublicKey(String key) {
        this.publicKey = key;
    }
}
