/*
 * Hooks the app's activity and process lifecycles into AppOpenAdController. The constructor sets
 * the ad unit id before any load can run. Each activity resume asks the controller to load. Each
 * return of the process to the foreground hands over the latest started or resumed activity and
 * tries to show a ready ad.
 */
package com.miribex.StylePhotoCartoonFrame.ad.openad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private final Application application;
    private Activity currentActivity;

    public AppOpenManager(Application application) {
        this.application = application;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Must come before the first load, since the controller builds its loaders from this id.
        AppOpenAdController.getInstance(application).setAdUnitId("base_appopenad");
    }

    /**
     * Fired by ProcessLifecycleOwner when the app as a whole comes to the foreground, not for each
     * activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        AppOpenAdController.getInstance(application).setActivity(currentActivity);
        AppOpenAdController.getInstance(application).tryShow();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
        // load ignores this call while a load is running or an ad is waiting.
        AppOpenAdController.getInstance(application).load();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, until the next one starts or resumes.
        currentActivity = null;
    }
}
