/*
 * Holds the list of online retro looks, filled from a form POST sent through the shared OkHttp
 * client. The answer arrives on OkHttp's callback thread. There, parse swaps in the new list under
 * this object's lock, and the observers are then called on that same thread, not on the main
 * thread. They get the exception as the argument on failure and no argument on success. getCount
 * and getRes take the same lock, so no single call ever sees a half-built list.
 */
package effect;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.obvivex.sysresource.resource.WBRes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import network.HttpClientProvider;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The online retro looks. requestOnlineRes posts the form fields to the server; each entry of the
 * answer's "data" array ({"name", "icon", "image"} with picture URLs) becomes a RetroRes, and the
 * observers are told once the list is in.
 */
public class RetroResManager extends Observable {
    /**
     * Given to each RetroRes; the context passed to requestOnlineRes is not used.
     */
    private final Context context;
    private final List<RetroRes> resList = new ArrayList<RetroRes>();

    public RetroResManager(Context context) {
        this.context = context;
    }

    public synchronized int getCount() {
        return resList.size();
    }

    public synchronized WBRes getRes(int position) {
        return resList.get(position);
    }

    /** cacheTime and refresh are not used: every call asks the server. */
    public void requestOnlineRes(Context context, String url, Map<String, String> params, long cacheTime,
            boolean refresh) {
        // Each params entry becomes one form field; an empty map sends an empty form.
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            form.add(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(form.build()).build();
        HttpClientProvider.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, java.io.IOException e) {
                // Observable ignores notifyObservers unless setChanged was called first, so every
                // notify here is preceded by one.
                setChanged();
                notifyObservers(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws java.io.IOException {
                // A null body, a body that is not JSON, a missing "data" array or a missing key in
                // any item throws here and is reported to the observers as the argument.
                try {
                    parse(response.body().string());
                } catch (Exception e) {
                    setChanged();
                    notifyObservers(e);
                    return;
                }
                // Success notifies with a null argument, which observers can tell apart from an
                // Exception.
                setChanged();
                notifyObservers();
            }
        });
    }

    private synchronized void parse(String body) throws Exception {
        JSONArray items = new JSONObject(body).getJSONArray("data");
        List<RetroRes> list = new ArrayList<RetroRes>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            RetroRes res = new RetroRes();
            res.setContext(context);
            res.setName(item.getString("name"));
            res.setShowText(res.getName());
            res.setIconType(WBRes.LocationType.ONLINE);
            res.setIconFileName(item.getString("icon"));
            res.setImageType(WBRes.LocationType.ONLINE);
            res.setImageFileName(item.getString("image"));
            list.add(res);
        }
        // The list is replaced only after every item has parsed, so a failed parse leaves the
        // previous list as it was; an empty "data" array empties it.
        resList.clear();
        resList.addAll(list);
    }
}
