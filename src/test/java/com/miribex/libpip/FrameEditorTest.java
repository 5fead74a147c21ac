/*
 * Opens the frame editor activity on a saved PNG and steps through its tools, checking a render
 * after each change. The tools covered are templates, adjustment, background colours, a filter,
 * the common bar's shadow, ratio, blur, reset and gradient, and finally Save. The helpers pump the
 * main looper with short real sleeps so background bitmap work can post back. They render the PIP
 * view at width 300 for pixel checks and find each open tool panel as the last child of the bar
 * container. Save is checked through the started share intent and by decoding the JPEG from a
 * MediaStore provider registered for the test. The failed banner load is checked through a toast.
 */
package com.miribex.libpip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galmerix.photocartoonframe.R;
import com.miribex.StylePhotoCartoonFrame.AppNavigationTest;
import com.miribex.StylePhotoCartoonFrame.PIPActivity;
import com.miribex.StylePhotoCartoonFrame.ShareActivity;
import com.miribex.libpip.view.PIPView;
import com.miribex.levelad.AdUtil;
import com.miribex.libpip.widget.collage.ViewTemplateAdjust;

import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import save.BitmapSaverTest;

/** The frame editor started as FramePhotoSelectorActivity starts it: `uri` of one photo, sItemType "frame". */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameEditorTest {

    /**
     * Sleeps 20 ms of wall time for worker threads, then advances the main looper clock 20 ms so
     * both posted and delayed work run.
     */
    static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Idles once so pending edits land, then renders at width 300. The bitmap is read right after
     * outputImage returns, so this relies on the callback running synchronously; otherwise null
     * comes back.
     */
    static Bitmap output(PIPView view) throws InterruptedException {
        idle();
        Bitmap[] out = new Bitmap[1];
        view.outputImage(300, bitmap -> out[0] = bitmap);
        return out[0];
    }

    /** The tool panel the activity put last into its bar container. */
    static View panel(PIPActivity activity) {
        // Relies on each tool adding its panel last. Right after a tool is opened, child count − 1
        // is that tool's view.
        ViewGroup bars = activity.findViewById(R.id.bar_container);
        return bars.getChildAt(bars.getChildCount() - 1);
    }

    /**
     * The list's first child is taken as its item row, and position indexes that row's children,
     * so only items already laid out can be clicked. The idle afterwards lets the change apply
     * before the next render.
     */
    static void clickItem(View list, int position) throws InterruptedException {
        ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(position).performClick();
        idle();
    }

    @Test
    public void photoIsFramedEditedAndSavedThenShared() throws Exception {
        // the app started from its launcher (the ad config is read), the ad debug toasts on
        AppNavigationTest.startFromLauncher();
        // Enabling ad toasts is what makes the banner failure toast checked at the end appear.
        AdUtil.enableAdToast();
        // Registers the test provider under the MediaStore authority, so the save step's insert
        // and the later openInputStream both reach it.
        Robolectric.setupContentProvider(BitmapSaverTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "frame.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // photo() is 100 x 100, red for x below 30 and blue elsewhere.
            PIPViewTest.photo().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The photo goes in as a Uri extra, while the share intent later carries uri as a string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PIPActivity.class)
                .putExtra("uri", Uri.fromFile(file)).putExtra("sItemType", "frame");
        PIPActivity activity = Robolectric.buildActivity(PIPActivity.class, intent).setup().get();
        PIPView pipView = activity.findViewById(R.id.pip_view);
        // Waits up to 500 rounds, about 10 s of sleeping, until the activity has loaded the photo
        // into images.
        for (int i = 0; i < 500 && (activity.images == null || activity.images.isEmpty()); i++) {
            idle();
        }
        // the photo in the first template, inside a margin showing the template's background image
        Bitmap opened = output(pipView);
        // In the 300-wide render, x 60 falls in the red part of the framed photo, x 200 in the
        // blue part, and x 5 in the margin.
        assertEquals(Color.RED, opened.getPixel(60, 200));
        assertEquals(Color.BLUE, opened.getPixel(200, 200));
        assertEquals(Color.rgb(200, 30, 30), opened.getPixel(5, 150));

        // another template from the list that opened with the photo (its background is the blurred photo)
        ViewGroup templates = (ViewGroup) ((ViewGroup) panel(activity)).getChildAt(0);
        // The panel's first child is the template row, and index 1 is its second template.
        templates.getChildAt(1).performClick();
        Bitmap template = output(pipView);
        assertFalse("template", template.sameAs(opened));

        // adjust: the rotation slider at +10 degrees
        activity.findViewById(R.id.item_adjust).performClick();
        ((ViewTemplateAdjust) panel(activity)).adjustListener.onAdjustValueChanged(4, 25);
        // The panel's listener is called directly, so no slider has to be dragged.
        Bitmap adjusted = output(pipView);
        assertFalse("adjust", adjusted.sameAs(template));

        // background: a colour of the top list, then the fourth of the colour list behind "Color"
        activity.findViewById(R.id.item_background).performClick();
        View backgrounds = panel(activity);
        clickItem(backgrounds.findViewById(R.id.backgroundListView), 3);
        // (2, 150) lies in the frame margin, so it shows the background colour chosen by the
        // click.
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.bg_fresh30), output(pipView).getPixel(2, 150));
        clickItem(backgrounds.findViewById(R.id.backgroundListView), 4);
        // Item 4 of the top list makes the colour list appear in horizontalListView, and its item
        // 3 must give bg_fresh4.
        clickItem(backgrounds.findViewById(R.id.horizontalListView), 3);
        Bitmap background = output(pipView);
        assertEquals(RuntimeEnvironment.getApplication().getColor(R.color.bg_fresh4), background.getPixel(2, 150));

        // filter: the chosen filter's result replaces the framed photo (GPU filters hand back a copy on the host)
        activity.findViewById(R.id.item_filter).performClick();
        // Child 1 of view_collageed_root2 is taken as the framed photo. Its drawable's bitmap is
        // kept so it can be compared by identity after filtering.
        ImageView framed = (ImageView) ((ViewGroup) pipView.findViewById(R.id.view_collageed_root2)).getChildAt(1);
        Bitmap unfiltered = ((FastBitmapDrawable) framed.getDrawable()).getBitmap();
        clickItem(panel(activity).findViewById(R.id.horizontalListView), 1);
        // assertNotSame compares object identity, so any new bitmap passes even if its pixels
        // match.
        assertNotSame("filter", unfiltered, ((FastBitmapDrawable) framed.getDrawable()).getBitmap());

        // the common bar under the frame list: shadow, ratio, blur, reset, gradient
        activity.findViewById(R.id.item_frame).performClick();
        activity.findViewById(R.id.common_bar_fifth).performClick();
        Bitmap shadow = output(pipView);
        assertFalse("shadow", shadow.sameAs(background));
        activity.findViewById(R.id.common_bar_second).performClick();
        Bitmap ratio = output(pipView);
        // Output width is fixed at 300, so a height other than 300 shows that the ratio changed.
        assertNotEquals("ratio", ratio.getWidth(), ratio.getHeight());
        activity.findViewById(R.id.common_bar_third).performClick();
        Bitmap blur = output(pipView);
        // Blur and gradient are compared against the ratio render's margin pixel, and reset
        // against white.
        assertNotEquals("blur", ratio.getPixel(2, 150), blur.getPixel(2, 150));
        activity.findViewById(R.id.common_bar_first).performClick();
        assertEquals("reset", Color.WHITE, output(pipView).getPixel(2, 150));
        activity.findViewById(R.id.common_bar_fourth).performClick();
        // The gradient swatches sit two levels under the panel, in its first child's first child.
        // Index 2 is the third swatch.
        ViewGroup gradients = (ViewGroup) ((ViewGroup) ((ViewGroup) panel(activity)).getChildAt(0)).getChildAt(0);
        gradients.getChildAt(2).performClick();
        Bitmap gradient = output(pipView);
        assertNotEquals("gradient", ratio.getPixel(2, 150), gradient.getPixel(2, 150));

        // Save: a JPEG in the pictures folder, handed to the share screen
        ShadowActivity shadowActivity = shadowOf(activity);
        // Drops activities started earlier, so the wait below sees only the one started by Save.
        shadowActivity.clearNextStartedActivities();
        ViewGroup top = activity.findViewById(R.id.top_bar);
        // The top bar's last child is the Save button.
        top.getChildAt(top.getChildCount() - 1).performClick();
        for (int i = 0; i < 500 && shadowActivity.peekNextStartedActivity() == null; i++) {
            idle();
        }
        Intent share = shadowActivity.getNextStartedActivity();
        // Save must start the share screen and pass on the item type and the stored image's Uri.
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("frame", share.getStringExtra("sItemType"));
        Uri saved = Uri.parse(share.getStringExtra("uri"));
        assertEquals(MediaStore.AUTHORITY, saved.getAuthority());
        try (InputStream in = activity.getContentResolver().openInputStream(saved)) {
            Bitmap jpeg = BitmapFactory.decodeStream(in);
            // The JPEG need not be 300 wide, so its height is checked against the render's aspect
            // ratio within 1 px: render height × JPEG width / 300.
            assertEquals(gradient.getHeight() * jpeg.getWidth() / gradient.getWidth(), jpeg.getHeight(), 1);
            int expected = gradient.getPixel(2, 150);
            // Maps render point (2, 150) into the JPEG. For a 300 x 400 render, x 2 is 1/150 of
            // the width and y 150 is 150/400 of the height.
            int pixel = jpeg.getPixel(jpeg.getWidth() / 150, jpeg.getHeight() * 150 / 400);
            // Only green and red are compared, within 12 levels, to allow for JPEG loss.
            assertEquals(Color.green(expected), Color.green(pixel), 12);
            assertEquals(Color.red(expected), Color.red(pixel), 12);
        }
        // the editor asked for its banner: the waterfall got no fill and the row stayed empty
        assertTrue(ShadowToast.showedToast("editor_banner:editor_banner_max: load fail"));
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.ad_banner_container)).getChildCount());
    }
}
