/*
 * Reads the layered ad configuration, choosing between a Firebase Remote Config string and the
 * local asset JSON, and extracts per-placement settings from it. Each public getter calls
 * getJsonString again, parses the whole document and reads one key inside a named section. It
 * returns a default when the text is empty or any step throws. getIntPartAdLevelBuild turns one
 * placement's section into a LevelAdIdsBuild of weighted groups with ordered levels. If
 * LevelAdLocalJsonManager has not loaded the local JSON, the fallback is null, so the getters
 * return their defaults.
 */
package com.miribex.levelad;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;

import utils.EventLogger;

/**
 * 分层广告
 */
public class LevelTestGroupUtils {
    /**
     * Uses the remote value only when it is non-empty and has an ad_json_version of at least the
     * manager's app_ad_version. Otherwise, or if Remote Config throws, it falls back to the local
     * asset text, which may still be null.
     */
    private static String getJsonString(){
        String result = "";

        try {
            String ad_levelpart = FirebaseRemoteConfig.getInstance().getString("ad_levelpart_info");

            if (TextUtils.isEmpty(ad_levelpart) || !checkJsonValid(ad_levelpart,LevelAdLocalJsonManager.getInstance().getApp_ad_version())) {
                result = LevelAdLocalJsonManager.getInstance().getLocalJsonAd();
            } else {
                result = ad_levelpart;
            }
        } catch (Exception e) {

            try {
                // Logs which device hit the exception, with whitespace stripped from the model
                // name; any error while logging is swallowed so that the fallback below still
                // runs.
                String model = Build.MODEL;
                // remove all space character
                if (model != null) {
                    model = model.trim().replaceAll("\\s*", "");
                } else {
                    model = "";
                }
                EventLogger.logEvent("firebase_exception", Build.MANUFACTURER, model);
            } catch (Exception e2) {
            }

            result = LevelAdLocalJsonManager.getInstance().getLocalJsonAd();
        }

        return result;
    }

    /**
     * Gives true only for parsable JSON whose ad_json_version is an integer no lower than version.
     * A missing key, malformed JSON or a non-numeric value all give false. For example, 3 passes
     * against a required 2, while 1 fails.
     */
    private static boolean checkJsonValid(String ad_info, int  version){
        try{
            JSONObject jsonObject = new JSONObject(ad_info);
            if(jsonObject.has("ad_json_version") && jsonObject.getInt("ad_json_version") >= version){
                return true;
            }
        }catch (Exception e){
        }

        return false;
    }

    /**
     * Reads adMode from the "overtimes" section as an integer, falling back to 35 when the section
     * or the key is missing or does not parse.
     */
    public static int getOverTime(Context context, String adMode) {
        String jsonString = getJsonString();
        int result = 35;

        if (!TextUtils.isEmpty(jsonString) && jsonString.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // optString returns an empty string for a missing key, so parseInt throws and the
                // default is kept.
                result = Integer.parseInt(jsonObject.getJSONObject("overtimes").optString(adMode));

            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Uses the same lookup under "reload_after_click", with a default of 1.
     */
    public static int getReloadWhenClose(Context context, String adMode) {
        String jsonString = getJsonString();
        int result = 1;

        if (!TextUtils.isEmpty(jsonString) && jsonString.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                result = Integer.parseInt(jsonObject.getJSONObject("reload_after_click").optString(adMode));

            } catch (Exception e) {

            }
        }

        return result;
    }

    /**
     * Uses the same lookup under "dismiss_after_click", with a default of 1.
     */
    public static int getDismissWhenClose(Context context, String adMode) {
        String jsonString = getJsonString();
        int result = 1;

        if (!TextUtils.isEmpty(jsonString) && jsonString.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                result = Integer.parseInt(jsonObject.getJSONObject("dismiss_after_click").optString(adMode));

            } catch (Exception e) {

            }
        }

        return result;
    }

    /**
     * This getter, the native, reward and banner getters below and getOpenappAdConfig follow the
     * same pattern, each reading its own section and defaulting to 0.
     */
    public static int getIntAdConfig(String intAdismode) {
        String jsonString = getJsonString();
        int result = 0;

        if (!TextUtils.isEmpty(jsonString) && jsonString.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                result = Integer.parseInt(jsonObject.getJSONObject("intad_config").optString(intAdismode));

            } catch (Exception e) {

            }
        }

        return result;
    }

    public static int getNativeConfig(String nativeAdmode) {
        String jsonString = getJsonString();
        int result = 0;

        if (!TextUtils.isEmpty(jsonString) && jsonString.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                result = Integer.parseInt(jsonObject.getJSONObject("nativead_config").optString(nativeAdmode));

            } catch (Exception e) {

            }
        }

        return result;
    }

    public static int getRewardConfig(String rewardAdmode) {
        String jsonString = getJsonString();
        int result = 0;

        if (!TextUtils.isEmpty(jsonString) && jsonString.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                result = Integer.parseInt(jsonObject.getJSONObject("rewardad_config").optString(rewardAdmode));

            } catch (Exception e) {

            }
        }

        return result;
    }

    public static int getBannerConfig(String bnnerAdmode) {
        String jsonString = getJsonString();
        int result = 0;

        if (!TextUtils.isEmpty(jsonString) && jsonString.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                result = Integer.parseInt(jsonObject.getJSONObject("bannerad_config").optString(bnnerAdmode));

            } catch (Exception e) {

            }
        }

        return result;
    }

    /**
     * Returns the id string from "base_openappad", or an empty string when the JSON, the section
     * or the key is missing.
     */
    public static String getOpenappAdId() {
        String jsonString = getJsonString();
        String result = "";

        if (!TextUtils.isEmpty(jsonString) && jsonString.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                result = jsonObject.getJSONObject("base_openappad").optString("id");

            } catch (Exception e) {

            }
        }

        return result;
    }

    public static int getOpenappAdConfig(String openAdmode) {
        String jsonString = getJsonString();
        int result = 0;

        if (!TextUtils.isEmpty(jsonString) && jsonString.length() > 0) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                result = Integer.parseInt(jsonObject.getJSONObject("appopenad_config").optString(openAdmode));

            } catch (Exception e) {

            }
        }

        return result;
    }


    /**
     * Reads group1 to groupN from the adModeType section, and within each group reads level1 to
     * levelM, whose values are "type,id" strings. For example, group_count 1 with a group1 of
     * level_count 1 and level1 "type,id" gives one IdsInfo with adtype "type", id "id", level 1
     * and group 1.
     */
    public static LevelAdIdsBuild getIntPartAdLevelBuild(Context context, String adModeType) {
        LevelAdIdsBuild levelAdIdsBuild = new LevelAdIdsBuild(adModeType);

        String jsonString = getJsonString();

        // extract and check levels Ids
        if (!TextUtils.isEmpty(jsonString) && jsonString.length() > 0) {
            int addedGroups = 0;

            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                jsonObject = jsonObject.getJSONObject(adModeType);
                int group = Integer.parseInt(jsonObject.optString("group_count"));
                // The count is set before any group is parsed. An exception later returns the
                // build as filled so far, with the count reset to the number of groups added.
                levelAdIdsBuild.setTestGroupCount(group);
                for (int i = 0; i < group; i++) {
                    int groupIndex = i + 1;
                    LevelAdIdsBuild.TestGroupInfo testGroupInfo = new LevelAdIdsBuild.TestGroupInfo();
                    testGroupInfo.setGroupIndex(groupIndex);
                    JSONObject groupObject = jsonObject.getJSONObject("group" + groupIndex);
                    int groupRate = Integer.parseInt(groupObject.optString("group_rate"));
                    testGroupInfo.setGroupRate(groupRate);
                    // Bottom fill is turned off only by the exact string "0"; a missing key gives
                    // an empty string, so bottom fill stays on.
                    String  bottomString =groupObject.optString("bottom_fill");
                    boolean isBottomfill  = true;
                    if(bottomString != null &&  bottomString.equals("0")){
                        isBottomfill = false;
                    }
                    testGroupInfo.setBottomfill(isBottomfill);
                    int level = Integer.parseInt(groupObject.optString("level_count"));
                    testGroupInfo.setLevelCount(level);
                    for (int j = 0; j < level; j++) {
                        int levelIndex = j + 1;
                        LevelAdIdsBuild.IdsInfo idsInfo = new LevelAdIdsBuild.IdsInfo();
                        String adinfo = groupObject.optString("level"+levelIndex);
                        // Only the first two comma-separated fields are used. A value with no
                        // comma throws, which ends parsing and also drops the partly built current
                        // group, because that group is added only after all of its levels are
                        // read.
                        String[] infos = adinfo.split(",");
                        idsInfo.setAdtype(infos[0]);
                        idsInfo.setId(infos[1]);
                        idsInfo.setBottomfill(isBottomfill);
                        idsInfo.setLevel(levelIndex);
                        idsInfo.setTestGroup(groupIndex);
                        testGroupInfo.addidsinfo(idsInfo);
                    }
                    levelAdIdsBuild.addTestGroupInfo(testGroupInfo);
                    addedGroups++;
                }
            } catch (Exception e) {
                levelAdIdsBuild.setTestGroupCount(addedGroups);
            }
        }
        // Returned even when there is no JSON; in that case it has zero groups, and getIdlist
        // returns null.
        return levelAdIdsBuild;
    }



}
