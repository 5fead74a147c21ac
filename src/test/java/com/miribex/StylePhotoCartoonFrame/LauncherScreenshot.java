package com.miribex.StylePhotoCartoonFrame;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command, not a test of its own (surefire's name patterns leave it out):
 * {@code mvn -B test -Dtest=LauncherScreenshot [-Dscreen.png=target/screen.png] [-Dscreen.agree=true]}
 * starts the app from its launcher under Robolectric and writes a PNG of the screen it reaches
 * (on a first run the privacy agreement over the home screen; with screen.agree=true the home
 * screen after Agree).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherScreenshot {

    @Test
    public void startFromTheLauncherAndWriteTheScreen() throws Exception {
        Activity screen = AppNavigationTest.startFromLauncher();
        if (Boolean.getBoolean("screen.agree")) {
            AppNavigationTest.agreeIfAsked();
        }
        ShadowLooper.idleMainLooper();
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // a dialog is a window of its own: dim the screen and draw it centred on top
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.save();
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restore();
        }
        File out = new File(System.getProperty("screen.png", "target/screen.png"));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen of " + screen.getClass().getSimpleName() + " written to " + out.getAbsolutePath());
        assertTrue(out.length() > 0);
    }
}
