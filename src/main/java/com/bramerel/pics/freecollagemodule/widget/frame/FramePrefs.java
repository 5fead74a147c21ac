/*
 * Saves and reads the selected frame's uniqid in the private preferences file "frame_select",
 * under the key "selected_uniqid".
 */
package com.bramerel.pics.freecollagemodule.widget.frame;

import android.content.Context;
import android.content.SharedPreferences;

public class FramePrefs {

    public static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences("frame_select", Context.MODE_PRIVATE);
    }

    public static String getSelectedFrame(SharedPreferences prefs) {
        String frameUniqid = null;
        try {
            frameUniqid = prefs.getString("selected_uniqid", null);
        } catch (Exception e) {
            frameUniqid = null;
        }
        return frameUniqid;
    }

    public static void setSelectedFrame(SharedPreferences prefs, String frameUniqid) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("selected_uniqid", frameUniqid);
        // commit writes synchronously and blocks the caller until the value is stored.
        editor.commit();
    }
}
