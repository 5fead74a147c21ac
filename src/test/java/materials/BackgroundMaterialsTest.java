/*
 * Exercises CollageOnlineBgManager against a local MaterialServer that serves files from
 * stubs/materials, and also with an unreachable host. setUp resets the manager's singleton,
 * creates the server and points MaterialHosts.PROPERTY at it. tearDown stops the server and clears
 * the property, so later tests see no override. startBackgrounds configures the manager and calls
 * getData. The list fills in asynchronously, so tests poll it with DownloadMaterialsTest.waitFor.
 * The server counts list requests, which shows that a second getData is answered without fetching
 * again.
 */
package materials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.bramerel.pics.freecollagemodule.widget.frame.FrameFileDownLoadTask;
import com.bramerel.suit.collage.widget.groupbg.CollageBGGroupRes;
import com.bramerel.suit.collage.widget.groupbg.CollageOnlineBgManager;

import java.io.File;

import materialserver.MaterialServer;
import network.MaterialHosts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Background groups (CollageOnlineBgManager) from the stand-in server and offline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackgroundMaterialsTest {
    Context context;
    MaterialServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Without the reset, the singleton would keep the list and settings of an earlier test.
        OnlineMaterialsTest.resetSingleton(CollageOnlineBgManager.class);
        // The server is created but not started here; only a test that needs it calls start().
        server = new MaterialServer(new File("stubs/materials"), 0);
        System.setProperty(MaterialHosts.PROPERTY, server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(MaterialHosts.PROPERTY);
    }

    @Test
    public void backgroundGroupsAreListedOnceADayAndAGroupDownloadsAndUnpacks() throws Exception {
        server.start();
        CollageOnlineBgManager bg = startBackgrounds();
        // Two groups are listed online, and the second one is checked below.
        DownloadMaterialsTest.waitFor(() -> bg.getResList().size() == 2);
        CollageBGGroupRes sky = bg.getResList().get(1);
        assertEquals("colors_sky", sky.uniqId);
        // Before any download the group's content folder does not exist yet.
        assertFalse(sky.isContentExits(context));

        File dir = CollageBGGroupRes.getContentDir(context, sky.uniqId);
        dir.getParentFile().mkdirs();
        // The task downloads the group's zip to the content dir plus ".zip" and unpacks it into
        // the dir, on its own thread. join then waits at most 10 seconds.
        Thread worker = new Thread(new FrameFileDownLoadTask(sky.zip, dir.getPath() + ".zip", dir.getPath()));
        worker.start();
        worker.join(10000);
        // Idling the main looper runs whatever the task posted to the main thread when it
        // finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(sky.isContentExits(context));
        sky.itemReady(context);
        // itemReady builds the children from the unpacked content; this group has exactly one
        // child.
        assertEquals(1, sky.childList.size());

        bg.getData(context);
        DownloadMaterialsTest.waitFor(() -> bg.getResList().size() == 2);
        // Both getData calls together made only one list request, so the second one used the
        // stored list.
        assertEquals(1, server.getListRequests());
    }

    @Test
    public void offlineOnlyTheAssetBackgroundGroupsRemain() throws Exception {
        // The host override now points at an address with no listener, so every request fails. The
        // server is never started.
        System.setProperty(MaterialHosts.PROPERTY, "http://127.0.0.1:1");
        CollageOnlineBgManager bg = startBackgrounds();
        // The fixed wait gives the failing request time to finish before the test checks that no
        // groups were added.
        Thread.sleep(500);
        assertTrue(bg.getResList().isEmpty());
        // Both asset group folders still hold two entries each, independent of the network.
        assertEquals(2, context.getAssets().list(bg.getAssetResGroup1Path()).length);
        assertEquals(2, context.getAssets().list(bg.getAssetResGroup2Path()).length);
    }

    CollageOnlineBgManager startBackgrounds() {
        CollageOnlineBgManager bg = CollageOnlineBgManager.getInstance();
        bg.setBgNetUrl("https://s1.materials.example/Material_library/public/V2/PhotoCartoonFrame/getGroupBackgroundlong");
        bg.setPublicKey(server.getPublicKey());
        bg.setAssetResGroup1Path("bg/assets1");
        bg.setAssetResGroup2Path("bg/assets2");
        bg.getData(context);
        return bg;
    }

}
