// Stand-in for the Google Mobile Ads SDK (AdMob), which is not served here: no ad ever fills.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Not an SDK class: how the stand-in answers. Like the SDK, it reports load results later, on the
 * main thread, never inside the load call.
 */
public final class NoFill {
    private NoFill() {
    }

    static LoadAdError error() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }

    static void onMainLooper(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Ends a full-screen ad load with no fill. */
    public static void failLater(AdLoadCallback<?> callback) {
        onMainLooper(() -> {
            if (callback != null) {
                callback.onAdFailedToLoad(error());
            }
        });
    }
}
