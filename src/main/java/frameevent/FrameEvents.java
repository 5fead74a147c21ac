package frameevent;

import java.util.HashMap;
import java.util.Map;

import analytics.AnalyticsAgent;

/** Frame panel events of the square editor: an action on the panel, and the frame a saved picture used. */
public class FrameEvents {
    public static void logAction(String action) {
        Map<String, String> map = new HashMap<>();
        map.put("frame_action", action);
        AnalyticsAgent.logEvent("square_frame", map);
    }

    public static void logFrameUse(String frameName) {
        Map<String, String> map = new HashMap<>();
        map.put("frame_use", frameName);
        AnalyticsAgent.logEvent("square_frame", map);
    }
}
