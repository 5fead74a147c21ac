package share;

import android.app.Activity;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import com.flurry.android.FlurryAgent;

/** Sends the picture to the given Twitter package with the hashtag as its text. */
public class TwitterShare {
    /** eventName is logged with the result ("sent" or "missing"). */
    public static void share(Activity activity, String packageName, String eventName, String hashtag, Uri uri) {
        boolean sent = ShareUtil.shareImage(activity, packageName, uri, hashtag);
        Map<String, String> map = new HashMap<>();
        map.put("result", sent ? "sent" : "missing");
        FlurryAgent.logEvent(eventName, map);
    }
}
