package rate;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.galmerix.photocartoonframe.R;

/**
 * The rate dialog of the share screen. Each showIfNeeded call counts one visit (prefs "rate_app");
 * the dialog shows on visit Config.firstShow and then every Config.repeatEvery visits, until the
 * user picks Rate (opens the store page) or Feedback (opens a mail to the given mailto address).
 * Later only postpones it.
 */
public class RateManager {
    private static final String PREFS = "rate_app";

    public static class Config {
        public final int firstShow;
        public final int repeatEvery;

        public Config(int firstShow, int repeatEvery) {
            this.firstShow = firstShow;
            this.repeatEvery = repeatEvery;
        }
    }

    private static RateManager instance;
    private final SharedPreferences prefs;

    private RateManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized RateManager getInstance(Context context) {
        if (instance == null) {
            instance = new RateManager(context);
        }
        return instance;
    }

    /** The second share screen asks, then every fourth one. */
    public static Config getDefaultConfig() {
        return new Config(2, 4);
    }

    /** Returns true when the dialog is shown. */
    public boolean showIfNeeded(Config config, final Activity activity, String appName, final String mailto) {
        if (prefs.getBoolean("done", false)) {
            return false;
        }
        int visits = prefs.getInt("visits", 0) + 1;
        prefs.edit().putInt("visits", visits).apply();
        if (visits < config.firstShow || (visits - config.firstShow) % config.repeatEvery != 0) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.rate_title, appName))
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (d, w) -> {
                    prefs.edit().putBoolean("done", true).apply();
                    String pkg = activity.getPackageName();
                    try {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
                    } catch (ActivityNotFoundException e) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
                    }
                })
                .setNeutralButton(R.string.rate_feedback, (d, w) -> {
                    prefs.edit().putBoolean("done", true).apply();
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(mailto));
                    intent.putExtra(Intent.EXTRA_SUBJECT, appName);
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                })
                .setNegativeButton(R.string.rate_later, null)
                .show();
        return true;
    }
}
