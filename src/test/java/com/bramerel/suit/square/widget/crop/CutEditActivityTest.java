/*
 * Opens CutEditActivity on a 200x100 blue JPEG and drives it as a user would. It turns the photo
 * with the rotation ruler, picks the 1:1 ratio, which sets the angle back to 0, and confirms. It
 * then reads the result intent and checks that the saved file is the 100x100 square cut from the
 * photo.
 */
package com.bramerel.suit.square.widget.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.galmerix.photocartoonframe.R;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutEditActivityTest {

    /** Runs the main looper (and the crop view's animations) until the condition holds. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Sleeps before each idle so background work can post to the main looper, and advances the
        // clock 100 ms a turn so the crop view's animations can end. It gives up after 1000 rounds
        // without failing; the caller's assertions report a timeout.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void squareRatioCropsThePhotoAndReturnsItsPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), "crop_photo.jpg");
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The activity reads the photo's Uri from the "crop_url" extra.
        Intent intent = new Intent(app, CutEditActivity.class).putExtra("crop_url", Uri.fromFile(file));
        CutEditActivity activity = Robolectric.buildActivity(CutEditActivity.class, intent).setup().get();
        View confirm = activity.findViewById(R.id.btn_confirm);
        // The screen is ready only once confirm has a click listener, so clicking earlier would do
        // nothing.
        waitFor(confirm::hasOnClickListeners);

        // the ruler's far end turns the photo by 45 degrees; a ratio puts it back to 0
        View rule = activity.findViewById(R.id.rule_view);
        // Scrolling the ruler's scroll view by the ruler's full width reaches its far end.
        activity.findViewById(R.id.rule_scroll).scrollTo(rule.getWidth(), 0);
        GestureCropImageView image = ((UCropView) activity.findViewById(R.id.crop_view)).getCropImageView();
        assertEquals(45f, image.getCurrentAngle(), 0.5f);

        activity.findViewById(R.id.ratio_1_1).performClick();
        // One second of looper time lets the rotate-back animation finish before the angle is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, image.getCurrentAngle(), 0.5f);
        confirm.performClick();
        ShadowActivity shadow = shadowOf(activity);
        // The crop and save run off the main thread, so the test waits until the activity finishes
        // itself.
        waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result carries the saved file as a Uri under "result_path".
        Uri result = shadow.getResultIntent().getParcelableExtra("result_path");
        assertNotNull(result);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(result.getPath(), bounds);
        // A 1:1 cut of a 200x100 photo takes the short side, so 100x100, with one pixel of
        // tolerance for rounding.
        assertEquals(100, bounds.outWidth, 1);
        assertEquals(100, bounds.outHeight, 1);
    }
}
