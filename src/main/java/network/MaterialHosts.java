package network;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The setting that points the materials hosts (s1/s2/s3.materials.example, s1.assets.example) at another server: the
 * system property materials.server, e.g. http://127.0.0.1:8080 for the stand-in in stubs/. Unset,
 * requests go to the hosts as written.
 */
public class MaterialHosts implements Interceptor {
    public static final String PROPERTY = "materials.server";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String server = System.getProperty(PROPERTY);
        HttpUrl url = request.url();
        if (server != null && !server.isEmpty() && (url.host().endsWith("materials.example") || url.host().endsWith("assets.example"))) {
            HttpUrl base = HttpUrl.get(server);
            url = url.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
