package share;

import android.app.Activity;
import android.net.Uri;

import apps.AppPackages;

/** Sends the picture to Facebook, tagged "#" + tag. */
public class FacebookShare {
    public static void share(Activity activity, String tag, Uri uri) {
        ShareUtil.shareImage(activity, AppPackages.facebook, uri, "#" + tag);
    }
}
