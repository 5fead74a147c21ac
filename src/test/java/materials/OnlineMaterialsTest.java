/*
 * Tests the online-material managers (fonts, AI materials, stickers, leak images and free
 * backgrounds) against a MaterialServer serving stubs/materials, and again with nothing reachable.
 * setUp clears each manager's process-wide instance by reflection, builds the server, publishes
 * its base URL under MaterialHosts.PROPERTY, and gives every manager its list URL, the server's
 * public key and its asset paths. Loads go through load(), which waits on a latch until the
 * manager notifies its observers. The first test counts the list requests the server receives to
 * show that cached lists are reused. The second test never starts the server and checks each
 * manager's local content.
 */
package materials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.bramerel.pics.freecollagemodule.background.BgHttp;
import com.bramerel.pics.freecollagemodule.background.online.NetJsonCache;
import com.garnobex.ai.online.OnlineAIMaterialManager;
import com.bramerel.suit.square.widget.sticker_online.StickerOnlineManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import leak.LeakMaterialManager;
import materialserver.MaterialServer;
import network.MaterialHosts;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.systext.data.TypefaceDataManager;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The online-material managers against the materials server of stubs/ (on a free loopback port,
 * reached through the materials.server setting), and with the server down.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnlineMaterialsTest {
    /**
     * Each manager's list URL is BASE plus an endpoint name, and the background test reads the
     * cache under the same string. For the AI URL, "s1." in the host is swapped for "s2.".
     */
    static final String BASE = "https://s1.materials.example/Material_library/public/V2/PhotoCartoonFrame/";
    /** The stand-in's own key, as the materials.key setting gives it. */
    String KEY;
    Context context;
    /**
     * Built in setUp and stopped in tearDown, but started only by the test that needs it.
     */
    MaterialServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The resets must come before any getInstance call below, so each test configures fresh
        // managers rather than ones left over from an earlier test in the same JVM.
        for (Class<?> c : Arrays.asList(TypefaceDataManager.class, OnlineAIMaterialManager.class,
                StickerOnlineManager.class, LeakMaterialManager.class, BgHttp.class)) {
            resetSingleton(c);
        }
        server = new MaterialServer(new File("stubs/materials"), 0);
        // The key is read from this server, so every manager below is given the key that belongs
        // to it.
        KEY = server.getPublicKey();
        // Must be set before any load. The down-server test replaces it with an unreachable
        // address.
        System.setProperty(MaterialHosts.PROPERTY, server.getBaseUrl());
        // configured as MaterialConfig.initOnlineMaterials does
        TypefaceDataManager.getInstance(context).setAssetsLocalJsonPath("nfonts/systext_typeface_local.json");
        TypefaceDataManager.getInstance(context).setTypefaceNetUrl(BASE + "getGroupFonts");
        TypefaceDataManager.getInstance(context).setPublicKey(KEY);
        OnlineAIMaterialManager.getInstance(context).setAiNetUrl(BASE.replace("s1.", "s2.") + "getGroupAI");
        OnlineAIMaterialManager.getInstance(context).setPublicKey(KEY);
        StickerOnlineManager.getInstance(context).setApiUrl(BASE + "getGroupStickers");
        StickerOnlineManager.getInstance(context).setPublicKey(KEY);
        // These asset paths supply the local content that the down-server test checks.
        StickerOnlineManager.getInstance(context).setAssetsPath("sticker");
        LeakMaterialManager.getInstance(context).setThumbsPath("leak/thumbs");
        LeakMaterialManager.getInstance(context).setResPath("leak/res");
        BgHttp.getInstance(context).setBgNetUrl(BASE + "getGroupFreeBackgrounds");
        BgHttp.getInstance(context).setPublicKey(KEY);
        BgHttp.getInstance(context).setLocalResPath("free/bg");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(MaterialHosts.PROPERTY);
    }

    @Test
    public void listsComeFromTheServerOnceWithinTheCacheInterval() throws Exception {
        // Only this test starts the server. The other test relies on it never listening.
        server.start();
        load(TypefaceDataManager.getInstance(context), () -> TypefaceDataManager.getInstance(context).getData());
        List<JSONObject> fonts = TypefaceDataManager.getInstance(context).getTypefaceList();
        // Index 3 is therefore the first font that came from the server.
        assertEquals(5, fonts.size());    // the local three, then the server's two
        assertEquals("serif", fonts.get(3).getString("typeface"));

        load(OnlineAIMaterialManager.getInstance(context), () -> OnlineAIMaterialManager.getInstance(context).getData());
        assertEquals("sketch", OnlineAIMaterialManager.getInstance(context).getAIList().get(0).getString("name"));
        // The two list requests are the font list and the AI list.
        assertEquals(2, server.getListRequests());

        // the free-collage backgrounds: BgHttp caches the list for BgGroupManager to read
        BgHttp.getInstance(context).initOnLine(context);
        NetJsonCache cache = new NetJsonCache(context);
        // initOnLine gives no callback, so this polls the cache entry every 100 ms, at most 200
        // times (about 20 s), until it stops counting as expired.
        for (int i = 0; i < 200 && cache.isExpires(context, BASE + "getGroupFreeBackgrounds"); i++) {
            Thread.sleep(100);
        }
        assertTrue(new NetJsonCache(context).get(BASE + "getGroupFreeBackgrounds").contains("\"status\":200"));
        // The third request is the background list.
        assertEquals(3, server.getListRequests());

        // inside the interval the cached list answers and the server is not asked again
        load(TypefaceDataManager.getInstance(context), () -> TypefaceDataManager.getInstance(context).getData());
        assertEquals("serif", TypefaceDataManager.getInstance(context).getTypefaceList().get(3).getString("typeface"));
        assertEquals(3, server.getListRequests());
    }

    @Test
    public void withTheServerDownEachManagerFallsBackToItsLocalGroup() throws Exception {
        // Port 1 on the loopback, where this test has started nothing, so every list request
        // fails.
        System.setProperty(MaterialHosts.PROPERTY, "http://127.0.0.1:1");
        load(TypefaceDataManager.getInstance(context), () -> TypefaceDataManager.getInstance(context).getData());
        // Only the three fonts from the local assets JSON remain.
        assertEquals(3, TypefaceDataManager.getInstance(context).getTypefaceList().size());

        load(OnlineAIMaterialManager.getInstance(context), () -> OnlineAIMaterialManager.getInstance(context).getData());
        // The AI manager has no local group, so its list stays empty.
        assertTrue(OnlineAIMaterialManager.getInstance(context).getAIList().isEmpty());

        StickerOnlineManager.getInstance(context).init(context);
        assertEquals(Arrays.asList("fun"), StickerOnlineManager.getInstance(context).getStickers());
        // Both lists come from the asset paths set in setUp.
        assertEquals(Arrays.asList("leak1.png"), LeakMaterialManager.getInstance(context).getLeakNames());

        BgHttp.getInstance(context).initOnLine(context);
        String local = BgHttp.getInstance(context).getLocalResPath();
        // The free/bg path set in setUp holds one icon and one image.
        assertEquals(1, context.getAssets().list(local + "/icon").length);
        assertEquals(1, context.getAssets().list(local + "/img").length);
    }

    /** Runs start and waits until the manager tells its observers. */
    static void load(Observable manager, Runnable start) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        java.util.Observer observer = (o, arg) -> done.countDown();
        // The observer is registered before start runs, so a notification raised during start.run
        // is not missed.
        manager.addObserver(observer);
        start.run();
        // Fails with "no answer" if no notification arrives within 10 seconds.
        assertTrue("no answer", done.await(10, TimeUnit.SECONDS));
        // Removed so that a later load on the same manager does not fire this spent latch.
        manager.deleteObserver(observer);
    }

    /** Drops the process-wide instance, as a fresh process has none. */
    public static void resetSingleton(Class<?> type) throws IllegalAccessException {
        for (Field f : type.getDeclaredFields()) {
            // Only static fields whose declared type is exactly the class itself are cleared. A
            // field typed as a supertype or interface would be left set. setAccessible lets
            // private instance fields be written.
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == type) {
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }
}
