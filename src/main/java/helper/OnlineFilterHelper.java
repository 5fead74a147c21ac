package helper;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import analytics.AnalyticsAgent;

/** Notes the use of a filter from an online filter pack (the pack name and the filter's place in it); a filter outside the packs (empty name) is not noted. */
public class OnlineFilterHelper {
    public OnlineFilterHelper(Context context, int filterId, String packName) {
        if (packName == null || packName.isEmpty()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put(packName, String.valueOf(filterId));
        AnalyticsAgent.logEvent("square_online_filter", map);
    }
}
