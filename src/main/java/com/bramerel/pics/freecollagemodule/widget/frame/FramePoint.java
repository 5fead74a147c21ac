/*
 * Each static method logs one analytics event through AnalyticsAgent. The event name comes from
 * the matching public constant, and the single parameter is stored under KEY.
 */
package com.bramerel.pics.freecollagemodule.widget.frame;

import java.util.HashMap;
import java.util.Map;

import analytics.AnalyticsAgent;

public class FramePoint {

    /**
     * KEY
     */
    private static final String KEY = "def";

    public static final String FRAME_VIEW_BTN_CLICK = "frame_view_btn_click";

    /**
     * 边框在线
     */
    public static final String FRAME_ONLINE = "frame_online";

    /**
     * 边框编辑页
     */
    public static final String FRAME_MAIN_CLICK = "frame_main_click";
    public static final String FRAME_MAIN_SAVE = "frame_main_save";

    /**
     * 边框主页 顶部点击有统计
     */
    public static void flurryFrameViewBtn(String value) {
        // A new map is built on every call, so the events share no state.
        Map<String, String> params = new HashMap<String, String>();
        params.put(KEY, value);
        AnalyticsAgent.logEvent(FRAME_VIEW_BTN_CLICK, params);
    }

    /**
     * 边框在线
     */
    public static void flurryFrameOnline(String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(KEY, value);
        AnalyticsAgent.logEvent(FRAME_ONLINE, params);
    }

    /**
     * 边框编辑页
     */
    public static void flurryFrameMainClick(String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(KEY, value);
        AnalyticsAgent.logEvent(FRAME_MAIN_CLICK, params);
    }

    /**
     * 边框编辑页
     */
    public static void flurryFrameMainSave(String value) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(KEY, value);
        AnalyticsAgent.logEvent(FRAME_MAIN_SAVE, params);
    }
}
