/*
 * Reads ad configuration JSON, using the Firebase Remote Config string when it is non-empty and a
 * bundled asset otherwise. It parses that JSON into a LevelAdIdsBuild for a named section and also
 * answers integer lookups for timeouts and reward settings. Each public method fetches and parses
 * the JSON again on every call. Parse errors are swallowed, so callers get defaults (35 or 0) or a
 * build holding only the groups parsed before the failure.
 */
package com.garnobex.ai.adlevelpart;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class LevelTestGroupUtils {

    /**
     * Shows the expected shape: an "overtimes" map of ad name to seconds, and per section a
     * group_count, then groupN objects with group_rate, level_count and levelN strings of the form
     * "type,id". All numbers are written as strings.
     */
    public static String test = "{\n" +
            "  \"overtimes\": {\n" +
            "    \"admob_reward\": 60\n" +
            "  },\n" +
            "  \"base_rewardad\": {\n" +
            "    \"group_count\": \"1\",\n" +
            "    \"group1\": {\n" +
            "      \"group_rate\": \"100\",\n" +
            "      \"level_count\": \"2\",\n" +
            "      \"level1\": \"admob,ca-app-pub-3940256099942544/5224354917\",\n" +
            "      \"level2\": \"facebook,YOUR_PLACEMENT_ID\"\n" +
            "    }\n" +
            "  }\n" +
            "}";


    /**
     * Joins the asset's lines without newlines, which is fine for JSON. Any error, such as a
     * missing asset, gives null.
     */
    private static String getFromAssets(Context context, String fileName){
        try (InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName) );
             BufferedReader bufReader = new BufferedReader(inputReader)) {
            String line = "";
            String Result = "";
            while((line = bufReader.readLine()) != null)
                Result += line;
            return Result;
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Numbers are read with optString followed by parseInt, so a missing key yields "" and throws,
     * which ends parsing at that point.
     */
    public static LevelAdIdsBuild getIntPartAdLevelBuild(Context context,String partAdName){
        LevelAdIdsBuild levelAdIdsBuild = new LevelAdIdsBuild(partAdName);
        String jsonString = getJsonString(context);
        if(jsonString != null && jsonString.length()>0) {
            int addedGroups = 0;
            try {
                JSONObject jobAllIds = new JSONObject(jsonString);
                JSONObject adJosn = jobAllIds.getJSONObject(partAdName);
                // If group_count is missing or not a number, the catch sets the count to 0, and
                // getIdlist returns null.
                int testGroup = Integer.parseInt(adJosn.optString("group_count"));
                levelAdIdsBuild.setTestGroupCount(testGroup);
                for (int i = 0; i < testGroup; i++) {
                    LevelAdIdsBuild.TestGroupInfo testGroupInfo = new LevelAdIdsBuild.TestGroupInfo();
                    int idnumber = i + 1;
                    testGroupInfo.setGroupIndex(idnumber);
                    JSONObject jsonObjectid = adJosn.getJSONObject("group" + idnumber);
                    testGroupInfo.setGroupRate(Integer.parseInt(jsonObjectid.optString("group_rate")));
                    boolean haveBottomFill = false;
                    // Any bottom_fill value other than "0", including a missing key (optString
                    // gives ""), counts as bottom fill.
                    if(!jsonObjectid.optString("bottom_fill").equals("0")){
                        haveBottomFill = true;
                    }
                    testGroupInfo.setBottomfill(haveBottomFill);

                    int levelCount = Integer.parseInt(jsonObjectid.optString("level_count"));
                    testGroupInfo.setLevelCount(levelCount);
                    for(int l=0;l<levelCount;l++){
                        LevelAdIdsBuild.IdsInfo idsInfo = new LevelAdIdsBuild.IdsInfo();
                        int levelnumber = l + 1;
                        String adtype_id =jsonObjectid.optString("level"+levelnumber);
                        // The first part before the comma is the type and the second is the id. A
                        // level string without a comma throws on adtypedid[1], and that group is
                        // not added.
                        String[] adtypedid = adtype_id.split(",");
                        idsInfo.setAdtype(adtypedid[0]);
                        idsInfo.setId(adtypedid[1]);
                        idsInfo.setBottomfill(haveBottomFill);
                        idsInfo.setLevel(levelnumber);
                        idsInfo.setTestGroup(idnumber);
                        testGroupInfo.addidsinfo(idsInfo);
                    }
                    levelAdIdsBuild.addTestGroupInfo(testGroupInfo);
                    addedGroups++;
                }
            } catch (Exception e) {
                // Lowers the count to the groups fully added so getIdlist never indexes past the
                // list. For example, group_count 3 with a malformed group2 leaves a count of 1.
                levelAdIdsBuild.setTestGroupCount(addedGroups);
            }
        }
        return levelAdIdsBuild;
    }

    /**
     * The asset is read in both paths, and a non-empty remote value wins over it. The result can
     * be null when the remote value is empty and the asset can't be read; callers check for that.
     */
    private static String getJsonString(Context context){
        String firbaseJsonString = "";
        String localjsonString = null;
        try{
            firbaseJsonString = FirebaseRemoteConfig.getInstance().getString("Ad_AI_reward_infor");
            localjsonString = getFromAssets(context,"ai_ad_local.json");
        }catch (Exception e){
            localjsonString = getFromAssets(context,"ai_ad_local.json");
        }

        String useString = "";
        if(firbaseJsonString!=null&&firbaseJsonString.length()>0){
            useString = firbaseJsonString;
        }else{
            useString = localjsonString;
        }
        return useString;
    }

    /**
     * Looks up adName under "overtimes" and returns 35 when the key, section or JSON is missing or
     * invalid.
     */
    public static int getOverTime(Context context,String adName){
        int time = 35;
        String jsonString = getJsonString(context);
        if(jsonString != null && jsonString.length()>0) {
            try {
                JSONObject jobAllIds = new JSONObject(jsonString);
                JSONObject adJosn = jobAllIds.getJSONObject("overtimes");
                time = Integer.parseInt(adJosn.optString(adName));
            } catch (Exception e) {
            }
        }
        return time;
    }

    /**
     * Looks up keyname under "rewardad_config" and returns 0 when it is missing or not a number.
     */
    public static int getRewardConfig(Context context, String keyname){
        int ISHOWAD = 0;
        String jsonString = getJsonString(context);
        if(jsonString != null && jsonString.length()>0) {
            try {
                JSONObject jobAllIds = new JSONObject(jsonString);
                JSONObject adJosn = jobAllIds.getJSONObject("rewardad_config");
                ISHOWAD = Integer.parseInt(adJosn.optString(keyname));
            } catch (Exception e) {

            }
        }
        return ISHOWAD;
    }
}
