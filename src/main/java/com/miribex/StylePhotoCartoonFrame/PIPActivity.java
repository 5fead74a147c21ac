/*
 * Extends TemplatePIPActivity with this app's banner ad, analytics and save-then-share flow.
 * onCreate starts the banner and logs the screen. onPause and onResume stop and restart the
 * banner's auto refresh, and onDestroy destroys it and clears the application's cached bitmap.
 * When the template reports a share, onShareClick saves the bitmap as a JPEG under Pictures and
 * recycles it whatever the outcome; on success it opens ShareActivity with the saved Uri and the
 * incoming sItemType. Back goes through a confirmation dialog before the activity finishes.
 */
package com.miribex.StylePhotoCartoonFrame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.applovin.mediation.MaxAd;
import com.miribex.StylePhotoCartoonFrame.Application.StylePhotoCartoonFrameApplication;
import com.miribex.levelad.bannerad.BannerAdManager;
import com.miribex.levelad.bannerad.PicsJoinBannerAd;
import com.miribex.libpip.activity.TemplatePIPActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import app.analytics.FirebaseLogger;
import app.analytics.ThinkingLogger;
import app.material.AppConfig;
import prefs.PrefUtil;
import res.Ids;
import res.Strings;
import save.BitmapSaveListener;
import save.BitmapSaver;
import screen.ScreenEventHelper;

import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;
import org.json.JSONException;
import org.json.JSONObject;

public class PIPActivity extends TemplatePIPActivity {
    /**
     * Copied from the sItemType extra in onCreate and forwarded to ShareActivity and
     * ThinkingLogger; it is null when the extra is absent.
     */
    String itemType;
    /**
     * Holds the bitmap only while a save is in progress, so both save callbacks can recycle it.
     */
    private Bitmap pendingBitmap;
    Uri savedUri;
    LinearLayout bannerContainer;
    PicsJoinBannerAd bannerAd;

    /**
     * Does nothing unless a save has succeeded, because savedUri is set only in onSaveSuccess.
     */
    private void openShareScreen() {
        if (savedUri != null) {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("uri", savedUri.toString());
            intent.putExtra("sItemType", itemType);
            startActivity(intent);
        }
    }

    private void showBackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(Strings.dialog_exit_title));
        builder.setMessage(getResources().getString(Strings.dialog_exit_message));
        // The positive button carries the cancel label and only dismisses the dialog. The negative
        // button carries the confirm label and is the one that leaves the screen.
        builder.setPositiveButton(getResources().getString(Strings.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(Strings.dialog_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                ScreenEventHelper.onEvent(PIPActivity.this, "back");

                // The isFinishing check avoids a second finish call if the activity is already
                // closing. The analytics below still run, because finish does not stop the rest of
                // this method.
                if (!isFinishing()) {
                    finish();
                }

                ABTestMainActivity.trackPageEvent("frame", "back");
                FirebaseAnalytics.getInstance(PIPActivity.this).logEvent("frame_back", null);
            }
        });
        builder.create().show();
    }

    @Override
    public EnumAd getAdType() {
        return EnumAd.TopAD;
    }

    @Override
    public void onNoImageLoaded() {
        super.onNoImageLoaded();
        // Replaces the template's image list with one holding the application's cached bitmap, or
        // with an empty list when nothing is cached.
        images = new ArrayList<>();
        if (StylePhotoCartoonFrameApplication.getCachedBitmap() != null) {
            images.add(StylePhotoCartoonFrameApplication.getCachedBitmap());
        }
    }

    @Override
    public boolean addAdView(LinearLayout adLayout) {
        // The counter is stored as text under AD_COUNT. Worked example: no stored value gives 0,
        // then 1; a stored "1" gives 1 % 2 = 1, then 2; a stored "2" gives 0, then 1. After the
        // first call, the stored value alternates between 1 and 2.
        String countText = PrefUtil.get(this, "AD_COUNT", "collage_ad_count");
        int count;
        if (countText == null) {
            count = 0;
        }else{
            count = Integer.parseInt(countText) % 2;
        }
        count = count + 1;
        PrefUtil.put(this, "AD_COUNT", "collage_ad_count", String.valueOf(count));
    
        return true;
    }

    void loadBannerAd () {
        bannerContainer = (LinearLayout) findViewById(Ids.ad_banner_container);

        try {
            // Clearing the container first keeps a repeated call from stacking banners. bannerAd
            // is set only by showSucc, which is why the lifecycle methods check it for null. Any
            // exception, including one from a null container when the layout lacks the view, is
            // swallowed, so the editor runs without a banner.
            bannerContainer.removeAllViews();
            BannerAdManager.getInstance("editor_banner")
                .showAd(this, 10000L, bannerContainer, new BannerAdManager.OnBannerAdManagerShowAdListener() {

                    @Override
                    public void reloadAd() {
                    }

                    @Override
                    public void showSucc(PicsJoinBannerAd picsJoinBannerAd) {
                        bannerAd = picsJoinBannerAd;
                    }

                    @Override
                    public void showFail(int i) {
                    }

                    @Override
                    public void onAdDisplayed(PicsJoinBannerAd picsJoinBannerAd, MaxAd maxAd) {

                    }

                    @Override
                    public void onAdClick() {

                    }

                    @Override
                    public void onAdTimeOut() {
                    }

                    @Override
                    public void onAdColse() {

                    }
                });
        } catch (Exception e) {

        }
    }

    @Override
    protected void onBackImpl() {
        showBackDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter event is reported before super.onCreate, so it comes before anything the
        // template does during creation.
        ScreenEventHelper.onEvent(this, "enter");
        super.onCreate(savedInstanceState);
        loadBannerAd();
        ABTestMainActivity.trackPageEvent("frame", "show");
        FirebaseAnalytics.getInstance(this).logEvent("frame_show", null);
        this.itemType = getIntent().getStringExtra("sItemType");

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action_Type", "mainEnter");
            ThinkingLogger.track(this, this.itemType, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared cached bitmap stops a later instance's onNoImageLoaded from picking
        // up this image.
        StylePhotoCartoonFrameApplication.setCachedBitmap(null);
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        bannerAd = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Auto refresh is stopped while the screen is hidden and restarted in onResume. Both steps
        // happen only once a banner has been shown.
        if (bannerAd != null) {
            bannerAd.stopAutoRefresh();
        }
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        ScreenEventHelper.attach(this);
        if (bannerAd != null) {
            bannerAd.startAutoRefresh();
        }
    }

    @Override
    public void onShareClick(Bitmap bitmap) {
        // The bitmap received here is recycled once the save finishes either way, so the caller
        // must not draw or reuse it afterwards.
        pendingBitmap = bitmap;
        ABTestMainActivity.trackPageEvent("frame", "save");
        FirebaseAnalytics.getInstance(this).logEvent("frame_save", null);
        FirebaseLogger.logEventWithParam("ab_home_save","function_name","frame");
        BitmapSaver.save(this, pendingBitmap, SaveDIR.PICTURES, AppConfig.getAppName(), Bitmap.CompressFormat.JPEG, new BitmapSaveListener() {
            @Override
            public void onSaveSuccess(Uri uri) {
                savedUri = uri;
                if (pendingBitmap != null && !pendingBitmap.isRecycled()) {
                    pendingBitmap.recycle();
                }
                pendingBitmap = null;
                // The process dialog is dismissed on both outcomes. The share screen opens only
                // after success, when savedUri holds the new image.
                dismissProcessDialog();
                openShareScreen();
            }
            
            @Override
            public void onSaveFail(Exception e) {
                if (pendingBitmap != null && !pendingBitmap.isRecycled()) {
                    pendingBitmap.recycle();
                }
                pendingBitmap = null;
                dismissProcessDialog();
            }
        });
    }
}
