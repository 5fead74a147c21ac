package com.bramerel.suit.square.activity;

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
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SquarePicActivityTest {
    private static boolean isRed(int c) {
        return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
    }

    @Test
    public void editorShowsThePhotoAndSaveHandsTheOutputOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GPUImage refuses to start on a device that does not report OpenGL ES 2
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        File file = new File(app.getCacheDir(), "square_photo.jpg");
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Intent intent = new Intent(app, SquarePicActivity.class)
                .putExtra("uri", Uri.fromFile(file))
                .putExtra("sItemType", "edit");
        SquarePicActivity activity = Robolectric.buildActivity(SquarePicActivity.class, intent).setup().get();
        for (int i = 0; i < 200 && activity.sourceBitmap == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(activity.sourceBitmap);
        Bitmap shown = activity.mainView.getPictureBitmap(200);
        assertTrue(isRed(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));

        activity.onTopBarItemClick(3);
        Bitmap output = activity.shareBitmap;
        assertNotNull(output);
        assertTrue(isRed(output.getPixel(output.getWidth() / 2, output.getHeight() / 2)));
    }
}
