/*
 * Checks the Application's startup twice in one Robolectric run. The first is the onCreate that
 * Robolectric runs on empty preferences. It must flag a first launch and a new install, store a
 * version code and today's date, and hand endpoints and asset paths to the material managers. The
 * second start is imitated by resetting the two static flags by hand and calling onCreate again,
 * and it must read the stored state back. The process lifecycle is driven directly through its
 * LifecycleRegistry, so foreground moves happen only where the test sets them.
 */
package com.miribex.StylePhotoCartoonFrame.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.bramerel.pics.freecollagemodule.background.BgHttp;
import com.bramerel.pics.freecollagemodule.widget.frame.OnlineFrameManager;
import com.bramerel.suit.collage.widget.groupbg.CollageOnlineBgManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.miribex.doodle.data.DoodleDataManager;
import com.miribex.levelad.LevelAdLocalJsonManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import leak.LeakMaterialManager;
import util.PrefUtil;

@RunWith(RobolectricTestRunner.class)
public class StylePhotoCartoonFrameApplicationTest {

    @Test
    public void firstStartSetsUpTheProcessAndASecondStartReadsTheStoredState() {
        // Robolectric has created the manifest's Application and run onCreate on empty prefs
        StylePhotoCartoonFrameApplication app = (StylePhotoCartoonFrameApplication) RuntimeEnvironment.getApplication();
        // Locale.US keeps the digits of the yyyy-MM-dd string independent of the default locale,
        // so it can be compared with the stored firstdate.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertTrue(StylePhotoCartoonFrameApplication.firstLaunch);
        assertTrue(StylePhotoCartoonFrameApplication.isNewInstall);
        assertNotNull(PrefUtil.get(app, "app_initialize_config", "version_code_number"));
        assertEquals(today, PrefUtil.get(app, "temp", "firstdate"));
        // The remote config value is read straight after startup, with nothing fetched in the test
        // itself, and the test expects "15" for this key.
        assertEquals("15", FirebaseRemoteConfig.getInstance().getString("AI_AD_LoadingTimeOut"));

        // MaterialConfig handed the endpoints and asset folders to the managers
        assertEquals("https://s1.materials.example/Material_library/public/V2/PhotoCartoonFrame/getGroupBackgroundlong",
                CollageOnlineBgManager.getInstance().getBgNetUrl());
        // Each manager is a singleton, so these getters see the paths that startup passed to the
        // same instances.
        assertEquals("bg/assets2", CollageOnlineBgManager.getInstance().getAssetResGroup2Path());
        assertEquals("free/bg", BgHttp.getInstance(app).getLocalResPath());
        assertEquals("leak/thumbs", LeakMaterialManager.getInstance(app).getThumbsPath());
        assertEquals("https://s3.materials.example/Material_library/public/V2/PhotoCartoonFrame/getCommonFrames",
                OnlineFrameManager.getInstance(app).getFrameNetUrl());
        assertEquals("doodle_pen/doodle_pen_local.json", DoodleDataManager.getInstance(app).getAssetPath());

        // the app comes to the foreground: the ad SDKs are asked to start
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // The cast depends on ProcessLifecycleOwner's lifecycle being a LifecycleRegistry, which
        // lets the test set the process state by hand around the activity setup.
        process.setCurrentState(Lifecycle.State.CREATED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        process.setCurrentState(Lifecycle.State.STARTED);
        // The level-ad version is checked only after the STARTED move, because that foreground
        // start is where the test expects it to be set.
        assertEquals(29, LevelAdLocalJsonManager.getInstance().getApp_ad_version());
        activity.finish();

        // a second start of the process (fresh statics, not yet in the foreground) finds the
        // stored state: no first launch, the install date kept, both lifecycle observers added
        process.setCurrentState(Lifecycle.State.CREATED);
        // Static fields keep their values inside one JVM, so both flags are reset by hand to
        // imitate a new process; onCreate must then leave them false because the preferences
        // already hold the first run's state.
        StylePhotoCartoonFrameApplication.firstLaunch = false;
        StylePhotoCartoonFrameApplication.isNewInstall = false;
        // The baseline is taken just before the second onCreate, so the +2 below counts only the
        // observers that this call registers.
        int observers = process.getObserverCount();
        app.onCreate();
        assertFalse(StylePhotoCartoonFrameApplication.firstLaunch);
        assertFalse(StylePhotoCartoonFrameApplication.isNewInstall);
        // firstdate is read again after the second start and must still equal today's string.
        assertEquals(today, PrefUtil.get(app, "temp", "firstdate"));
        assertEquals(observers + 2, process.getObserverCount());
    }
}
