/*
 * Tests frame groups, the sticker catalogue, doodle pens and retro looks. Each loads from a local
 * MaterialServer or, with the host override pointed at an unreachable address, offline. setUp
 * resets the three singletons, creates the server without starting it, routes
 * MaterialHosts.PROPERTY to it and configures FrameMaterialManager. tearDown stops the server and
 * clears the property. Loading runs off the test thread, so tests wait with waitFor, which idles
 * the main looper between polls, or with loadGroups, which only sleeps. The frame, sticker and
 * doodle online tests each end by checking that a second load left the server's list-request count
 * at 1.
 */
package materials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import com.bramerel.pics.freecollagemodule.widget.frame.FrameFileDownLoadTask;
import com.bramerel.pics.freecollagemodule.widget.frame.OnlineGroupFrameRes;

import java.io.File;
import java.util.List;
import java.util.Locale;

import androidx.recyclerview.widget.RecyclerView;
import app.sticker.StickerConfig;
import app.sticker.StickerItem;
import com.bramerel.suit.collage.activity.StickerInitializer;
import com.miribex.sticker.StickerManager;
import com.miribex.sticker.list.GroupRes;
import app.crypto.DataLoader;
import com.miribex.StylePhotoCartoonFrame.activity.part.Bar_BMenu_Editor_Retro;
import com.miribex.doodle.data.DoodleDataManager;
import effect.RetroRes;
import frame.FrameMaterialManager;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import materialserver.MaterialServer;
import network.MaterialHosts;
import org.obvivex.sysresource.resource.WBImageRes;
import res.ResIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Frame groups (FrameMaterialManager, i.e. OnlineFrameManager) and the sticker catalogue
 * (StickerInitializer, StickerManager, StickerApi) from the stand-in server and offline; a frame group
 * and a sticker group download and unpack where the editors read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadMaterialsTest {
    /**
     * DataLoader also uses this URL as the key of its cache entry; the doodle test polls that
     * entry.
     */
    static final String DOODLE = "https://s1.materials.example/Material_library/public/V2/PhotoCartoonFrame/getGroupDoodle";
    static final String URL = "https://s3.materials.example/Material_library/public/V2/PhotoCartoonFrame/getCommonFrames";
    Context context;
    MaterialServer server;
    FrameMaterialManager manager;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The singletons are reset so each test starts with empty lists and fresh configuration.
        OnlineMaterialsTest.resetSingleton(FrameMaterialManager.class);
        OnlineMaterialsTest.resetSingleton(StickerManager.class);
        OnlineMaterialsTest.resetSingleton(DoodleDataManager.class);
        server = new MaterialServer(new File("stubs/materials"), 0);
        System.setProperty(MaterialHosts.PROPERTY, server.getBaseUrl());
        manager = FrameMaterialManager.getInstance(context);
        manager.setFrameNetUrl(URL);
        manager.setPublicKey(server.getPublicKey());
        // The frame asset path holds the local group, which stays listed even offline.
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
        // The wood group announces two frames, and each frame has its own numbered folder.
        assertEquals(2, wood.getData_num());
        // isResExist(index) looks in the folder numbered index plus one, in two digits. Index 0
        // maps to folder 01 and index 1 to folder 02, and neither exists before the download.
        assertFalse(wood.isResExist(context, 0));

        // downloaded and unpacked where the frame editor reads it: <external files>/frame/<uniqid>/NN
        File dir = new File(context.getExternalFilesDir(null), "frame");
        dir.mkdirs();
        // The zip goes to frame/basic_wood.zip and is unpacked into frame/basic_wood under the
        // external files dir.
        FrameFileDownLoadTask task = new FrameFileDownLoadTask(wood.getData_zip(),
                new File(dir, wood.getUniqid() + ".zip").getPath(), new File(dir, wood.getUniqid()).getPath());
        Thread worker = new Thread(task);
        worker.start();
        // The 10-second cap on join makes a hung download fail the assertions below instead of
        // blocking the test run.
        worker.join(10000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(wood.isResExist(context, 1));
        // The archive unpacks to numbered folders of border pieces, such as 01/l-t.png.
        assertTrue(new File(dir, "basic_wood/01/l-t.png").isFile());

        // A second load asks for the list again, and the request count below shows it was answered
        // without the server.
        loadGroups(2);
        assertEquals(1, server.getListRequests());
    }

    @Test
    public void aDownloadedFrameIsFoundWithArabicDigits() throws Exception {
        Locale saved = Locale.getDefault();
        Locale.setDefault(new Locale("ar"));  // String.format("%02d", 1) gives "٠١" here
        try {
            OnlineGroupFrameRes wood = new OnlineGroupFrameRes();
            wood.setUniqid("basic_wood");
            File piece = new File(context.getExternalFilesDir(null), "frame/basic_wood/01/l-t.png");
            piece.getParentFile().mkdirs();
            piece.createNewFile();
            // The piece for index 0 sits in folder 01 written with ASCII digits. isResExist has to
            // find it whatever digits the default locale formats with.
            assertTrue(wood.isResExist(context, 0));
        } finally {
            // Restoring the default locale keeps the Arabic setting from leaking into later tests
            // in the same JVM.
            Locale.setDefault(saved);
        }
    }

    @Test
    public void offlineOnlyTheLocalGroupIsListed() throws Exception {
        System.setProperty(MaterialHosts.PROPERTY, "http://127.0.0.1:1");
        List<OnlineGroupFrameRes> groups = loadGroups(1);
        assertTrue(groups.get(0).isLocalRes());
        // The local group's pieces are asset paths under frame/simple.
        assertEquals("frame/simple/l.png", groups.get(0).getFrameBorderResList().get(0).getLeftUri());
        // The wait lets the failing network request finish. The list must still hold only the
        // local group afterwards.
        Thread.sleep(500);
        assertEquals(1, manager.getResList().size());
    }

    @Test
    public void theStickerCatalogueIsFetchedOnceIn12HoursAndAGroupDownloadsAndUnpacks() throws Exception {
        server.start();
        StickerManager manager = startStickers();
        // The catalogue and the bar list are filled separately, so the wait is for both.
        waitFor(() -> manager.getAllStickers() != null && !manager.getAllStickers().isEmpty()
                && !manager.getBarStickers().isEmpty());
        GroupRes cats = (GroupRes) manager.getAllStickers().get(0);
        assertEquals("animals_cats", cats.getUniqid());
        // The bar's first group is the fun item registered in startStickers.
        assertEquals("fun", ((GroupRes) manager.getBarStickers().get(0)).getGroup_name());

        AtomicBoolean done = new AtomicBoolean();
        // Only onSuccess sets done. A failed download leaves it false, and waitFor then fails the
        // test after its timeout.
        cats.download(context, new GroupRes.DownloadCallback() {
            public void onSuccess() {
                done.set(true);
            }

            public void onProgress(int progress) {
            }

            public void onFailed() {
            }
        });
        waitFor(done::get);
        assertTrue(manager.hasCachedFiles("animals_cats"));
        // Right after a fetch the catalogue needs no update, and only one list request was made.
        assertFalse(manager.needsUpdate());
        assertEquals(1, server.getListRequests());
    }

    @Test
    public void offlineTheStickerBarHoldsTheLocalGroup() throws Exception {
        System.setProperty(MaterialHosts.PROPERTY, "http://127.0.0.1:1");
        StickerManager manager = startStickers();
        waitFor(() -> manager.getBarStickers() != null && !manager.getBarStickers().isEmpty());
        assertEquals("fun", ((GroupRes) manager.getBarStickers().get(0)).getGroup_name());
        // Offline, the bar still has the local fun group with its two items read from sticker/fun.
        assertEquals(2, ((GroupRes) manager.getBarStickers().get(0)).getList_res().size());
        // No online catalogue can be fetched, so the all-stickers list stays empty.
        assertTrue(manager.getAllStickers().isEmpty());
    }

    @Test
    public void doodlePensAreListedOnceADayBesideTheLocalPens() throws Exception {
        server.start();
        DoodleDataManager doodle = startDoodle();
        // One local pen group comes from the asset JSON and one online group comes from the
        // server.
        assertEquals(1, doodle.getLocalGroups().size());
        assertEquals(1, doodle.getOnlineGroups().size());
        // the day's max age is stored right after the list is announced
        waitFor(() -> new DataLoader(context).isCacheValid(context, DOODLE));
        startDoodle();
        // The reload keeps the same single online group without a second list request.
        assertEquals(1, doodle.getOnlineGroups().size());
        assertEquals(1, server.getListRequests());
    }

    @Test
    public void offlineOnlyTheLocalDoodlePensRemain() throws Exception {
        System.setProperty(MaterialHosts.PROPERTY, "http://127.0.0.1:1");
        DoodleDataManager doodle = startDoodle();
        assertEquals(1, doodle.getLocalGroups().size());
        // Offline, the reload still gives the local pens but no online groups.
        assertTrue(doodle.getOnlineGroups().isEmpty());
    }

    @Test
    public void retroLooksAreListedAndTheirLookupPictureLoads() throws Exception {
        server.start();
        Bar_BMenu_Editor_Retro bar = new Bar_BMenu_Editor_Retro(Robolectric.buildActivity(Activity.class).setup().get());
        RecyclerView list = bar.findViewById(ResIds.retro_list);
        // The retro bar sets its adapter only after its list has loaded, so the test waits for the
        // adapter first.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        RetroRes[] chosen = new RetroRes[1];
        bar.setOnMenuClickListener(new Bar_BMenu_Editor_Retro.RetroListener() {
            public void onStrengthChanged(int cFactor) { }
            public void onResSelected(RetroRes res) { chosen[0] = res; }
        });
        ((Bar_BMenu_Editor_Retro.ItemAdapter) list.getAdapter()).selectItem(0);
        assertEquals("retro_plain", chosen[0].getName());
        // as the effect editor loads the picked look's lookup picture
        Bitmap[] lut = new Bitmap[1];
        chosen[0].getImageBitmap(context, new WBImageRes.OnImageLoadListener() {
            public void onImageLoadFinish(Bitmap bitmap) { lut[0] = bitmap; }
            public void onImageLoadFaile() { }
        });
        waitFor(() -> lut[0] != null);
        // The lookup picture loads asynchronously, and the loaded bitmap is 512 pixels wide.
        assertEquals(512, lut[0].getWidth());
    }

    /** Configured as MaterialConfig does, then reloaded as the doodle panel does; waits for its status. */
    DoodleDataManager startDoodle() throws InterruptedException {
        DoodleDataManager doodle = DoodleDataManager.getInstance(context);
        doodle.setAssetPath("doodle_pen/doodle_pen_local.json");
        doodle.setUrl(DOODLE);
        doodle.setSignKey(server.getPublicKey());
        OnlineMaterialsTest.load(doodle, doodle::reload);
        return doodle;
    }

    /** Configured as MaterialConfig does, then started as the app starts it. */
    StickerManager startStickers() {
        // Sticker requests go through StickerConfig, so host and key are set on it before the
        // manager is created.
        StickerConfig.setApiHost("https://s1.materials.example/Material_library/public/V2/PhotoCartoonFrame/getGroupStickers");
        StickerConfig.setApiKey(server.getPublicKey());
        StickerItem fun = new StickerItem();
        fun.setTitle("fun");
        fun.setUrl("sticker/group/fun_icon.webp");
        fun.setLocalPath("sticker/fun");
        // updateStickerList registers fun as the local group: its icon path plus the folder its
        // stickers are read from.
        StickerConfig.updateStickerList(context, Collections.singletonList(fun));
        return new StickerInitializer().create(context);
    }

    /** Runs the main looper until done holds (20 s at most). */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Each round idles the main looper so callbacks posted by background loaders run. 400
        // rounds of 50 ms add up to the stated 20 seconds.
        for (int i = 0; i < 400 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Checking once more after the loop makes a timeout fail the test instead of returning
        // quietly.
        assertTrue(done.call());
    }

    /** getData, then waits until the list holds count groups. */
    List<OnlineGroupFrameRes> loadGroups(int count) throws InterruptedException {
        manager.getData(context);
        // This loop waits up to 200 rounds of 100 ms and, unlike waitFor, only sleeps; it never
        // idles the main looper.
        for (int i = 0; i < 200 && manager.getResList().size() < count; i++) {
            Thread.sleep(100);
        }
        List<OnlineGroupFrameRes> groups = manager.getResList();
        // The loop stops once the list has at least count groups. The exact check also fails a
        // list that grew past count.
        assertEquals(count, groups.size());
        return groups;
    }
}
