/*
 * Lazily builds one shared OkHttpClient with 10-second connect, write and read timeouts, retry on
 * connection failure and the MaterialHosts interceptor. It then caps the client's dispatcher at 10
 * concurrent requests overall and 5 per host, and every call to getClient returns that same
 * instance.
 */
package network;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 网络请求工具类:OkHttpClient 单例--HttpClientProvider
 * 提供统一的 OkHttpClient 客户端和请求分发器配置
 * 设置超时时间和请求分发器的并发数
 */
public abstract class HttpClientProvider {

    //网络请求用的Client对象
    private static OkHttpClient client;

    /**
     * 获取单例 OkHttpClient
     * 未初始化时进行初始化设定
     * 并设置请求分发器的并发数
     */
    public static synchronized OkHttpClient getClient() {
        // Because the method is synchronized, two threads making the first call at the same time
        // cannot build two clients.
        if (client == null) {
            client = new OkHttpClient.Builder().retryOnConnectionFailure(true).connectTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(new MaterialHosts())
                    .build();
            client.dispatcher().setMaxRequests(10);
            client.dispatcher().setMaxRequestsPerHost(5);
        }
        return client;
    }
}
