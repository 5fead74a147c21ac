/*
 * Installs the splash screen, then at once starts ABTestMainActivity and finishes itself, so it
 * exists only to hand off to the main activity.
 */
package com.miribex.StylePhotoCartoonFrame;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.core.splashscreen.SplashScreen;

public class StartActivity extends ComponentActivity {
    private static boolean canProceed(){
        return true;
    }
    protected void onCreate(Bundle savedInstanceState) {
        // installSplashScreen is called before super.onCreate, which is the order the
        // splash-screen library requires.
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        splashScreen.setKeepOnScreenCondition(StartActivity::canProceed);
        Intent intent = new Intent(this, ABTestMainActivity.class);
        startActivity(intent);
        if (!isFinishing()) {
            finish();
        }
    }
}
