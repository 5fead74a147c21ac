package share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import apps.AppPackages;

/** Sends the picture to Instagram, tagged "#" + tag. */
public class InstagramShare {

    /** When Instagram is missing and openStoreIfMissing is set, its store page opens instead. */
    public static void share(Activity activity, String tag, Uri uri, boolean openStoreIfMissing) {
        if (!ShareUtil.isInstalled(activity, AppPackages.instagram) && openStoreIfMissing) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + AppPackages.instagram)));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + AppPackages.instagram)));
            }
            return;
        }
        ShareUtil.shareImage(activity, AppPackages.instagram, uri, "#" + tag);
    }
}
