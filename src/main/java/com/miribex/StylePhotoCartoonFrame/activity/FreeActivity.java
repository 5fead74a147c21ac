/*
 * Free-style collage editor built on FreeStyleActivity. onCreate loads online materials and logs
 * entry events. onResume resets the share guard and makes sure the sticker component is
 * initialized through AndroidX App Startup. When the base class passes a finished bitmap to
 * getShareAct, the bitmap is saved as a JPEG into a folder named by a string resource. On success
 * it is recycled and ShareActivity opens with the URI; on failure the loading view is hidden.
 */
package com.miribex.StylePhotoCartoonFrame.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.startup.AppInitializer;

import app.analytics.ThinkingLogger;

import com.miribex.StylePhotoCartoonFrame.ABTestMainActivity;
import com.miribex.StylePhotoCartoonFrame.ShareActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bramerel.pics.freecollagemodule.activity.FreeStyleActivity;
import com.bramerel.suit.collage.activity.StickerInitializer;

import app.material.MaterialConfig;

import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;
import org.json.JSONException;
import org.json.JSONObject;

import res.ResId;
import res.ResString;

import save.BitmapSaver;
import save.OnBitmapSaveListener;

import tracking.PageTracker;

public class FreeActivity extends FreeStyleActivity {
    String itemType;
    /**
     * Keeps the share screen from opening more than once between resumes; cleared in onResume.
     */
    private boolean shareStarted;
    private Bitmap resultBitmap = null;

    @Override
    public void getShareAct(Bitmap bitmap) {
        resultBitmap = bitmap;
        BitmapSaver.saveBitmap(this, bitmap, SaveDIR.PICTURES, getString(ResString.saveFolderName), Bitmap.CompressFormat.JPEG, new OnBitmapSaveListener() {
            @Override
            public void onSaveDone(Uri uri) {
                if (resultBitmap != null && !resultBitmap.isRecycled()) {
                    resultBitmap.recycle();
                    resultBitmap = null;
                }

                // open share
                if (!shareStarted && uri != null) {
                    shareStarted = true;
                    openShareActivity(uri);
                }
            }

            @Override
            public void onSaveFail(Exception e) {
                // runOnUiThread puts the view change on the main thread, whichever thread delivers
                // the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        findViewById(ResId.loadingView).setVisibility(View.GONE);
                    }
                });
                if (resultBitmap != null && !resultBitmap.isRecycled()) {
                    resultBitmap.recycle();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MaterialConfig.initOnlineMaterials(this.getApplicationContext());
        PageTracker.logPageAction(this, "enter");
        ABTestMainActivity.trackPageEvent("freecollage", "free_main");
        FirebaseAnalytics.getInstance(this).logEvent("freestyle_function_show", null);

        itemType = getIntent().getStringExtra("sItemType");
        try {
            JSONObject properties = new JSONObject();
            properties.put("action_Type", "mainEnter");
            ThinkingLogger.track2(this, itemType, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        shareStarted = false;
        // AppInitializer runs the sticker initializer once per process and returns the cached
        // result on later resumes.
        AppInitializer.getInstance(this).initializeComponent(StickerInitializer.class);
    }

    /**
     * No-op for a null URI. The share page events are logged only when the activity actually
     * starts.
     */
    void openShareActivity(Uri uri) {
        if (uri != null) {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("uri", uri.toString());
            intent.putExtra("sItemType", itemType);
            startActivity(intent);
            ABTestMainActivity.trackPageEvent("freecollage", "free_share");
            FirebaseAnalytics.getInstance(this).logEvent("freestyle_sharepage_show", null);
        }
    }
}
