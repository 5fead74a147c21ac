// Stand-in for the AppLovin MAX SDK, which is not served here: no ad ever fills.
package com.applovin.mediation;

import android.content.Context;

import com.applovin.sdk.AppLovinSdkUtils;

/** An ad format; only the banner is used. */
public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat("BANNER", 320, 50);

    private final String displayName;
    private final int width;
    private final int height;

    private MaxAdFormat(String displayName, int width, int height) {
        this.displayName = displayName;
        this.width = width;
        this.height = height;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** Full screen width; banners on tablets (728 dp and wider) get the 90 dp leaderboard height. */
    public AppLovinSdkUtils.Size getAdaptiveSize(Context context) {
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int widthDp = Math.round(dm.widthPixels / dm.density);
        return new AppLovinSdkUtils.Size(Math.max(width, widthDp), widthDp >= 728 ? 90 : height);
    }
}
