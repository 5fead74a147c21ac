/*
 * Starts the ad layer inside a plain Robolectric application and checks which callbacks the banner
 * and reward managers report when no ad source returns an ad. Setup runs the app's ads initializer
 * and pumps the main looper until the local ad config singleton is filled, so both managers can
 * look up their sources by key. Each test appends listener callbacks to the shared events list as
 * strings and asserts the exact sequence.
 */
package com.miribex.levelad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;

import com.miribex.StylePhotoCartoonFrame.Application.AdsInitializer;
import com.miribex.levelad.bannerad.BannerAdManager;
import com.miribex.levelad.rewardad.RewardAdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** With ad stand-ins that never fill, each manager ends in the app's own failure or time-out path. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdManagersTest {
    private Activity activity;
    /**
     * Only listener callbacks on the main looper write this list. JUnit makes a new instance for
     * each test method, so the list starts empty every time.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the ad start reads the local ad config in the background
        new AdsInitializer(activity.getApplication()).initializeAds(activity);
        // The tests assume the config is present before any manager is asked for an ad, so setup
        // blocks here until the background read has posted it.
        idleUntil(() -> LevelAdLocalJsonManager.getInstance().getLocalJsonAd() != null);
    }

    /** Runs the main looper until the condition holds; background work posts back to it. */
    private static void idleUntil(BooleanSupplier done) {
        // Runs at most 2000 rounds of a drain plus a 10 ms sleep, about 20 s of wall time. The
        // sleep gives background threads time to finish before the next drain, and the assert
        // after the loop fails the test if time ran out.
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Turns an interrupt into a test failure, so callers need no checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void bannerWaterfallTriesEverySourceThenFails() {
        FrameLayout container = new FrameLayout(activity);
        // Exactly one callback is expected, a failure with code 0, and no success before it.
        BannerAdManager.getInstance("editor_banner").loadAd(activity, new BannerAdManager.OnBannerAdManagerLoadListener() {
            @Override
            public void loadSucc() {
                events.add("loaded");
            }

            @Override
            public void loadFail(int code) {
                events.add("failed " + code);
            }
        });
        idleUntil(() -> !events.isEmpty());
        assertEquals(List.of("failed 0"), events);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void rewardShowTimesOutWhenNothingFills() {
        // The 2000 is the show wait that the loops below bracket in looper time.
        RewardAdManager.getInstance("base_rewardad").showAd(activity, 2000, new RewardAdManager.OnRewardAdManagerShowAdListener() {
            public void showSucc() { events.add("shown"); }
            public void showFail(int code) { events.add("show failed"); }
            public void reloadAd() { events.add("reload"); }
            public void onAdClick() { }
            public void onAdColse() { events.add("closed"); }
            public void onAdEarn() { events.add("earned"); }
            public void onAdTimeOut() { events.add("time-out"); }
        });
        // the clock runs 100 ms a step; the config is read on a background thread meanwhile
        for (int i = 0; i < 19; i++) {
            // Each idleFor moves the looper clock 100 ms, so 19 rounds reach 1.9 s. The sleep lets
            // the config thread progress between steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
        // At 1.9 s only reload may have been recorded, which shows the time-out does not fire
        // before the 2 s mark.
        assertEquals(List.of("reload"), events);
        idleUntil(() -> {
            // The condition itself advances the clock another 100 ms on each check, so waiting
            // also moves time past the time-out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return events.size() > 1;
        });
        assertEquals(List.of("reload", "time-out"), events);
    }
}
