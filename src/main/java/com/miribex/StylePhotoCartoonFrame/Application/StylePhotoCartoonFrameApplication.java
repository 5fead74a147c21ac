/*
 * Sets up the whole process and holds static state shared across the app. onCreate keeps the
 * application context and decides from a stored version-code preference whether this is a first
 * launch. It then runs app setup, the VM policy, analytics, remote config, ad initialization,
 * online materials, the app-open ad manager and ThinkingData auto-tracking, in that order. Static
 * members give other code the context, one shared bitmap slot and a way to end the process after
 * going home.
 */
package com.miribex.StylePhotoCartoonFrame.Application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.StrictMode;
import android.text.TextUtils;

import agent.AnalyticsAgent;
import agent.LogLevel;

import app.analytics.ThinkingLogger;

import com.miribex.StylePhotoCartoonFrame.ad.openad.AppOpenManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.material.MaterialConfig;

import remote.RemoteConfigSettings;

import res.ResXml;

import stats.StatsReporter;

import util.AppSetup;
import util.PrefUtil;

public class StylePhotoCartoonFrameApplication extends Application {
    /**
     * Set in onCreate; null until the Application has been created.
     */
    static Context appContext;
    private static Bitmap cachedBitmap;
    private AppOpenManager appOpenManager;
    public static boolean firstLaunch = false;
    // other names of firstLaunch, read by the editors
    public static boolean isNewUser = false;
    public static boolean isNewInstall = false;
    // set to leave out the version-tagged editor events
    public static boolean skipVersionEvents = false;

    /**
     * Opens the home screen and then ends the process. FLAG_ACTIVITY_NEW_TASK lets a non-activity
     * context start the intent. Nothing after System.exit runs.
     */
    public static void restartApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Same value as getAppContext.
     */
    public static Context getContext() {
        return getAppContext();
    }

    public static Bitmap getCachedBitmap() {
        return cachedBitmap;
    }

    /**
     * A null argument recycles the held bitmap, unless it is already recycled, before clearing the
     * slot. A non-null argument simply replaces the reference.
     */
    public static void setCachedBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            if (cachedBitmap != null) {
                if (!cachedBitmap.isRecycled()) {
                    cachedBitmap.recycle();
                }
                cachedBitmap = null;
            }
        }
        cachedBitmap = bitmap;
    }

    public static void setSharedBitmap(Bitmap bitmap) {
        setCachedBitmap(bitmap);
    }

    /**
     * Remote config takes its defaults from ResXml, fetches at most once per 3600 seconds (one
     * hour) and activates fetched values in the same call.
     */
    public void setupRemoteConfig() {
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        RemoteConfigSettings configSettings = new RemoteConfigSettings.Builder()
                .setMinimumFetchInterval(3600L)
                .build();
        mFirebaseRemoteConfig.setDefaultsAsync(ResXml.remoteConfigDefaults);
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    boolean updated = task.getResult();
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first because the preference reads below and the static getters depend on
        // appContext.
        appContext = getApplicationContext();
        String version_last = PrefUtil.get(appContext, "app_initialize_config", "version_code_number");
        // An empty stored version code marks a first launch: all three first-launch flags are set
        // and the stats reporter is told.
        if (TextUtils.isEmpty(version_last)) {
            firstLaunch = true;
            isNewUser = isNewInstall = true;
            StatsReporter.onFirstLaunch(StylePhotoCartoonFrameApplication.appContext);
        } else {
            String firstdate = PrefUtil.get(appContext, "temp", "firstdate");
            // For returning users the firstdate entry is written only when it is missing, so an
            // existing value is kept.
            if (firstdate == null) {
                PrefUtil.put(appContext, "temp", "firstdate", "1976-01-01");
            }
        }

        AppSetup.init(this);

        // The served GPUImage (2.1.0) has no initGpuNativeLibrary: it loads its native library
        // itself when first used, so there is no GPU library step here.

        // install an empty VM policy
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // Analytics setup errors are printed and swallowed, so onCreate still runs the remaining
        // steps.
        try {
            AnalyticsAgent.Builder builder1 = new AnalyticsAgent.Builder();
            AnalyticsAgent.Builder builder2 = builder1.withLogEnabled(false);
            builder2 = builder2.withLogLevel(LogLevel.DEFAULT);
            builder2.build(StylePhotoCartoonFrameApplication.this, "YOUR_ANALYTICS_API_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupRemoteConfig();
        // The instance is not kept in a field; it stays reachable through the lifecycle
        // registrations made by its constructor.
        new AdsInitializer(this);
        MaterialConfig.initOnlineMaterials(this);
        appOpenManager = new AppOpenManager(this);

        // ThinkingData
        ThinkingLogger.initAutoTrack(this);
    }
}
