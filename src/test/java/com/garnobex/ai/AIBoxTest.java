/*
 * Tests the AI box screens against a local HTTP server that serves the materials list and answers
 * the AI requests. The tests point the materials hosts setting at that server through a system
 * property and clear it afterwards. The effect list test resets the AI material manager so it
 * reads from that server. The process screen tests start a subclass of the process activity with a
 * generated photo, then tap the free-use button and follow the success, compare, feedback and
 * apply paths. Other tests cover the error path when the server cannot be reached, the reward-ad
 * path once no free uses remain, and the screen closing on a file that is not an image.
 */
package com.garnobex.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.ai.activity.AIEffectListActivity;
import com.garnobex.ai.activity.MainProcessBeforeAdActivity;
import com.garnobex.ai.adlevelpart.rewardad.RewardAdConfig;
import com.garnobex.ai.beans.AIEffectBeanMaterial;
import com.garnobex.ai.online.OnlineAIMaterialManager;
import com.garnobex.ai.view.AIViewConfig;
import com.garnobex.ai.view.LoadindAdView;
import com.miribex.levelad.nativead.BoxNatvieAdManager;
import com.miribex.levelad.rewardad.RewardAdManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.save.SaveCallback;
import materialserver.MaterialServer;
import network.MaterialHosts;
import save.BitmapSaver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The AI box: effect list from the materials server, process screen against the AI server stand-in mounted there. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AIBoxTest {
    /** The process screen as the app's AIBoxProcessAdActivity extends it, with no ad managers. */
    public static class ProcessScreen extends MainProcessBeforeAdActivity {
        /**
         * The bitmap handed to topToShare, kept so the test can check it is the AI answer itself.
         */
        Bitmap shared;
        /**
         * Set from the save callback, so it stays null until the save has finished.
         */
        Uri saved;

        @Override
        protected BoxNatvieAdManager getNativeManger() {
            // With no native ad manager, the screen runs with no ad loading.
            return null;
        }

        @Override
        protected RewardAdManager getReWardAdManager() {
            return null;
        }

        /** Saves as the app's AIBoxProcessAdActivity does before it opens the share screen. */
        @Override
        public void topToShare(Bitmap bitmap) {
            shared = bitmap;
            // Saves as a JPEG; the apply test later checks the saved stream's first two bytes.
            BitmapSaver.saveBitmap(this, bitmap, SaveDIR.PICTURES, "AIBox", Bitmap.CompressFormat.JPEG, new SaveCallback() {
                @Override
                public void onSaveSuccess(Uri uri) {
                    saved = uri;
                }

                @Override
                public void onSaveFailed(Exception e) {
                    // A failed save fails the test here, and saved stays null, so the apply test's
                    // wait also runs out.
                    throw new AssertionError(e);
                }
            });
        }
    }

    /**
     * Set only by tests that start the server; tearDown stops it if it is there.
     */
    MaterialServer materialServer;

    @After
    public void tearDown() {
        if (materialServer != null) materialServer.stop();
        // The hosts property is global to the JVM, so clearing it keeps the next test from
        // reaching a stopped server.
        System.clearProperty(MaterialHosts.PROPERTY);
    }

    @Test
    public void effectListShowsTheEffectsTheMaterialsServerLists() throws Exception {
        startMaterialsServer();
        // The manager is a singleton that may hold state from an earlier test, so it is reset
        // before it reads the new hosts.
        materials.OnlineMaterialsTest.resetSingleton(OnlineAIMaterialManager.class);
        OnlineAIMaterialManager manager = OnlineAIMaterialManager.getInstance(RuntimeEnvironment.getApplication());
        manager.setAiNetUrl("https://s2.materials.example/Material_library/public/V2/PhotoCartoonFrame/getGroupAI");
        // The manager gets the local server's public key, which matches that server's responses.
        manager.setPublicKey(materialServer.getPublicKey());

        AIEffectListActivity activity = Robolectric.buildActivity(AIEffectListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.ai_effect_list);
        // The list is filled from a background request, so the test waits for both effects to
        // arrive.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A list with no size creates no child views, so it is measured and laid out by hand
        // before its rows are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // The effects appear in the order the server lists them.
        assertEquals("sketch", ((TextView) list.getChildAt(0).findViewById(R.id.ai_effect_name)).getText().toString());
        assertEquals("toon", ((TextView) list.getChildAt(1).findViewById(R.id.ai_effect_name)).getText().toString());
    }

    @Test
    public void processScreenSendsThePhotoToTheAIServerAndShowsTheAnswer() throws Exception {
        startMaterialsServer();
        ProcessScreen screen = startProcessScreen("cartoon");
        // The photo as first shown, kept to compare with the answer and with what the compare
        // button shows.
        Bitmap source = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.enhance_user_srcbitmap)).getDrawable()).getBitmap();

        screen.findViewById(R.id.btn_enhance_watch_ad).performClick();
        waitFor(() -> screen.findViewById(R.id.view_enhance_successful).getVisibility() == View.VISIBLE);
        ImageView shown = screen.findViewById(R.id.enhance_src_or_result_bitmap);
        Bitmap answer = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        // At (10, 10) the photo's red is 10 * 4 + 10 = 50, so an unchanged copy would fail the
        // next check as well as this one.
        assertNotEquals(source.getPixel(10, 10), answer.getPixel(10, 10));
        assertEquals(0, Color.red(answer.getPixel(10, 10)) % 85); // the stand-in's four levels a channel
        // Two free uses are set at start, and a successful request spends one.
        assertEquals("Free x1", ((TextView) screen.findViewById(R.id.btn_enhance_watch_ad)).getText().toString());

        // holding compare shows the original, letting go the answer
        View compare = screen.findViewById(R.id.btn_compare);
        // The pressed compare button swaps the very bitmap objects, which is why assertSame is
        // used.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertSame(source, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertSame(answer, ((BitmapDrawable) shown.getDrawable()).getBitmap());

        // feedback: the first choice is taken, then the dialog closes
        screen.findViewById(R.id.txt_doyoulike).performClick();
        View feedback = screen.findViewById(R.id.dialog_enhance_feedback1);
        assertEquals(View.VISIBLE, feedback.getVisibility());
        screen.findViewById(R.id.enhance_feedback_amazing).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.enhance_feedback_amazing2).getVisibility());
        assertEquals(screen.getColor(R.color.enhance_feedback_Amazing_down),
                ((TextView) screen.findViewById(R.id.enhance_feedback_txt_amazing)).getCurrentTextColor());
        // One second of looper time lets the dialog's delayed close run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.GONE, feedback.getVisibility());

        // Apply hands the answer to topToShare, which saves it.
        screen.findViewById(R.id.btn_enhance_apply).performClick();
        assertSame(answer, screen.shared);
        waitFor(() -> screen.saved != null);
        try (java.io.InputStream in = screen.getContentResolver().openInputStream(screen.saved)) {
            // 0xFF 0xD8 are the JPEG start-of-image marker.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read()); // JPEG
        }
    }

    @Test
    public void withTheAIServerDownTheScreenShowsItsErrorPath() throws Exception {
        // Nothing listens on port 1 of the loopback address, so every request fails at connect.
        System.setProperty(MaterialHosts.PROPERTY, "http://127.0.0.1:1");
        ProcessScreen screen = startProcessScreen("cartoon");
        screen.findViewById(R.id.btn_enhance_watch_ad).performClick();
        waitFor(() -> screen.findViewById(R.id.dialog_tips_error).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) screen.findViewById(R.id.txt_error_content)).getText().toString().startsWith("No network"));
        assertEquals(View.GONE, screen.findViewById(R.id.view_enhance_successful).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.dialog_task_processing).getVisibility());
        // A failed request leaves both free uses unspent.
        assertEquals("Free x2", ((TextView) screen.findViewById(R.id.btn_enhance_watch_ad)).getText().toString());
    }

    @Test
    public void withNoFreeUsesLeftTheRewardAdGateRunsAndReportsNoFill() throws Exception {
        startMaterialsServer();
        // The reward-ad queue is static, so it is cleared and then rebuilt by the effect list
        // below, as in the app.
        RewardAdConfig.rewardAdQueueload = null;
        Robolectric.buildActivity(AIEffectListActivity.class).setup();   // the effect list starts the reward ad queue
        ProcessScreen screen = startProcessScreen("cartoon");
        // Two subtractions use up both free uses, so the button goes to the reward-ad path.
        AIViewConfig.subtractFreeTims();
        AIViewConfig.subtractFreeTims();
        screen.findViewById(R.id.btn_enhance_watch_ad).performClick();
        ViewGroup root = screen.findViewById(R.id.empty_root);
        // The ad-loading view is added as the last child of the screen's root while the ad loads.
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof LoadindAdView);
        // the ad stand-in's no fill, well before the 15 s time-out
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(((TextView) screen.findViewById(R.id.txt_error_content)).getText().toString().startsWith("Services is busy"));
        assertEquals("Retry", ((TextView) screen.findViewById(R.id.btn_enhance_watch_ad)).getText().toString());
        // After the no-fill result the loading view is removed again, and no result is shown.
        assertFalse(root.getChildAt(root.getChildCount() - 1) instanceof LoadindAdView);
        assertEquals(View.GONE, screen.findViewById(R.id.view_enhance_successful).getVisibility());
    }

    @Test
    public void aFileThatIsNotAnImageClosesTheProcessScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "broken.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The file has a .png name but holds text, so it cannot be decoded.
            out.write("not a picture".getBytes());
        }
        AIEffectBeanMaterial material = new AIEffectBeanMaterial();
        material.setName("toon");
        material.setGroup_name("styles");
        material.setAi_type("cartoon");
        // This material has no AI address, so the screen stops at loading the photo.
        Intent intent = new Intent(app, ProcessScreen.class)
                .putExtra("uri", Uri.fromFile(file))
                .putExtra("ai_material", material);
        ProcessScreen screen = Robolectric.buildActivity(ProcessScreen.class, intent).setup().get();
        waitFor(screen::isFinishing);
        // Even on failure the loading indicator is hidden before the screen closes.
        assertEquals(View.GONE, screen.findViewById(R.id.loading_image).getVisibility());
    }

    /** The materials server of stubs/, which also answers the AI effects' /ai/ requests, on the materials hosts setting. */
    void startMaterialsServer() throws Exception {
        // Port 0 lets the server take any free port; getBaseUrl gives back the one it got.
        materialServer = new MaterialServer(new File("stubs/materials"), 0);
        materialServer.start();
        // The base address goes into the hosts property, which the app reads to reach the
        // materials hosts.
        System.setProperty(MaterialHosts.PROPERTY, materialServer.getBaseUrl());
    }

    /** Starts the screen as the picker does (uri, ai_material) and waits for the free-use page. */
    ProcessScreen startProcessScreen(String type) throws Exception {
        // The free-use count is static and carries between tests, so it is reset to its starting
        // two.
        AIViewConfig.reSetFreeTimes();
        Application app = RuntimeEnvironment.getApplication();
        Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // Fills the photo with a gradient that varies with x and y, so a pixel copied unchanged
        // can be told from a processed one.
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                photo.setPixel(x, y, Color.rgb(x * 4 + 10, y * 5 + 20, 150));
            }
        }
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AIEffectBeanMaterial material = new AIEffectBeanMaterial();
        material.setName("toon");
        material.setGroup_name("styles");
        material.setAi_type(type);
        // The AI address is built from the type under /ai/, the path that startMaterialsServer's
        // server answers.
        material.setAi_url(new String[]{"https://s2.materials.example/ai/" + type});
        Intent intent = new Intent(app, ProcessScreen.class)
                .putExtra("uri", Uri.fromFile(file))
                .putExtra("ai_material", material);
        ProcessScreen screen = Robolectric.buildActivity(ProcessScreen.class, intent).setup().get();
        // The free-use page shows only after the photo has loaded in the background.
        waitFor(() -> screen.findViewById(R.id.view_enhance_secondopen).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.loading_image).getVisibility());
        assertNotNull(((ImageView) screen.findViewById(R.id.enhance_user_srcbitmap)).getDrawable());
        return screen;
    }

    /** Runs the main looper until the condition holds (background loads and requests post to it). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
