/*
 * Covers ad startup using the plain Application, so only the objects built here register.
 * AdsInitializer must stay uninitialised until an activity brings the process to the foreground.
 * AppOpenManager must add exactly one process lifecycle observer. An admob loader must report its
 * result through the main looper, not from inside loadAd.
 */
package com.miribex.StylePhotoCartoonFrame.ad.openad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.lifecycle.LifecycleRegistry;

import com.miribex.StylePhotoCartoonFrame.Application.AdsInitializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The ad start and the app-open ad, as the Application sets them up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppStartAdsTest {

    @Test
    public void adSdksStartWhenTheProcessComesToTheForeground() {
        Application app = RuntimeEnvironment.getApplication();
        // Setting up this provider attaches ProcessLifecycleOwner, so it tracks the activity
        // started below.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        AdsInitializer ads = new AdsInitializer(app);
        assertFalse(ads.isInitialized());
        Robolectric.buildActivity(Activity.class).setup();
        // The looper is drained so that work posted by the foreground move runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ads.isInitialized());
    }

    @Test
    public void appOpenManagerRegistersAndItsLoaderReportsNoFill() {
        Application app = RuntimeEnvironment.getApplication();
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // The baseline lets the check below count only the observer added by the new
        // AppOpenManager.
        int observers = process.getObserverCount();
        new AppOpenManager(app);
        assertEquals(observers + 1, process.getObserverCount());

        List<String> results = new ArrayList<>();
        // The factory picks the loader class from the network name "admob".
        AbstractAdLoader loader = AdLoaderFactory.create(app, "admob", "ca-app-pub-3940256099942544/9257395921");
        loader.setLoadCallback(new AbstractAdLoader.LoadCallback() {
            public void loadSuccess() { results.add("loaded"); }
            public void loadFailed() { results.add("failed"); }
        });
        loader.loadAd();
        // Nothing is reported yet, which shows that loadAd does not call back synchronously.
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, exactly one failure and no success has been reported.
        assertEquals(List.of("failed"), results);
    }
}
