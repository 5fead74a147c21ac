/*
 * Runs one GET request for a URL on a new background thread, using the shared client from
 * HttpClientProvider, and reports either the body text or the failure through a Callback. Call
 * setCallback before execute for the result to be delivered, since the field is only read when the
 * request ends and a null callback drops the result. Both onSuccess and onError run on the worker
 * thread, not on the caller's thread.
 */
package network;

import android.os.Handler;
import android.util.Log;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 简化的网络请求工具类—— NetworkRequest
 * 封装 OkHttp 的异步请求能力，提供回调处理成功、失败
 */

public class NetworkRequest {
    //请求的URL地址
    private String url;
    //接收返回值的回调实例
    private Callback callback;
    private final Handler handler = new Handler();

    /**
     * 构造函数
     */
    public NetworkRequest(String url) {
        this.url = url;
    }

    /**
     * 执行异步网络请求
     * 使用新线程执行网络请求
     * 对返回值进行判断成功后回调
     */
    public void execute() {

        // 创建新线程执行请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 创建请求
                    Request request = new Request.Builder()
                            .url(url)
                            .build();

                    // 执行请求
                    Response response = HttpClientProvider.getClient().newCall(request).execute();

                    // 读取响应内容
                    String responseBody = null;

                    // The body is read only for successful responses. For any other status,
                    // responseBody stays null.
                    if (response.isSuccessful()) {
                        responseBody = response.body().string();
                    }

                    response.close();
                    if (responseBody != null) {
                        Log.d("response", responseBody);
                    }

                    // A null body here means the status was not successful. Throwing sends it into
                    // the same catch as network errors, so onError gets both kinds, for example
                    // "HTTP error: 404".
                    if (responseBody == null) {
                        throw new Exception("HTTP error: " + response.code());
                    }

                    // 成功回调
                    if (callback != null) {
                        callback.onSuccess(responseBody);
                    }
                } catch (Exception e) {
                    // 失败回调
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }
        }).start();
    }

    /**
     * 设置结果回调
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * 结果回调接口
     */
    public interface Callback {
        void onSuccess(String result);

        void onError(Exception e);
    }

}
