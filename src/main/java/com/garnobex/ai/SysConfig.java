/*
 * Keeps app-wide device settings: a saved output pixel size in the "Config" preferences,
 * memory-class flags filled in by getDeviceMemoryInfo, a network check, and screen-width checks
 * for pad layout and ads. getImageQuality turns the process heap limit into a largest image side,
 * capped by Android version. The static memory flags keep their starting values (low true, the
 * others false) until getDeviceMemoryInfo runs.
 */
package com.garnobex.ai;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import util.DensityUtil;
import util.PrefUtil;

public class SysConfig {
    /**
     * Starts by assuming a low-memory device until getDeviceMemoryInfo overwrites these flags.
     */
    public static boolean isLowMemoryDevice = true;
    public static boolean isMiddleMemoryDevice = false;
    public static boolean isLargeMemoryDevice = false;

    final static String prefsName = "Config";
    final static String key_save_pix = "key_save_pix";
    public static String getAppid(){
        return "com.example.collage";
    }
    /**
     * The value is stored as a string. If it is missing or not an integer, parseInt throws and the
     * default 612 is returned.
     */
    public int getSavePix(Context context) {
        int savepix = 612;
        String savePixstr = PrefUtil.get(context, prefsName, key_save_pix);
        try {
            savepix = Integer.parseInt(savePixstr);
        } catch (Exception E) {

        }
        return savepix;
    }
    /**
     * Returns true when either the Wi-Fi or the mobile network reports connected or connecting. A
     * null context or a missing service gives false.
     */
    public  static boolean checkNetwork(Context context) {
        if (context == null) return false;

        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) return false;

        NetworkInfo networkinfo_lte = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo networkinfo_mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        boolean wifi = false;
        boolean mobile = false;
        if (networkinfo_lte != null) wifi = networkinfo_lte.isConnectedOrConnecting();
        if (networkinfo_mobile != null) mobile = networkinfo_mobile.isConnectedOrConnecting();

        // Both flags are already computed, so the non-short-circuit | gives the same result as ||.
        if (wifi | mobile) {
            return true;
        }
        return false;
    }
    /**
     * Sorts by getMemoryClass in megabytes: 32 or less is low, 64 or more is large, and values in
     * between set the middle flag.
     */
    public static void getDeviceMemoryInfo(Context context){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        isLowMemoryDevice = activityManager.getMemoryClass() <= 32 ? true: false;
        isLargeMemoryDevice = activityManager.getMemoryClass() >= 64 ? true: false;
        if(activityManager.getMemoryClass() > 32 && activityManager.getMemoryClass() < 64){
            isMiddleMemoryDevice = true;
        }
    }
    /**
     * Heaps of 48 MB or less get a fixed 800. Otherwise an eighth of the heap is divided by six,
     * turned into bytes and square-rooted. For example, 256 MB gives 5.33 MB, which is 5,592,405
     * bytes, and its root is about 2364; that is capped at 1920 on O and later, 1280 on M to N,
     * and 960 below M.
     */
    public static int getImageQuality(Context context){
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = manager.getMemoryClass();
        if(memoryClass <= 48){
            return 800;
        }
        //按堆内存估算图片的最大边长
        float leval3MemorySize = 0.125f;
        leval3MemorySize = (memoryClass * leval3MemorySize)/6;
        double pixNum = leval3MemorySize * 1024 * 1024;//转换成字节数
        double pix = Math.sqrt(pixNum);
        //按系统版本限制最大边长
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pix = pix>1920?1920:pix;

        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pix = pix>1280?1280:pix;
        }else{
            pix = pix>960?960:pix;
        }
        return (int)pix;
    }

    public  static boolean isPadScreenMode(Context context) {
        int wid = DensityUtil.getScreenWidthDp(context);
        // The value from DensityUtil.getScreenWidthDp counts as pad mode at 800 or more.
        return wid>=800;
    }

    /**
     * Ads are shown only when the screen width in dp is above 450.
     */
    public static boolean isShowAd(Context mContext) {
        int wid = DensityUtil.getScreenWidthDp(mContext);
        return wid>450;
    }

    /**
     * Saved as a string, which getSavePix parses back.
     */
    public void setSavePix(Context context, int savepix) {
        PrefUtil.put(context,prefsName,key_save_pix,String.valueOf(savepix));
    }
}
