/*
 * Runs EditorActivity with the plain Application and native graphics, handing it a photo file
 * through the "uri" extra. A readable photo must be shown, and Save must start ShareActivity. A
 * missing extra or an unreadable file must close the activity. Loading finishes off the main
 * thread, so each wait loops up to 1000 times: sleep 20 ms, drain the main looper, check again,
 * which allows about 20 seconds. The @Before hook runs before every test and makes the shadow
 * ActivityManager report OpenGL ES 2.
 */
package com.miribex.StylePhotoCartoonFrame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galmerix.photocartoonframe.R;
import com.miribex.StylePhotoCartoonFrame.ShareActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void reportOpenGlEs2() {
        // GPUImage refuses to start on a device that does not report OpenGL ES 2
        ConfigurationInfo info = new ConfigurationInfo();
        // reqGlEsVersion holds the major version in the upper 16 bits and the minor version in the
        // lower 16, so 0x20000 means 2.0.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
    }

    @Test
    public void editorShowsThePhotoAndSaveOpensTheShareScreen() throws Exception {
        File file = new File(app.getCacheDir(), "effect_photo.jpg");
        // The width of 121 is odd on purpose so that the trimming checked below can be seen; the
        // JPEG is written to the cache directory.
        Bitmap photo = Bitmap.createBitmap(121, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Intent intent = new Intent(app, EditorActivity.class).putExtra("uri", Uri.fromFile(file));
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        ImageView display = activity.findViewById(R.id.display);
        // The loop stops as soon as a drawable appears. If none comes within 1000 rounds, the cast
        // below gets null and getBitmap throws a NullPointerException.
        for (int i = 0; i < 1000 && display.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the odd width is cut to an even one
        Bitmap shown = ((BitmapDrawable) display.getDrawable()).getBitmap();
        // 121 becomes 120, one pixel is dropped to reach an even width, while the height of 80 is
        // already even and stays as it is.
        assertEquals(120, shown.getWidth());
        assertEquals(80, shown.getHeight());

        ViewGroup topBar = activity.findViewById(R.id.topBar);
        // The second child of the top bar is clicked as Save, so this step depends on the layout's
        // child order.
        topBar.getChildAt(1).performClick();
        Intent share = null;
        for (int i = 0; i < 1000 && share == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the next recorded intent from the queue or returns
            // null, so the loop ends on the first activity the editor starts.
            share = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen gets its uri as a String extra, unlike the Parcelable Uri the editor
        // was given.
        assertTrue(share.getStringExtra("uri").length() > 0);
    }

    @Test
    public void editorWithoutAPhotoCloses() {
        Intent intent = new Intent(app, EditorActivity.class);
        // Only create() runs: with no uri extra, the activity must already be finishing when
        // onCreate returns.
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editorWithAnUnreadablePhotoCloses() throws Exception {
        // Three bytes cannot be decoded as an image, so loading must fail.
        File file = new File(app.getCacheDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        Intent intent = new Intent(app, EditorActivity.class).putExtra("uri", Uri.fromFile(file));
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // getLatestDialog must return a dialog here or the call throws, so this also requires that
        // a dialog was shown and then dismissed before the activity finished.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
