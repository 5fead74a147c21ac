package share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.galmerix.photocartoonframe.R;

/**
 * ACTION_SEND intents. With a package the intent goes to that app alone (a toast says so when it
 * is not installed); without one the system chooser opens.
 */
public class ShareUtil {

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Shares a text (the app's store link from settings). */
    public static void shareText(Context context, String packageName, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        send(context, packageName, intent, subject);
    }

    /** Shares one picture (a content Uri) with an optional text beside it. */
    static boolean shareImage(Activity activity, String packageName, Uri uri, String text) {
        if (uri == null) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return send(activity, packageName, intent, activity.getString(R.string.share_chooser_title));
    }

    private static boolean send(Context context, String packageName, Intent intent, String chooserTitle) {
        Intent start = intent;
        if (TextUtils.isEmpty(packageName)) {
            start = Intent.createChooser(intent, chooserTitle);
        } else if (isInstalled(context, packageName)) {
            intent.setPackage(packageName);
        } else {
            Toast.makeText(context, context.getString(R.string.share_app_missing), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!(context instanceof Activity)) {
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(start);
            return true;
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.share_app_missing), Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
