/*
 * Sends one signed-up POST to the configured API host and hands the response text to a
 * ResponseCallback. Every request carries a single form field, "data", which is an RSA-encrypted
 * JSON of common client parameters. Three entry points differ only in threading. fetchAsync uses
 * OkHttp's queue and delivers callbacks on the main thread. fetchInBackground starts a new thread
 * that runs the blocking fetchSync, so its callbacks arrive on that new thread.
 */
package com.miribex.sticker.online;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.AppUtils;

import java.io.IOException;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

import app.sticker.StickerConfig;
import app.crypto.RsaEncryptor;
import network.HttpClientProvider;

public class StickerApi {

    private Context context;
    private OkHttpClient httpClient = HttpClientProvider.getClient();
    /**
     * Bound to the main Looper, so fetchAsync callbacks always run on the UI thread whatever
     * thread called it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private StickerApi(Context context) {
        this.context = context;
    }

    /**
     * Fallbacks apply here: an empty or null user id is replaced by the app package name, and a
     * configured version of 0 is replaced by the app's version code. The timestamp is in seconds.
     * If building or encrypting the JSON throws, the error is printed and the builder is returned
     * without "data", so the request is still sent without it.
     */
    private FormBody.Builder addCommonParams(FormBody.Builder builder) {

        try {
            JSONObject json = new JSONObject();
            json.put("statue", 2);
            String userId = StickerConfig.getUserId();
            json.put("package", userId == null || userId.isEmpty() ? AppUtils.getAppPackageName() : userId);
            int version = StickerConfig.getVersion();
            json.put("version", version == 0 ? AppUtils.getAppVersionCode() : version);
            json.put("ts", System.currentTimeMillis() / 1000);

            String data = RsaEncryptor.encryptWithPublicKey(json.toString(), StickerConfig.getApiKey());
            builder.add("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder;
    }

    public static StickerApi newInstance(Context context) {
        return new StickerApi(context);
    }

    /**
     * Blocks the calling thread, and the callback runs on that same thread. Only a 2xx status
     * counts as success; any other status, like an IOException, reaches onResponseFail.
     */
    private void fetchSync(final ResponseCallback callback) {
        String url = StickerConfig.getApiHost();
        FormBody body = addCommonParams(new FormBody.Builder()).build();
        Request req = new Request.Builder().url(url).post(body).build();
        Call call = httpClient.newCall(req);
        try {
            Response resp = call.execute();
            // A null callback makes the call fire-and-forget: the request still runs, and its
            // result is dropped.
            if (callback != null && resp.isSuccessful()) {
                callback.onResponseSuccess(resp.body().string());
            } else if (callback != null) {
                callback.onResponseFail(new IOException("Unexpected HTTP status " + resp.code()));
            }
        } catch (IOException e) {
            if (callback != null) {
                callback.onResponseFail(e);
            }
        }
    }

    /**
     * Non-blocking. Any status outside 2xx is reported through onResponseFail with the code in the
     * message, the same as fetchSync does.
     */
    public void fetchAsync(final ResponseCallback callback) {
        String url = StickerConfig.getApiHost();
        FormBody body = addCommonParams(new FormBody.Builder()).build();
        Request req = new Request.Builder().url(url).post(body).build();
        Call call = httpClient.newCall(req);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResponseFail(e);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final boolean ok = response.isSuccessful();
                final int code = response.code();
                // The body is read here, on OkHttp's callback thread, so that network I/O stays
                // off the main thread. Only plain values are handed to the posted task.
                final String body = response.body().string();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null && ok) {
                            callback.onResponseSuccess(body);
                        } else if (callback != null) {
                            callback.onResponseFail(new IOException("Unexpected HTTP status " + code));
                        }
                    }
                });
            }
        });
    }


    /**
     * An inner class, so run() can reach the enclosing instance's fetchSync and its client.
     */
    class RequestTask implements Runnable {

        ResponseCallback callback;

        public void setCallback(ResponseCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            fetchSync(callback);
        }
    }

    /**
     * Returns right after starting the thread, and each call creates a new thread. The callback
     * must tolerate running off the UI thread.
     */
    public void fetchInBackground(final ResponseCallback callback) {
        long t0 = new Date().getTime();
        RequestTask task = new RequestTask();
        task.setCallback(callback);
        Thread th = new Thread(task);
        th.start();
        long t1 = new Date().getTime();
    }

    public interface ResponseCallback {
        void onResponseSuccess(String ret);

        void onResponseFail(IOException exception);
    }


}
