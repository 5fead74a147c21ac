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

import jp.co.cyberagent.android.gpuimage.GPUImageNativeLibrary;

import remote.RemoteConfigSettings;

import res.ResXml;

import stats.StatsReporter;

import util.AppSetup;
import util.PrefUtil;

public class StylePhotoCartoonFrameApplication extends Application {
    static Context appContext;
    private static Bitmap cachedBitmap;
    private AppOpenManager appOpenManager;
    public static boolean firstLaunch = false;

    /**
     * Opens the home screen in a new task, then ends this process. Code after a call here does not
     * run.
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

    public static Bitmap getCachedBitmap() {
        return cachedBitmap;
    }

    /**
     * Passing null recycles the held bitmap before clearing the reference. Passing a bitmap
     * replaces the reference without recycling the previous one.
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

    /**
     * Minimum fetch interval is 3600 s, so a fetch within an hour of the last one is answered from
     * the cache.
     */
    public void setupRemoteConfig() {
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        RemoteConfigSettings configSettings = new RemoteConfigSettings.Builder()
                .setMinimumFetchInterval(3600L)
                .build();
        mFirebaseRemoteConfig.w(ResXml.remoteConfigDefaults);
        mFirebaseRemoteConfig.u(configSettings);
        mFirebaseRemoteConfig.i().addOnCompleteListener(new OnCompleteListener<Boolean>() {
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
        appContext = getApplicationContext();
        // An empty stored version code marks a first launch, and firstLaunch stays true for the
        // rest of the process. Existing installs that have no firstdate get a fixed value.
        String version_last = PrefUtil.get(appContext, "app_initialize_config", "version_code_number");
        if (TextUtils.isEmpty(version_last)) {
            firstLaunch = true;
            StatsReporter.onFirstLaunch(StylePhotoCartoonFrameApplication.appContext);
        } else {
            String firstdate = PrefUtil.get(appContext, "temp", "firstdate");
            if (firstdate == null) {
                PrefUtil.put(appContext, "temp", "firstdate", "1976-01-01");
            }
        }

        AppSetup.init(this);

        // An Error while loading the native GPU library restarts the app and skips the rest of
        // onCreate. A plain Exception is ignored and setup continues.
        try {
            //initialize gpu library
            GPUImageNativeLibrary.initGpuNativeLibrary(StylePhotoCartoonFrameApplication.this);
        } catch (Exception e) {
        } catch (Error err) {
            restartApp(appContext);
            return;
        }

        // install an empty VM policy
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // If analytics setup fails, the failure is printed and the remaining initialization still
        // runs.
        try {
            AnalyticsAgent.Builder builder1 = new AnalyticsAgent.Builder();
            AnalyticsAgent.Builder builder2 = builder1.withLogEnabled(false);
            builder2 = builder2.withLogLevel(LogLevel.DEFAULT);
            builder2.build(StylePhotoCartoonFrameApplication.this, "YOUR_ANALYTICS_API_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        setupRemoteConfig();
        // Not stored in a field. It stays reachable through the activity and process lifecycle
        // callbacks it registers in its constructor.
        new AdsInitializer(this);
        MaterialConfig.initOnlineMaterials(this);
        appOpenManager = new AppOpenManager(this);

        // ThinkingData
        ThinkingLogger.initAutoTrack(this);
    }
}
