package materials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.bramerel.pics.freecollagemodule.widget.frame.FrameFileDownLoadTask;
import com.bramerel.pics.freecollagemodule.widget.frame.OnlineGroupFrameRes;

import java.io.File;
import java.util.List;

import frame.FrameMaterialManager;
import materialserver.MaterialServer;
import network.MaterialHosts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Frame groups (FrameMaterialManager, i.e. OnlineFrameManager) from the stand-in server and offline. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameMaterialsTest {
    static final String URL = "https://s3.materials.example/Material_library/public/V2/PhotoCartoonFrame/getCommonFrames";
    Context context;
    MaterialServer server;
    FrameMaterialManager manager;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        OnlineMaterialsTest.resetSingleton(FrameMaterialManager.class);
        server = new MaterialServer(new File("stubs/materials"), 0);
        System.setProperty(MaterialHosts.PROPERTY, server.getBaseUrl());
        manager = FrameMaterialManager.getInstance(context);
        manager.setFrameNetUrl(URL);
        manager.setPublicKey(server.getPublicKey());
        manager.setAssetsGroupResPath("frame");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(MaterialHosts.PROPERTY);
    }

    @Test
    public void listsDownloadsAndUnpacksAFrameGroupAndKeepsTheListForADay() throws Exception {
        server.start();
        List<OnlineGroupFrameRes> groups = loadGroups(2);
        OnlineGroupFrameRes wood = groups.get(1);
        assertEquals("basic_wood", wood.getUniqid());
        assertEquals(2, wood.getData_num());
        assertFalse(wood.isResExist(context, 0));

        // downloaded and unpacked where the frame editor reads it: <external files>/frame/<uniqid>/NN
        File dir = new File(context.getExternalFilesDir(null), "frame");
        dir.mkdirs();
        FrameFileDownLoadTask task = new FrameFileDownLoadTask(wood.getData_zip(),
                new File(dir, wood.getUniqid() + ".zip").getPath(), new File(dir, wood.getUniqid()).getPath());
        Thread worker = new Thread(task);
        worker.start();
        worker.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wood.isResExist(context, 1));
        assertTrue(new File(dir, "basic_wood/01/l-t.png").isFile());

        loadGroups(2);
        assertEquals(1, server.getListRequests());
    }

    @Test
    public void offlineOnlyTheLocalGroupIsListed() throws Exception {
        System.setProperty(MaterialHosts.PROPERTY, "http://127.0.0.1:1");
        List<OnlineGroupFrameRes> groups = loadGroups(1);
        assertTrue(groups.get(0).isLocalRes());
        assertEquals("frame/simple/l.png", groups.get(0).getFrameBorderResList().get(0).getLeftUri());
        Thread.sleep(500);
        assertEquals(1, manager.getResList().size());
    }

    /** getData, then waits until the list holds count groups. */
    List<OnlineGroupFrameRes> loadGroups(int count) throws InterruptedException {
        manager.getData(context);
        for (int i = 0; i < 100 && manager.getResList().size() < count; i++) {
            Thread.sleep(100);
        }
        List<OnlineGroupFrameRes> groups = manager.getResList();
        assertEquals(count, groups.size());
        return groups;
    }
}
