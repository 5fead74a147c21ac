package startup;

import android.content.Context;

import stats.StatsReporter;

/**
 * The work the home screen starts once per process after the privacy check: reports the app start
 * through the statistics agent. Later calls of start() in the same process do nothing.
 */
public class StartupManager {
    private static StartupManager instance;
    private final Context context;
    private boolean started;

    private StartupManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized StartupManager getInstance(Context context) {
        if (instance == null) {
            instance = new StartupManager(context);
        }
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        StatsReporter.logEvent(context, "app_start");
    }
}
