/*
 * Records ad impression revenue as Firebase Analytics events and offers a hidden tap gesture that
 * turns on an ad toast flag. The public AdMob and AppLovin MAX log methods first check for a
 * static analytics instance. Only when one is set do they pass the impression to a private method,
 * which builds a Bundle and logs an "Ad_Impression_Revenue" event. The toast flag is process-wide
 * static state: it starts false, is set by enableAdToast() or by six quick taps on a chosen view,
 * and is read through isEnableAdToast; nothing in this class clears it.
 */
package com.miribex.levelad;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.google.android.gms.ads.AdValue;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

public class AdUtil {
    /**
     * Format labels that callers pass as the adFormat argument of logAdmobEvent; they are copied
     * unchanged into the logged event.
     */
    public static final String BANNER = "BANNER";
    public static final String MREC = "MREC";
    public static final String REWARDED = "REWARDED";
    public static final String INTER = "INTER";

    private static FirebaseAnalytics sFirebaseAnalytics;

    /**
     * Once set to true it stays true for the life of the process, because no method here resets
     * it.
     */
    private static boolean sEnableAdToast;

    public static void enableAdToast(){
        sEnableAdToast = true;
    }

    /**
     * Tag the app ad log
     *
     * @param impressionData
     * @param adFormat       AdUtil.*
     */
    public static void logAdmobEvent(@NonNull AdValue impressionData, @NonNull String adFormat) {
        // With no analytics instance the impression is dropped silently and nothing is thrown.
        if (sFirebaseAnalytics != null) {
            logAdmobWithFirebase(impressionData, adFormat);
        }

    }

    private static void logAdmobWithFirebase(@NonNull AdValue impressionData, @NonNull String adFormat) {
        Bundle data = new Bundle();
        // AdMob reports revenue in micros, so dividing by one million gives currency units; for
        // example 2500 micros is logged as 0.0025.
        data.putDouble(FirebaseAnalytics.Param.VALUE, impressionData.getValueMicros() / 1000000d);
        data.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        data.putInt("precisionType", impressionData.getPrecisionType());
        data.putString("adFormat", adFormat);
        sFirebaseAnalytics.logEvent("Ad_Impression_Revenue", data);
    }

    private static void logAdmobWithThinking(@NonNull AdValue impressionData, @NonNull String adFormat) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("value", impressionData.getValueMicros() / 1000000d);
            eventProperties.put("currency", "USD");
            eventProperties.put("precisionType", impressionData.getPrecisionType());
            eventProperties.put("adFormat", adFormat);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void logMaxAdEvent(@NonNull MaxAd ad) {
        if (sFirebaseAnalytics != null) {
            logMaxWithFirebase(ad);
        }

    }

    private static void logMaxWithFirebase(@NonNull MaxAd impressionData) {
        Bundle data = new Bundle();
        // MAX already reports revenue in currency units, so unlike the AdMob path no micros
        // conversion is applied.
        data.putDouble(FirebaseAnalytics.Param.VALUE, impressionData.getRevenue());
        data.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        data.putString("adNetwork", impressionData.getNetworkName());
        data.putString("adFormat", impressionData.getFormat().getDisplayName());
        sFirebaseAnalytics.logEvent("Ad_Impression_Revenue", data);
    }

    private static void logMaxWithThinking(@NonNull MaxAd impressionData) {
        try {
            JSONObject eventProperties = new JSONObject();
            eventProperties.put("value", impressionData.getRevenue());
            eventProperties.put("currency", "USD");
            eventProperties.put("adNetwork", impressionData.getNetworkName());
            eventProperties.put("adFormat", impressionData.getFormat().getDisplayName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets adView's click listener, replacing any listener already on the view, so that six taps
     * unlock the toast flag and show a confirmation toast. The unlock happens only when the sixth
     * tap comes within 1500 ms of the first.
     */
    public static void enableAdToast(@NonNull View adView, @NonNull Context activity) {
        // A single-element array lets the anonymous listener change this state: index 0 counts
        // taps and index 1 holds the uptime of the first tap in the current run, where 0 means no
        // run has started.
        final long[] longs = {0, 0};
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                longs[0] += 1;
                if (longs[1] == 0) {
                    longs[1] = SystemClock.uptimeMillis();
                }
                // The check runs only on the sixth tap, and both counters reset whichever way it
                // goes. For example, six taps spread over 2000 ms are discarded, and the seventh
                // tap starts a fresh run.
                if (longs[0] == 6) {
                    if (SystemClock.uptimeMillis() - longs[1] <= 1500) {
                        longs[0] = 0;
                        longs[1] = 0;
                        Toast.makeText(activity, "已开启广告Toast", Toast.LENGTH_LONG).show();
                        enableAdToast();
                    } else {
                        longs[0] = 0;
                        longs[1] = 0;
                    }
                }
            }
        });
    }

    public static boolean isEnableAdToast() {
        return sEnableAdToast;
    }
}
