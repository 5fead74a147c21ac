/*
 * Sends an asynchronous form POST on the shared OkHttp client and reports through ResponseCallback
 * on OkHttp's worker thread, not the main thread. A 2xx answer goes to onResponse with the body
 * text. A network error, a non-2xx status or a failed body read goes to onFailure.
 */
package com.bramerel.pics.freecollagemodule.background.online;

import java.io.IOException;
import java.util.Map;

import network.HttpClientProvider;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Posts a form on the shared OkHttp client and hands the body text back on OkHttp's thread.
 */
public class OkHttp3Utils {

    public static void postAsync(String url, Map<String, String> form, final ResponseCallback callback) {
        FormBody.Builder builder = new FormBody.Builder();
        // Each map entry becomes one form field; a null map throws here, before any request is
        // built.
        for (Map.Entry<String, String> entry : form.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        HttpClientProvider.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status becomes an IOException carrying the code, so a 404 reaches
                    // onFailure as "HTTP 404".
                    if (!response.isSuccessful()) {
                        callback.onFailure(call, new IOException("HTTP " + response.code()));
                        return;
                    }
                    callback.onResponse(response.body().string());
                } catch (IOException e) {
                    callback.onFailure(call, e);
                } finally {
                    // Runs on every path, including the early return, so the response and its
                    // connection are always released.
                    response.close();
                }
            }
        });
    }

    public interface ResponseCallback {
        void onFailure(Call call, Exception e);

        void onResponse(String response);
    }
}
