package share;

import android.app.Activity;
import android.net.Uri;

/** Offers the picture to every app that takes one, through the system chooser. */
public class SystemShare {
    public static void share(Activity activity, Uri uri) {
        ShareUtil.shareImage(activity, null, uri, null);
    }
}
