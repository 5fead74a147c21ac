/*
 * Maps a network type string to a banner part for the given id. Any type other than "admob",
 * including "applovin", yields the AppLovin part.
 */
package com.miribex.levelad.bannerad;

import android.content.Context;

public class BannerAdCreate {

    public static PicsJoinBannerAd creatBannerAd(Context context, String adType, String pid) {
        switch (adType) {
            case "admob":
                return new BannerAdPartAdmob(pid);
            case "applovin":
            default:
                return new BannerAdPartApplovin(pid);
        }
    }
}
