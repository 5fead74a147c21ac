/*
 * Runs the sticker feature against a local MaterialServer built from stubs/materials, with the
 * MaterialHosts property set to the server's base URL. The first four tests cover the store
 * listing groups, the detail and reward screens downloading one, the panel in a host activity
 * showing and tapping stickers, my stickers deleting a group, and the offline case. Two more tests
 * drive network pieces alone: StickerApi on an endpoint that answers with an error status, and
 * FileDownloadTask against a chunked JDK HttpServer. Each test resets the StickerManager
 * singleton, configures StickerConfig and starts the manager as the app does. waitFor then pumps
 * the main looper until background results post back.
 */
package com.miribex.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galmerix.photocartoonframe.R;
import com.miribex.sticker.list.GroupRes;
import com.miribex.sticker.list.StickerPagerAdapter;
import com.miribex.sticker.material.LibMaterialSetting;
import com.miribex.sticker.material.LibMaterialsActivity;
import com.miribex.sticker.online.DownloadActivity;
import com.miribex.sticker.online.DownloadRewardActivity;
import com.miribex.sticker.online.FileDownloadTask;
import com.miribex.sticker.online.StickerApi;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.sun.net.httpserver.HttpServer;

import materialserver.MaterialServer;
import network.MaterialHosts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.sysresource.resource.WBRes;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.sticker.StickerConfig;
import app.sticker.StickerItem;
import com.bramerel.suit.collage.activity.StickerInitializer;
import java.util.Collections;

/**
 * The sticker feature against the materials server of stubs/: store, detail and reward download,
 * the panel in a host, my stickers; and offline.
 */
@RunWith(RobolectricTestRunner.class)
public class StickerFeatureTest {
    Context context;
    MaterialServer server;
    /**
     * Group names handed to the panel's click listener, in tap order.
     */
    final List<String> picked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // a fresh process has no StickerManager yet
        materials.OnlineMaterialsTest.resetSingleton(StickerManager.class);
        server = new MaterialServer(new File("stubs/materials"), 0);
        // The property is set before any manager starts. The offline test overrides it with an
        // address that has no server.
        System.setProperty(MaterialHosts.PROPERTY, server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        // System properties are global to the JVM, so the property is cleared to keep it out of
        // later tests.
        System.clearProperty(MaterialHosts.PROPERTY);
    }

    @Test
    public void theStoreListsTheServerGroupsAndADownloadedGroupReachesThePanel() throws Exception {
        server.start();
        StickerManager manager = startStickers();
        waitFor(() -> manager.getAllStickers() != null && !manager.getAllStickers().isEmpty());
        // the panel is open in the editor under the store
        ViewPager pager = showPanel();
        // Before any download, the panel holds a single page.
        assertEquals(1, pager.getAdapter().getCount());

        // the store, as the panel's "more" button opens it
        Intent open = new Intent(context, LibMaterialsActivity.class).putExtra("mode", 1).putExtra("index", 0);
        Activity store = Robolectric.buildActivity(LibMaterialsActivity.class, open).setup().get();
        RecyclerView list = store.findViewById(R.id.sticker_list);
        // Waits until position 2, the last of three rows, is bound.
        waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(2) != null);
        assertEquals(3, list.getAdapter().getItemCount());
        View cats = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Cats", ((TextView) cats.findViewById(R.id.sticker_lib_title)).getText().toString());
        cats.performClick();
        // The click starts the detail screen for a result. The shadow records that intent without
        // launching it, so the test builds the screen from it.
        ShadowActivity.IntentForResult detail = shadowOf(store).getNextStartedActivityForResult();
        assertEquals(DownloadActivity.class.getName(), detail.intent.getComponent().getClassName());

        // the detail screen downloads the group, then Use returns its uniqid through the store
        Activity screen = Robolectric.buildActivity(DownloadActivity.class, detail.intent).setup().get();
        Intent used = downloadAndUse(screen, R.id.sticker_action_button);
        assertEquals("animals_cats", used.getStringExtra("uniqid"));
        // Passes the detail screen's result back to the store by hand. The store must then finish
        // and forward the same uniqid.
        shadowOf(store).receiveResult(detail.intent, Activity.RESULT_OK, used);
        assertTrue(store.isFinishing());
        assertEquals("animals_cats", shadowOf(store).getResultIntent().getStringExtra("uniqid"));

        // the open panel shows it, and a tap on one of its stickers reaches the host's listener
        assertEquals(1, pager.getCurrentItem());
        // The panel has moved to page 1, and the downloaded group sits there after the local one.
        GroupRes shown = (GroupRes) manager.getBarStickers().get(1);
        assertEquals("animals_cats", shown.getUniqid());
        tapFirstSticker(pager, 1);
        assertEquals(List.of("cats"), picked);
        // a cell for each of the sample's two stickers, none for the group's icon
        assertEquals(2, ((RecyclerView) ((StickerPagerAdapter) pager.getAdapter()).getView(1)
                .findViewById(R.id.sticker_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void theRewardScreenTimesOutWithoutAnAdAndDownloads() throws Exception {
        server.start();
        StickerManager manager = startStickers();
        waitFor(() -> manager.getAllStickers() != null && !manager.getAllStickers().isEmpty());
        Intent open = new Intent(context, DownloadRewardActivity.class).putExtra("group_order", 0).putExtra("download_into", 1);
        Activity screen = Robolectric.buildActivity(DownloadRewardActivity.class, open).setup().get();

        screen.findViewById(R.id.sticker_download_button).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.sticker_ad_overlay).getVisibility());
        // the stand-in never fills: after the 15 s time-out the download is granted
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        // A single jump of 16 s of looper time carries the reward wait past its 15 s time-out.
        assertEquals(View.GONE, screen.findViewById(R.id.sticker_ad_overlay).getVisibility());
        // The earned preferences store a count per uniqid, and 1 records this one grant.
        assertEquals(1, screen.getSharedPreferences("video_res_earned", 0).getInt("animals_cats", 0));
        // Clicking the download button again after the grant starts the download, and it then
        // reads Use.
        Intent used = downloadAndUse(screen, R.id.sticker_download_button);
        assertEquals("animals_cats", used.getStringExtra("uniqid"));
        assertTrue(manager.hasCachedFiles("animals_cats"));
    }

    @Test
    public void myStickersDeletesAGroupAndThePanelDropsIt() throws Exception {
        server.start();
        StickerManager manager = startStickers();
        waitFor(() -> manager.getAllStickers() != null && !manager.getAllStickers().isEmpty());
        Intent open = new Intent(context, DownloadActivity.class).putExtra("group_order", 0).putExtra("download_into", 1);
        // Downloads the group first, so the panel opens with two pages.
        downloadAndUse(Robolectric.buildActivity(DownloadActivity.class, open).setup().get(), R.id.sticker_action_button);
        ViewPager pager = showPanel();
        assertEquals(2, pager.getAdapter().getCount());

        // The controller is kept so the screen can later be taken through pause, stop and destroy.
        org.robolectric.android.controller.ActivityController<LibMaterialSetting> setting =
                Robolectric.buildActivity(LibMaterialSetting.class, new Intent().putExtra("index", 0)).setup();
        android.widget.ListView mine = setting.get().findViewById(R.id.sticker_list);
        // My stickers lists only the downloaded group, as a single row.
        waitFor(() -> mine.getAdapter() != null && mine.getChildCount() == 1);
        mine.getChildAt(0).findViewById(R.id.sticker_delete_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the deletion posted by the confirm button's click run.
        idle();
        assertEquals(0, mine.getAdapter().getCount());
        // The screen is taken down before the cache and panel are checked, which the checks below
        // expect to be up to date by then.
        setting.pause().stop().destroy();
        idle();

        assertFalse(manager.hasCachedFiles("animals_cats"));
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("fun", ((GroupRes) manager.getBarStickers().get(0)).getGroup_name());
    }

    @Test
    public void offlineThePanelShowsTheLocalFunGroup() throws Exception {
        // Points the app at a loopback address with no server, so the online list fails and only
        // the local group is used.
        System.setProperty(MaterialHosts.PROPERTY, "http://127.0.0.1:1");
        StickerManager manager = startStickers();
        // Waits on the bar list rather than the full list, which is the one the panel uses.
        waitFor(() -> manager.getBarStickers() != null && !manager.getBarStickers().isEmpty());
        ViewPager pager = showPanel();
        assertEquals(1, pager.getAdapter().getCount());
        tapFirstSticker(pager, 0);
        assertEquals(List.of("fun"), picked);
    }

    @Test
    public void anErrorStatusIsReportedAsAFailure() throws Exception {
        server.start();
        StickerConfig.setApiKey(server.getPublicKey());
        // the server answers 404 here
        StickerConfig.setApiHost("https://s1.materials.example/Material_library/public/V2/PhotoCartoonFrame/noSuchEndpoint");
        // Each callback appends one word, so exactly one "fail" is expected and no success.
        List<String> outcome = new ArrayList<>();
        StickerApi.newInstance(context).fetchAsync(new StickerApi.ResponseCallback() {
            public void onResponseSuccess(String ret) {
                outcome.add("success");
            }

            public void onResponseFail(IOException e) {
                outcome.add("fail");
            }
        });
        waitFor(() -> !outcome.isEmpty());
        assertEquals(List.of("fail"), outcome);
    }

    @Test
    public void aDownloadWithoutADeclaredLengthIsReportedAsDone() throws Exception {
        // Port 0 lets the JDK pick a free port, which getAddress reports below.
        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);   // chunked: no Content-Length
            // Sends 5000 zero bytes, and close ends the chunked body.
            exchange.getResponseBody().write(new byte[5000]);
            exchange.close();
        });
        chunked.start();
        List<Object> outcome = new ArrayList<>();
        FileDownloadTask task = new FileDownloadTask();
        task.setCallback(new FileDownloadTask.DownloadCallback() {
            public void onResult(Object result) {
                outcome.add(result);
            }

            public void onProgress(Integer... values) {
            }

            public void onImageDownLoadFaile() {
                outcome.add("fail");
            }
        });
        File target = new File(context.getCacheDir(), "chunked.zip");
        // Takes the source URL and the target path as its two arguments.
        task.execute("http://127.0.0.1:" + chunked.getAddress().getPort() + "/", target.getPath());
        try {
            waitFor(() -> !outcome.isEmpty());
        } finally {
            // Stops the server even when the wait fails; 0 means no delay for open exchanges.
            chunked.stop(0);
        }
        // The task must report true and write all 5000 bytes although no length was declared.
        assertEquals(List.of(true), outcome);
        assertEquals(5000, target.length());
    }

    /** Configured as MaterialConfig does (with the stand-in server's key), started as the app starts it. */
    StickerManager startStickers() {
        // Puts a single local group, fun, with paths inside the app's assets, into the list before
        // the initializer builds the manager.
        StickerConfig.setApiHost("https://s1.materials.example/Material_library/public/V2/PhotoCartoonFrame/getGroupStickers");
        StickerConfig.setApiKey(server.getPublicKey());
        StickerItem fun = new StickerItem();
        fun.setTitle("fun");
        fun.setUrl("sticker/group/fun_icon.webp");
        fun.setLocalPath("sticker/fun");
        StickerConfig.updateStickerList(context, Collections.singletonList(fun));
        return new StickerInitializer().create(context);
    }

    /** Taps the screen's action button, waits for the download, taps Use; returns the result. */
    static Intent downloadAndUse(Activity screen, int button) throws Exception {
        // Skips the first click when the group is already downloaded and the label already reads
        // Use. Otherwise the click downloads, the wait follows, and the second click uses the
        // group and must finish the screen with RESULT_OK.
        TextView action = screen.findViewById(R.id.sticker_action_text);
        if (!"Use".contentEquals(action.getText())) {
            screen.findViewById(button).performClick();
        }
        waitFor(() -> "Use".contentEquals(action.getText()));
        screen.findViewById(button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        return shadowOf(screen).getResultIntent();
    }

    /** The panel in a host activity, as the editors add it; picked collects the host's stickers. */
    ViewPager showPanel() throws Exception {
        // Builds a bare host activity around a StickerBarView whose listener records group names.
        // It returns once the pager has an adapter and at least one page view.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        StickerBarView bar = new StickerBarView(host);
        bar.setOnStickerItemClickListener(new StickerBarView.OnStickerClickListener() {
            public void onStickerItemClicked(WBRes res, int pos, String group) {
                picked.add(group);
            }

            public void onStickersClose() {
            }
        });
        host.setContentView(bar);
        ViewPager pager = bar.findViewById(R.id.sticker_bar_pager);
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        return pager;
    }

    /** Taps the first sticker of the panel's page at position. */
    static void tapFirstSticker(ViewPager pager, int position) throws Exception {
        // Passing false switches page without animation, so the page view can be looked up at
        // once. The wait then covers the first cell of that page's grid.
        pager.setCurrentItem(position, false);
        StickerPagerAdapter pages = (StickerPagerAdapter) pager.getAdapter();
        waitFor(() -> pages.getView(position) != null && ((RecyclerView) pages.getView(position)
                .findViewById(R.id.sticker_recycler_view)).findViewHolderForAdapterPosition(0) != null);
        RecyclerView grid = pages.getView(position).findViewById(R.id.sticker_recycler_view);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sticker_thumb).performClick();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until done holds (20 s at most). */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // Each round also moves the looper clock 50 ms, so delayed posts such as time-outs fire
        // while waiting. The final assert fails the test when the 400 rounds run out.
        for (int i = 0; i < 400 && !done.call(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }
}
