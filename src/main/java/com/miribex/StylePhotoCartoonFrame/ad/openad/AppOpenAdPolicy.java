/*
 * Static gates that decide whether an app-open ad may be loaded, plus the stored records they
 * read. Thresholds come from LevelTestGroupUtils config keys. The last show time and a per-day
 * show count are kept as strings in the "appopen_ad_config" preferences through PrefUtil, and the
 * loader's show writes both.
 */
package com.miribex.StylePhotoCartoonFrame.ad.openad;

import android.content.Context;

import com.miribex.StylePhotoCartoonFrame.Application.StylePhotoCartoonFrameApplication;
import com.miribex.levelad.LevelTestGroupUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import app.analytics.FirebaseLogger;
import prefs.PrefUtil;

public abstract class AppOpenAdPolicy {


    /**
     * 是否应该加载
     */
    public static boolean shouldLoad() {
        // The config int becomes a string; with bound 100 it acts as a percentage, so 100 always
        // loads and 0 never does.
        return rollProbability(100, "" + LevelTestGroupUtils.getOpenappAdConfig("appopenad_load_rate"));
    }

    /**
     * 展示次数是否小于最大限制
     */
    public static boolean underMaxCount() {
        int maxcount = LevelTestGroupUtils.getOpenappAdConfig("appopenad_maxcount");
        // E.g. with a max of 3, loading stops after the third show of the day.
        return getTodayShowCount() < maxcount;
    }

    /**
     * 展示间隔时间是否已经大于指定时间
     */
    public static boolean pastShowInterval() {
        int showtimes = LevelTestGroupUtils.getOpenappAdConfig("appopenad_showtimes");
        long lastShowTime = AppOpenAdPolicy.getLastShowTime();
        // Seconds become milliseconds: with showtimes 60 and a show 45 s ago, 45000 - 60000 is
        // negative, so false; with no stored time, lastShowTime is 0 and this is true.
        long interval = System.currentTimeMillis() - lastShowTime - showtimes * 1000;
        return interval >= 0;
    }

    /**
     * 加载并展示开屏广告的用户是否符合条件
     */
    public static boolean isUserEligible() {
        int usertype = LevelTestGroupUtils.getOpenappAdConfig("appopenad_user");
        // 3 admits all users, 1 only when FirebaseLogger.enabled, 2 only when it is not; any other
        // value admits none.
        if (usertype == 3) {
            return true;
        } else if (usertype == 1) {
            return FirebaseLogger.enabled;
        } else if (usertype == 2) {
            return !FirebaseLogger.enabled;
        } else {
            return false;
        }
    }

    private static Context getContext() {
        return StylePhotoCartoonFrameApplication.getAppContext();
    }
    /**
     * 上一次开屏广告展示时间
     */
    public static long getLastShowTime() {
        String time = PrefUtil.getString(getContext(), "appopen_ad_config", "lastshowtime");
        try {
            // A missing or non-numeric value makes parsing throw, which gives 0 and lets the
            // interval check pass.
            return Long.parseLong(time);
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * 当天展示次数的存储key
     */
    private static String getTodayCountKey () {
        long now = System.currentTimeMillis();
        // The key holds the current day in the default locale, so a new day reads a key with no
        // stored count and starts from 0.
        return "showcount_" + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(now));
    }
    /**
     * 一天的开屏广告展示次数统计
     */
    public static int getTodayShowCount() {
        int count = 0;
        String key = getTodayCountKey();
        String countstr = PrefUtil.getString(getContext(), "appopen_ad_config", key);
        try {
            count = Integer.parseInt(countstr);
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * 是否命中
     */
    public static Boolean rollProbability(int bound, String target) {
        Boolean flag = false;
        int no = 0;
        // A negative config value becomes a string with a minus sign, fails the digits-only check
        // and never hits.
        if (isNumeric(target)) {
            Random random = new Random();
            // no is uniform in 1..bound; e.g. target "30" hits for 1..30, that is 30 of 100
            // values.
            no = random.nextInt(bound) + 1;
            flag = no <= Integer.parseInt(target);
        }
        return flag;
    }

    public static boolean isNumeric(String str) {
        if (str == null) {
            return false;
        }
        return str.matches("^\\d+$");
    }

    public static void saveLastShowTime() {
        String nowDate = System.currentTimeMillis() + "";
        PrefUtil.putString(getContext(), "appopen_ad_config", "lastshowtime", nowDate);
    }
    public static void incrementTodayShowCount() {
        int showcount = AppOpenAdPolicy.getTodayShowCount();
        // Stored under today's key, so the count restarts when the day changes.
        String countstr = (showcount + 1) + "";
        String key = getTodayCountKey();
        PrefUtil.putString(getContext(), "appopen_ad_config", key, countstr);
    }
}
