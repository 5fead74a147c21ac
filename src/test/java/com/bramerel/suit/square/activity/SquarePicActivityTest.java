/*
 * Runs the square editor, launched as SquareActivity on a 120x80 photo, under Robolectric with
 * native graphics, and checks each tool through pixels of the live picture or the saved file. The
 * helpers pump the main looper (waitFor, tool, tap) and synthesise touch sequences (drag). save
 * clicks Share, expects the ShareActivity intent and decodes the picture from its MediaStore Uri,
 * so tests that save first register BitmapSaverTest.MediaStoreProvider. Tests that need online
 * materials run inside withServer, which starts a MaterialServer on stubs/materials and points the
 * app at it through system properties.
 */
package com.bramerel.suit.square.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galmerix.photocartoonframe.R;
import com.garnobex.ai.adlevelpart.rewardad.RewardAdConfig;
import com.garnobex.ai.view.AIViewConfig;
import com.miribex.StylePhotoCartoonFrame.ShareActivity;
import com.miribex.StylePhotoCartoonFrame.activity.SquareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.instafilter.filter.gpu.GPUImageView;
import org.obvivex.instafilter.filter.gpu.normal.GPUImageNoFilter;
import org.obvivex.systext.data.TypefaceDataManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.material.MaterialConfig;
import materialserver.MaterialServer;
import materials.OnlineMaterialsTest;
import network.MaterialHosts;
import save.BitmapSaverTest;

/** The square editor as the picker starts it: each tool through its bar button, then Save. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquarePicActivityTest {
    /**
     * Polls at most 2000 times, each round a 10 ms sleep plus 100 ms of looper time, which is
     * roughly 20 s of wall time. It then asserts the condition once more, so the test fails there
     * if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Sends a down at (x0, y0), eight evenly spaced moves ending at (x1, y1), then an up, with
     * event times 10 ms apart from one start time, in v's coordinates. With equal start and end
     * points the sequence is a tap, as the snap colour test uses it.
     */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 8; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 8, y0 + (y1 - y0) * i / 8, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * The tool buttons carry their code as a string tag. findViewWithTag returns null for an
     * unknown code, which then fails here with a NullPointerException.
     */
    private static void tool(SquarePicActivity editor, int code) {
        editor.findViewById(R.id.square_bottom_items).findViewWithTag(String.valueOf(code)).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Loose thresholds accept near-pure red: 0xFFF01010 passes (240 > 200, 16 < 60), while an even
     * red and blue mix of 0x80,0,0x80 fails on red.
     */
    private static boolean isRed(int c) {
        return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
    }

    private static boolean isBlue(int c) {
        return Color.blue(c) > 200 && Color.green(c) < 60 && Color.red(c) < 60;
    }

    /** Save: the picture goes to the MediaStore and Share opens on it. */
    private static Bitmap save(SquarePicActivity editor) throws Exception {
        editor.findViewById(R.id.square_top_share).performClick();
        // Saving finishes asynchronously, so the test waits until an activity start is recorded.
        // peek leaves that start queued, and getNext then takes it.
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("edit", share.getStringExtra("sItemType"));
        Uri uri = Uri.parse(share.getStringExtra("uri"));
        // The Uri must point into MediaStore, which the registered provider serves back to
        // openInputStream.
        assertEquals(MediaStore.AUTHORITY, uri.getAuthority());
        try (InputStream in = editor.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /** Taps the item at position of a list (the view with the id inside it, where given). */
    private static void tap(View root, int list, int position, int id) {
        // The looper is idled before the lookup, after the scroll and after the click.
        // scrollToPosition only moves items on the next layout pass, and until that pass the
        // holder lookup returns null.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView view = root.findViewById(list);
        view.scrollToPosition(position);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View item = view.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? item : item.findViewById(id)).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Sum of absolute RGB channel differences with alpha ignored, from 0 to 765. For example,
     * 0xFF0000 against 0xF00000 gives 15.
     */
    private static int distance(int c, int rgb) {
        return Math.abs(Color.red(c) - Color.red(rgb)) + Math.abs(Color.green(c) - Color.green(rgb))
                + Math.abs(Color.blue(c) - Color.blue(rgb));
    }

    /**
     * A Runnable that may throw checked exceptions, so bodies calling start and save can run
     * inside withServer.
     */
    interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps with the materials server replacement up and the app pointed at it. */
    private static void withServer(Steps steps) throws Exception {
        MaterialServer server = new MaterialServer(new File("stubs/materials"), 0);
        server.start();
        // Set after start, so the properties carry the running server's URL and key. The finally
        // block stops the server and clears both properties even when a step fails, which keeps
        // them from leaking into later tests.
        System.setProperty(MaterialHosts.PROPERTY, server.getBaseUrl());
        System.setProperty("materials.key", server.getPublicKey());
        try {
            steps.run();
        } finally {
            server.stop();
            System.clearProperty(MaterialHosts.PROPERTY);
            System.clearProperty("materials.key");
        }
    }

    /** The editor as its picker starts it, on a photo whose left two thirds are red, the rest blue. */
    private static SquarePicActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GPUImage refuses to start on a device that does not report OpenGL ES 2
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        // Columns 80 to 119 are painted blue, so columns 0 to 79, two thirds of the width, stay
        // red.
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int x = 80; x < 120; x++) {
            for (int y = 0; y < 80; y++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        File file = new File(app.getCacheDir(), "square_photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, SquareActivity.class)
                .putExtra("uri", Uri.fromFile(file))
                .putExtra("sItemType", "edit");
        // SquareActivity is launched and used through the SquarePicActivity type. Its photo loads
        // asynchronously, hence the wait for sourceBitmap.
        SquarePicActivity editor = Robolectric.buildActivity(SquareActivity.class, intent).setup().get();
        waitFor(() -> editor.sourceBitmap != null);
        return editor;
    }

    @Test
    public void eachToolChangesThePictureAndSaveWritesItAndOpensShare() throws Exception {
        // Registered before the editor starts, so that save can insert into MediaStore.
        Robolectric.setupContentProvider(BitmapSaverTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        SquarePicActivity editor = start();
        Bitmap shown = editor.mainView.getPictureBitmap(120);
        // Column 30 of a 120-wide render lies in the red part.
        assertTrue(isRed(shown.getPixel(30, shown.getHeight() / 2)));

        // effect editor: a scene look on the GPU view; OK bakes it, the close button hands it on
        Bitmap before = editor.sourceBitmap;
        tool(editor, 21);
        editor.findViewById(R.id.editorSceneItem).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        editor.findViewById(R.id.sceneCloudyButton).performClick();
        GPUImageView gpu = editor.findViewById(R.id.gpu_image_view);
        assertEquals(View.VISIBLE, gpu.getVisibility());   // the preview, from the first session
        assertTrue(!(gpu.getFilter() instanceof GPUImageNoFilter));
        editor.findViewById(R.id.editorCancel).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        editor.findViewById(R.id.editorCancel).performClick();
        // The first cancel closes the scene sub-panel and the second closes the effect editor. The
        // wait compares identity, so it ends once a new bitmap object replaces the source.
        waitFor(() -> editor.sourceBitmap != before);

        // crop: the box's left edge dragged into the blue part, OK
        tool(editor, 9);
        View area = ((ViewGroup) editor.cutView).getChildAt(0);
        // Maps photo pixels into the crop area, which is taken to fit the photo centred with its
        // aspect kept. scale is the smaller ratio, and left and top are the margins. For an area
        // of 1080x1080: scale is 9, left is 0 and top is 180, so the drag moves from x=1 to x=819,
        // which is photo column 91, past the red/blue boundary at 80.
        float scale = Math.min(area.getWidth() / 120f, area.getHeight() / 80f);
        float left = (area.getWidth() - 120 * scale) / 2;
        float top = (area.getHeight() - 80 * scale) / 2;
        drag(area, left + 1, top + 1, left + 91 * scale, top + 1);
        ((ViewGroup) ((ViewGroup) editor.cutView).getChildAt(1)).getChildAt(1).performClick();
        // A crop at column 91 leaves about 29 columns, so a width under 40 shows that the crop was
        // applied.
        waitFor(() -> editor.sourceBitmap.getWidth() < 40);

        // border: the panel's built-in one (brown pieces)
        tool(editor, 18);
        ArrayList<View> icons = new ArrayList<>();
        // findViewsWithText matches content descriptions that contain "simple", ignoring case, and
        // the first match is clicked.
        editor.getWindow().getDecorView().findViewsWithText(icons, "simple", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        icons.get(0).performClick();

        // sticker: the first of the sticker bar (the app's own bar in SquareActivity)
        tool(editor, 6);
        ((ViewGroup) editor.findViewById(R.id.sticker_recycler_view)).getChildAt(0).findViewById(R.id.sticker_thumb).performClick();
        waitFor(() -> editor.textStickerView.getStickerCount() == 1);

        // doodle: a stroke across the picture
        tool(editor, 25);
        drag(editor.doodleView.getDoodleCanvas(), 10, 100, 300, 100);
        editor.findViewById(R.id.doodle_tools_confirm).performClick();

        // text
        tool(editor, 8);
        View field = editor.findViewById(R.id.text_editor_field);
        // Commits "HI" through the field's input connection, the same path a keyboard uses.
        field.onCreateInputConnection(new EditorInfo()).commitText("HI", 1);
        editor.findViewById(R.id.text_editor_done).performClick();

        Bitmap saved = save(editor);
        // the crop left the blue part in the middle (the blurred background is still the photo's)
        assertTrue(isBlue(saved.getPixel(saved.getWidth() / 2, saved.getHeight() * 7 / 8)));
        int edge = saved.getPixel(saved.getWidth() / 40, saved.getHeight() / 2);
        // Summed channel distance under 40 from the colour also checked in
        // localFrameOfTheFramePanelIsInTheSavedPicture, sampled near the left edge.
        assertTrue(Math.abs(Color.red(edge) - 0x78) + Math.abs(Color.green(edge) - 0x50) + Math.abs(Color.blue(edge) - 0x28) < 40);
        int dark = 0;
        int white = 0;
        // Samples every second pixel. A channel sum under 90 counts as dark and one over 690 (of
        // 765) as white; the assert messages print both counts on failure.
        for (int y = 0; y < saved.getHeight(); y += 2) {
            for (int x = 0; x < saved.getWidth(); x += 2) {
                int c = saved.getPixel(x, y);
                dark += Color.red(c) + Color.green(c) + Color.blue(c) < 90 ? 1 : 0;
                white += Color.red(c) + Color.green(c) + Color.blue(c) > 690 ? 1 : 0;
            }
        }
        assertTrue("doodle " + dark, dark > 1000);
        assertTrue("text " + white, white > 100);
    }

    @Test
    public void enhanceToolTakesTheAIServersAnswer() throws Exception {
        withServer(() -> {
            SquarePicActivity editor = start();
            Bitmap before = editor.sourceBitmap;
            tool(editor, 23);
            editor.findViewById(R.id.square_tools_panel).findViewWithTag("32").performClick();
            // Tag "32" picks the enhance entry of the tools panel, and the wait covers the panel
            // opening asynchronously.
            waitFor(() -> editor.findViewById(R.id.view_enhance_secondopen).getVisibility() == View.VISIBLE);
            editor.findViewById(R.id.btn_enhance_watch_ad).performClick();
            waitFor(() -> editor.findViewById(R.id.view_enhance_successful).getVisibility() == View.VISIBLE);
            editor.findViewById(R.id.btn_enhance_apply).performClick();
            // the stand-in doubles the size ("sr"); the editor takes the answer at the photo's size
            waitFor(() -> editor.sourceBitmap != before);
            // Only the width is compared: the answer must come back at the photo's size, not the
            // server's larger one.
            assertEquals(before.getWidth(), editor.sourceBitmap.getWidth());
            // Point (110, 40) lies in the blue part of a 120-wide render, so the photo's content
            // survived the round trip.
            assertTrue(isBlue(editor.mainView.getPictureBitmap(120).getPixel(110, 40)));

            // the free uses spent: Go asks the ad stand-in for a reward ad, whose no fill shows the tip
            RewardAdConfig.rewardAdQueueload = null;
            // Uses up the free uses one at a time until none are left, so the next attempt has to
            // go through the reward ad.
            while (AIViewConfig.getFreeTimes() > 0) {
                AIViewConfig.subtractFreeTims();
            }
            tool(editor, 23);
            editor.findViewById(R.id.square_tools_panel).findViewWithTag("32").performClick();
            waitFor(() -> editor.findViewById(R.id.view_enhance_secondopen).getVisibility() == View.VISIBLE);
            editor.findViewById(R.id.btn_enhance_watch_ad).performClick();
            // Two seconds of looper time, after which the error text must already be on screen.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);   // well before the 15 s time-out
            assertTrue(((TextView) editor.findViewById(R.id.txt_error_content)).getText().toString().startsWith("Services is busy"));
        });
    }

    @Test
    public void popularStrengthBarShowsAboveThePanelAndADragOnItChangesTheMosaic() throws Exception {
        SquarePicActivity editor = start();
        tool(editor, 20);
        // A render without the effect, used as the reference for sameAs.
        Bitmap plain = editor.mainView.createOutputBitmap(120);
        editor.findViewById(R.id.square_common_items).findViewWithTag("6").performClick();   // Mosaic
        waitFor(() -> !editor.mainView.createOutputBitmap(120).sameAs(plain));
        View seek = editor.findViewById(R.id.blur_seek);
        int[] bar = new int[2];
        int[] panel = new int[2];
        seek.getLocationInWindow(bar);
        editor.findViewById(R.id.common_close_btn).getLocationInWindow(panel);
        // Window coordinates: the bottom of the seek bar must be at or above the top of the close
        // button, so the bar lies wholly above the panel.
        assertTrue(seek.isShown() && bar[1] + seek.getHeight() <= panel[1]);
        Bitmap before = editor.mainView.createOutputBitmap(120);
        float y = bar[1] + seek.getHeight() / 2f;
        // The drag goes through the decor view, so normal touch dispatch decides which view
        // receives it. It runs from 2 px inside the bar's left end to 2 px inside its right end,
        // along the bar's middle.
        drag(editor.getWindow().getDecorView(), bar[0] + 2, y, bar[0] + seek.getWidth() - 2, y);
        waitFor(() -> !editor.mainView.createOutputBitmap(120).sameAs(before));
    }

    @Test
    public void aTapOnASnapColourReachesItOverTheToolBar() throws Exception {
        SquarePicActivity editor = start();
        tool(editor, 24);
        ViewGroup snapBar = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.barrage_container)).getChildAt(0);
        // Reaches the swatch by fixed child indices; the test relies on the bar keeping this
        // layout.
        View red = ((ViewGroup) ((ViewGroup) snapBar.getChildAt(2)).getChildAt(0)).getChildAt(2);
        int[] at = new int[2];
        red.getLocationInWindow(at);
        // A tap at 5 px inside the swatch's corner, dispatched from the decor view, so any view
        // lying over the swatch would take it instead.
        drag(editor.getWindow().getDecorView(), at[0] + 5, at[1] + 5, at[0] + 5, at[1] + 5);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0xFFE53935, ((ColorDrawable) editor.findViewById(R.id.text_input).getBackground()).getColor());
    }

    @Test
    public void aSecondTapOnSnapTakesItsBarAway() throws Exception {
        SquarePicActivity editor = start();
        ViewGroup container = editor.findViewById(R.id.barrage_container);
        tool(editor, 24);
        // Each tool tap toggles the snap bar: added, removed, then added again.
        assertEquals(1, container.getChildCount());
        tool(editor, 24);
        assertEquals(0, container.getChildCount());
        tool(editor, 24);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void effectFilterMenuShowsWholeAndAFilterLeftWithBackIsNotBakedLater() throws Exception {
        SquarePicActivity editor = start();
        Bitmap before = editor.sourceBitmap;
        tool(editor, 21);
        editor.findViewById(R.id.editorFilterItem).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ArrayList<View> names = new ArrayList<>();
        editor.getWindow().getDecorView().findViewsWithText(names, "Original", View.FIND_VIEWS_WITH_TEXT);
        for (View v : new View[]{editor.findViewById(R.id.filter_undo), names.get(0)}) {
            Rect seen = new Rect();
            // getGlobalVisibleRect returns false when nothing is visible; an equal height means
            // the view is not clipped top or bottom.
            assertTrue(v.getGlobalVisibleRect(seen) && seen.height() == v.getHeight());
        }
        ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.filter_list)).getChildAt(0)).getChildAt(3).performClick();
        // A key down alone is dispatched, with no matching up event.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));   // the device's Back key

        tool(editor, 21);
        editor.findViewById(R.id.editorLightItem).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        editor.findViewById(R.id.editorCancel).performClick();   // OK with nothing chosen
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        editor.findViewById(R.id.editorCancel).performClick();   // the editor's own OK
        // A fixed 50 rounds instead of waitFor, because nothing should change. assertSame then
        // checks that the source is still the very same bitmap object.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertSame(before, editor.sourceBitmap);
    }

    @Test
    public void backgroundPanelColourGradientAndServerPictureBecomeTheBackground() throws Exception {
        Robolectric.setupContentProvider(BitmapSaverTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        withServer(() -> {
            SquarePicActivity editor = start();
            editor.switchButton.performClick(); // a square canvas round the photo
            tool(editor, 3);
            View panel = editor.bgGroupView;
            // blur, photo, white, black, the colour group, the gradient group, the server's
            tap(panel, R.id.ry_group, 4, 0);
            tap(panel, R.id.ry_content, 0, R.id.iv_square_icon);
            // Point (60, 5) lies in the top margin of the square canvas, so it shows the
            // background rather than the photo.
            assertTrue(distance(editor.mainView.getPictureBitmap(120).getPixel(60, 5), 0xF28585) < 30);
            tap(panel, R.id.ry_group, 5, 0);
            tap(panel, R.id.ry_content, 0, R.id.iv_square_icon);
            Bitmap gradient = editor.mainView.getPictureBitmap(120);
            // The two ends of one row must differ by more than 60, which a gradient gives and a
            // flat colour does not.
            assertTrue(distance(gradient.getPixel(2, 5), gradient.getPixel(117, 5)) > 60);
            // the first server background (grass) is downloaded when tapped
            waitFor(() -> ((RecyclerView) panel.findViewById(R.id.ry_group)).getAdapter().getItemCount() == 8);
            tap(panel, R.id.ry_group, 6, 0);
            waitFor(() -> Color.green(editor.mainView.getPictureBitmap(120).getPixel(60, 5)) > 150);
            Bitmap saved = save(editor);
            // Sampled at 1/30 of the height, in the background above the photo.
            int top = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 30);
            assertTrue(Color.green(top) > 150 && Color.red(top) < 100 && Color.blue(top) < 100);
        });
    }

    @Test
    public void localFrameOfTheFramePanelIsInTheSavedPicture() throws Exception {
        Robolectric.setupContentProvider(BitmapSaverTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        SquarePicActivity editor = start();
        tool(editor, 16);
        RecyclerView pages = editor.findViewById(R.id.ry_content);
        waitFor(() -> pages.getAdapter() != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the first page is the local group
        tap(pages.findViewHolderForAdapterPosition(0).itemView, R.id.ry, 0, 0);
        Bitmap saved = save(editor);
        // the frame's brown pieces run round the edge
        assertTrue(distance(saved.getPixel(saved.getWidth() / 2, 1), 0x785028) < 40);
    }

    @Test
    public void aServerFontChosenInTheTextEditorDrawsTheSavedText() throws Exception {
        Robolectric.setupContentProvider(BitmapSaverTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        withServer(() -> {
            // The singleton is reset before initOnlineMaterials, so that the font list is loaded
            // again with the local server in place.
            OnlineMaterialsTest.resetSingleton(TypefaceDataManager.class);   // as in a fresh process
            MaterialConfig.initOnlineMaterials(RuntimeEnvironment.getApplication());
            SquarePicActivity editor = start();
            tool(editor, 8);
            editor.findViewById(R.id.text_editor_field).onCreateInputConnection(new EditorInfo()).commitText("HI", 1);
            // the app's five fonts, the local list's three, then the server's serif and its font file
            RecyclerView fonts = editor.findViewById(R.id.text_editor_fonts);
            // Waits until all ten fonts are listed, so that position 9 exists.
            waitFor(() -> fonts.getAdapter().getItemCount() == 10);
            fonts.scrollToPosition(9);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            fonts.findViewHolderForAdapterPosition(9).itemView.performClick();
            editor.findViewById(R.id.text_editor_done).performClick();

            Bitmap saved = save(editor);
            // Builds the bounding box of pixels whose channel sum is over 690. If no pixel
            // qualifies, left stays greater than right and the ratio check fails.
            int left = saved.getWidth(), right = 0, top = saved.getHeight(), bottom = 0;
            for (int y = 0; y < saved.getHeight(); y++) {
                for (int x = 0; x < saved.getWidth(); x++) {
                    int c = saved.getPixel(x, y);
                    if (Color.red(c) + Color.green(c) + Color.blue(c) > 690) {
                        left = Math.min(left, x);
                        right = Math.max(right, x);
                        top = Math.min(top, y);
                        bottom = Math.max(bottom, y);
                    }
                }
            }
            // the white text's box has the shape of "HI" in the server's font (2.0; the default 1.1)
            Paint paint = new Paint();
            // Measures "HI" at 100 px in the server's font file. The test compares width-to-height
            // ratios within 0.08, which does not depend on the saved text's size.
            paint.setTextSize(100);
            paint.setTypeface(Typeface.createFromFile("stubs/materials/getGroupFonts/basic/serif-bold-italic/DejaVuSerif-BoldItalic.ttf"));
            Rect hi = new Rect();
            paint.getTextBounds("HI", 0, 2, hi);
            assertEquals((float) hi.width() / hi.height(), (float) (right - left) / (bottom - top), 0.08f);
        });
    }
}
