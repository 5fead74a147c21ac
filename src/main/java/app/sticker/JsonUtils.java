/*
 * Reads int and String values from an org.json object without throwing. A missing key, an explicit
 * JSON null or a value that cannot be converted yields -1 or the empty string, and conversion
 * errors are only printed.
 */
package app.sticker;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonUtils {

    /**
     * 从 JSON 对象中安全获取 int 值，若键不存在或解析失败，则返回 -1。
     */
    public static int getIntSafely(JSONObject json, String key) {
        // isNull is true both for an absent key and for a JSON null, so both skip straight to the
        // -1 fallback; callers can't tell a stored -1 from a missing key.
        if (!json.isNull(key)) {
            try {
                return json.getInt(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * 从 JSON 对象中安全获取 String 值，若键不存在或解析失败，则返回空字符串。
     */
    public static String getStringSafely(JSONObject json, String key) {
        if (!json.isNull(key)) {
            try {
                return json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }
}
