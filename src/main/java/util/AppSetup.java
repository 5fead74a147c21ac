package util;

import android.app.Application;
import android.content.pm.PackageManager;

/** Process-wide setup that runs on every start of the app. */
public class AppSetup {

    /**
     * Stores the running version code under "app_initialize_config"/"version_code_number", which
     * the Application reads on the next start to tell a first launch from a later one.
     */
    public static void init(Application app) {
        int versionCode = 0;
        try {
            versionCode = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        PrefUtil.put(app, "app_initialize_config", "version_code_number", String.valueOf(versionCode));
    }
}
