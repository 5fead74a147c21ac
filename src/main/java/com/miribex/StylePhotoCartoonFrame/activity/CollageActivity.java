/*
 * Collage editor screen built on CollagePicActivity, adding ads, analytics and saving. onCreate
 * logs the page entry and reads the item type from the intent, and the base class asks for a
 * banner through loadAdmobNormalAd and for a ThinkingData instance through
 * getThinkingAnalyticsSDK. On share, onShareClick logs save events, shows a progress dialog and
 * writes the bitmap as a JPEG. The save callback keeps the result URI, recycles the bitmap, hides
 * the dialog and opens ShareActivity. A banner kept on success follows the lifecycle: refresh
 * stops in onPause and restarts in onResume, and the ad is destroyed in onDestroy.
 */
package com.miribex.StylePhotoCartoonFrame.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;

import app.analytics.FirebaseLogger;
import app.analytics.ThinkingLogger;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.applovin.mediation.MaxAd;
import com.miribex.StylePhotoCartoonFrame.ABTestMainActivity;
import com.miribex.StylePhotoCartoonFrame.ShareActivity;
import com.miribex.levelad.bannerad.BannerAdManager;
import com.miribex.levelad.bannerad.PicsJoinBannerAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bramerel.suit.collage.activity.CollagePicActivity;

import app.material.AppConfig;
import app.material.MaterialConfig;

import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;
import org.json.JSONException;
import org.json.JSONObject;

import save.BitmapSaver;
import save.OnBitmapSaveListener;

import stats.StatsReporter;

import tracking.PageTracker;

public class CollageActivity extends CollagePicActivity {
    /**
     * Bitmap being saved; both save callbacks recycle and clear it.
     */
    Bitmap bitmap;
    /**
     * URI of the last successful save; a save that returns a null URI leaves the earlier value in
     * place.
     */
    Uri resultUri;
    String itemType;
    /**
     * Set only when the banner manager reports a successful show; while it is null the lifecycle
     * methods skip it.
     */
    PicsJoinBannerAd bannerAd = null;

    static void onShareFinished(CollageActivity activity) {
        activity.openShareActivity();
    }

    /**
     * Does nothing until a save has produced a URI. After that it passes the URI as a string
     * together with the item type.
     */
    private void openShareActivity() {
        if (resultUri != null) {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("uri", resultUri.toString());
            intent.putExtra("sItemType", itemType);
            startActivity(intent);
        }
    }

    void loadBannerAd(ViewGroup adContainer) {
        // Shows a banner from the "editor_banner" slot in the given container. Of the listener
        // callbacks, only showSucc acts: it keeps the ad for lifecycle handling.
        BannerAdManager.getInstance("editor_banner").showAd(CollageActivity.this, 10000L, adContainer, new BannerAdManager.OnBannerAdManagerShowAdListener() {
            @Override
            public void showFail(int resultType) {
            }

            @Override
            public void showSucc(PicsJoinBannerAd bannerAd) {
                CollageActivity.this.bannerAd = bannerAd;
            }

            @Override
            public void onAdClick() {
            }

            @Override
            public void onAdDisplayed(PicsJoinBannerAd curAd, MaxAd maxAd) {
            }

            @Override
            public void reloadAd() {
            }

            @Override
            public void onAdColse() {
            }

            @Override
            public void onAdTimeOut() {
            }
        });
    }

    @Override
    protected ThinkingAnalyticsSDK getThinkingAnalyticsSDK() {
        return ThinkingLogger.getInstance(getApplicationContext());
    }

    /**
     * Returns true as soon as the banner request starts, whether or not an ad later shows.
     */
    @Override
    public boolean loadAdmobNormalAd(ViewGroup adContainer) {
        loadBannerAd(adContainer);
        return true;
    }

    @Override
    public void onBackImpl() {
        super.onBackImpl();
        PageTracker.logPageAction(this, "back");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Logged before super.onCreate, so the entry is recorded ahead of the base class setup.
        PageTracker.logPageAction(this, "enter");
        super.onCreate(savedInstanceState);
        ABTestMainActivity.trackPageEvent("collage", "show");
        FirebaseAnalytics.getInstance(this).logEvent("collage_show", null);
        // Null if the launching intent has no "sItemType" extra; passed on unchanged to tracking
        // and to ShareActivity.
        itemType = getIntent().getStringExtra("sItemType");
        try {
            JSONObject properties = new JSONObject();
            properties.put("action_Type", "mainEnter");
            ThinkingLogger.track2(CollageActivity.this, itemType, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        bannerAd = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bannerAd != null) {
            bannerAd.stopAutoRefresh();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstaceState) {
        super.onRestoreInstanceState(savedInstaceState);
        // Sets up the online material config again when the activity is recreated from saved
        // state.
        MaterialConfig.initOnlineMaterials(this.getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        PageTracker.onPageResumed(this);

        if (bannerAd != null) {
            bannerAd.startAutoRefresh();
        }
    }

    @Override
    public void onShareClick(Bitmap bitmap) {
        FirebaseAnalytics.getInstance(this).logEvent("collage_save", null);
        StatsReporter.logEvent(this, "collage_save");
        FirebaseLogger.logEventWithParam("ab_home_save", "function_name", "collage");
        ABTestMainActivity.trackPageEvent("collage", "save");
        showProcessDialog();
        this.bitmap = bitmap;
        // Written as a JPEG into the Pictures directory, in a folder named after the app.
        BitmapSaver.saveBitmap(this, bitmap, SaveDIR.PICTURES, AppConfig.getAppName(), Bitmap.CompressFormat.JPEG, new OnBitmapSaveListener() {
            @Override
            public void onSaveDone(Uri uri) {
                if (uri != null) {
                    resultUri = uri;
                }

                // Once written, the bitmap is no longer needed, so it is recycled here to release
                // its pixel memory.
                if (CollageActivity.this.bitmap != null && !CollageActivity.this.bitmap.isRecycled()) {
                    CollageActivity.this.bitmap.recycle();
                    CollageActivity.this.bitmap = null;
                }

                CollageActivity.this.bitmap = null;

                dismissProcessDialog();
                // The share screen opens only after the dialog is dismissed, and only if resultUri
                // is set.
                onShareFinished(CollageActivity.this);
            }

            @Override
            public void onSaveFail(Exception e) {
                if (CollageActivity.this.bitmap != null && !CollageActivity.this.bitmap.isRecycled()) {
                    CollageActivity.this.bitmap.recycle();
                }
                CollageActivity.this.bitmap = null;

                dismissProcessDialog();
            }
        });
    }
}
