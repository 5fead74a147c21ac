/*
 * Maps an ad type name from the id list to a loader; both the "admob" case and the default return
 * an AdmobAppOpenLoader for the given unit id.
 */
package com.miribex.StylePhotoCartoonFrame.ad.openad;

import android.content.Context;

public abstract class AdLoaderFactory {
    public static AbstractAdLoader create(Context context, String adtype, String adunitid) {

        switch (adtype) {
            case "admob":
                return new AdmobAppOpenLoader(context, adunitid);


            default:
                return new AdmobAppOpenLoader(context, adunitid);
        }
    }

}
