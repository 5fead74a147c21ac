/*
 * Shows a finished image, loaded from the "uri" intent extra, with buttons to share it to
 * Instagram, Facebook, Twitter or the system share sheet, to go home or to go back. onCreate picks
 * one of three layouts from a stored preference, decodes the bitmap, wires the views in initView,
 * then shows either a rating prompt or an interstitial and loads a native ad. Tapping the preview
 * scales a second image view up to fit the screen around a pivot that is computed once and cached,
 * and tapping the overlay animates it back. When the activity is opened from the AI box with a
 * material, extra events tagged with the material's group and name are sent, and back returns to
 * the effect list.
 */
package com.miribex.StylePhotoCartoonFrame;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ads.AdStatus;
import ads.InterstitialAds;
import analytics.AnalyticsAgent;
import apps.AppPackages;
import org.obvivex.sysutillib.activity.BaseActivity;
import rate.RateManager;
import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;
import share.FacebookShare;
import share.InstagramShare;
import share.SystemShare;
import share.TwitterShare;
import app.analytics.FirebaseLogger;
import app.analytics.ThinkingLogger;
import util.DensityUtil;
import util.PrefUtil;

import com.miribex.StylePhotoCartoonFrame.aibox.AIBoxEffectListActivity;
import com.miribex.levelad.nativead.BoxNatvieAdManager;
import com.garnobex.ai.beans.AIEffectBeanMaterial;
import com.garnobex.ai.utis.FlurryEventUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareActivity extends BaseActivity {


    /*
     * Share page layout:
     * 1 - Bottom buttons
     * 2 - Middle buttons
     * 3 - Top buttons
     * */
    public static int pageStyle = 1;
    /**
     * Parsed from the "uri" extra in onCreate; every share button passes this same URI instead of
     * the decoded bitmap.
     */
    private Uri imageUri;
    private ImageView zoomImageView;
    /**
     * Decoded once in onCreate, shown in both the preview and the zoom view, and recycled in
     * onDestroy.
     */
    private Bitmap bitmap;
    /**
     * Zoom factor that fits the image to the screen; it holds a usable value only after
     * computeZoomPivot has run.
     */
    private float scale;
    /**
     * Null until the first zoom; after that it is reused by both zoomIn and zoomOut, so the pivot
     * and scale are fixed for the life of the activity.
     */
    private float[] pivot;

    private View zoomToggleView;
    private ImageView animatedImage;

    /**
     * Set from the "isFromAIBox" extra; together with a non-null aiMaterial it enables the AI
     * share events and the back-to-list navigation.
     */
    private boolean fromAiBox = false;

    FrameLayout adContainer;
    String itemType;
    AIEffectBeanMaterial aiMaterial;

    /**
     * Hides the overlay and the zoom view right away and then plays the shrink animation; any
     * exception is swallowed, so a failure leaves the views in whatever state was set before it.
     */
    private void zoomOut() {
        try {
            zoomToggleView.setVisibility(View.GONE);
            animatedImage.setVisibility(View.INVISIBLE);
            if (pivot == null) {
                this.computeZoomPivot();
            }

            // Scales from the zoom factor back to 1 about the same pivot over 300 ms; without
            // setFillAfter the view keeps its natural size afterward.
            ScaleAnimation scaleAnimation = new ScaleAnimation(scale, 1.0f, scale, 1.0f, pivot[0], pivot[1]);
            scaleAnimation.setDuration(300);

            animatedImage.setAnimation(scaleAnimation);
            scaleAnimation.start();
        } catch (Exception e) {

        }
    }

    /**
     * Shows the overlay and the zoom view, then scales up from the preview's size about the cached
     * pivot.
     */
    private void zoomIn() {
        try {
            zoomToggleView.setVisibility(View.VISIBLE);
            animatedImage.setVisibility(View.VISIBLE);
            if (pivot == null) {
                this.computeZoomPivot();
            }

            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, scale, 1.0f, scale, pivot[0], pivot[1]);
            scaleAnimation.setDuration(300);
            // setFillAfter keeps the view enlarged after the 300 ms animation instead of snapping
            // back to its laid-out size.
            scaleAnimation.setFillAfter(true);

            animatedImage.setAnimation(scaleAnimation);
            scaleAnimation.start();
        } catch (Exception e) {

        }
    }

    /**
     * Sizes the zoom view to the bitmap's aspect ratio, then finds the scale and pivot that make
     * the view land centered on screen. Example: view width 500 and bitmap 1000x2000 give h =
     * 1000; on a 1080x1920 screen the scale is min(2.16, 1.92) = 1.92, left = 60 and top = 0; with
     * the view at screen position (290, 400) these become (-230, -400), and the pivot works out to
     * about (250, 434.8).
     */
    private void computeZoomPivot() {
        int desiredWidth = animatedImage.getWidth();
        float bitmapScale = (float)bitmap.getHeight() / (float)bitmap.getWidth();
        int h = (int)(bitmapScale * (float)desiredWidth);

        ViewGroup.LayoutParams layoutParams = animatedImage.getLayoutParams();
        layoutParams.height = h;
        animatedImage.setLayoutParams(layoutParams);

        // The height is set on the layout params but not yet laid out, so the calculations below
        // use h directly rather than the view's measured height.
        animatedImage.setImageBitmap(bitmap);

        float scaleWidth = DensityUtil.getScreenWidth(this);
        float scaleHeight = DensityUtil.getScreenHeight(this);

        // Taking the smaller ratio keeps the whole image on screen in both dimensions.
        float finalZoomScale = Math.min(scaleWidth / (float)animatedImage.getWidth(),
                scaleHeight / (float)h);
        scale = finalZoomScale;

        float scaledBitmapLeft = Math.round((scaleWidth - (float)animatedImage.getWidth() * finalZoomScale) * 0.5f);
        float scaledBitmapTop = Math.round((scaleHeight - (float)h * finalZoomScale) * 0.5f);

        int[] imgCoordinates = new int[2];
        animatedImage.getLocationOnScreen(imgCoordinates);

        // Converts the centered screen position into coordinates relative to the view's own
        // top-left corner, which is the frame the pivot is expressed in.
        scaledBitmapLeft -= imgCoordinates[0];
        scaledBitmapTop -= imgCoordinates[1];

        // top left
        float[] point1 = new float[] { 0, 0 };
        // position of the zoomed image relative to the view
        float[] point2 = new float[] { scaledBitmapLeft, scaledBitmapTop };

        this.pivot = this.computePivot(point1, point2, finalZoomScale);
    }

    /**
     * Solves point2 = pivot + scale * (point1 - pivot) for the pivot on each axis, giving the
     * fixed point that carries point1 to point2 when scaling by scale.
     */
    private float[] computePivot(float[] point1, float[] point2, float scale) {
        float[] pivot = new float[] { 0, 0 };

        // A scale of 1 would divide by zero below; no movement is needed in that case, so (0, 0)
        // is returned.
        if (scale == 1f) {
            return pivot;
        }

        pivot[0] = (point2[0] - (scale * point1[0])) / (1 - scale);
        pivot[1] = (point2[1] - (scale * point1[1])) / (1 - scale);

        return pivot;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        itemType = getIntent().getStringExtra("sItemType");
        try {
            JSONObject properties = new JSONObject();
            properties.put("action_Type", "share");
            ThinkingLogger.track2(this, itemType, properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Chooses the layout before super.onCreate: an empty or missing preference gives style 2,
        // "1" and "2" map directly, and any other value gives 3. pageStyle is static, so the
        // choice is shared by every instance.
        String style = PrefUtil.getString(this, "share_page", "page_style");
        if (TextUtils.isEmpty(style)) {
            ShareActivity.pageStyle = 2;
        } else {
            if (style.equals("1")) {
                ShareActivity.pageStyle = 1;
            } else if (style.equals("2")) {
                ShareActivity.pageStyle = 2;
            } else {
                ShareActivity.pageStyle = 3;
            }
        }
        // Each branch calls super.onCreate before setContentView and logs its own show event.
        int layID = 0;
        if (pageStyle == 1) {
            layID = Layouts.shareBottom;
            super.onCreate(savedInstanceState);
            setContentView(layID);
            FirebaseAnalytics.getInstance(this).logEvent("share_bottom_show", null);
        } else if (pageStyle == 2) {
            layID = Layouts.shareMiddle;
            super.onCreate(savedInstanceState);
            setContentView(layID);
            FirebaseAnalytics.getInstance(this).logEvent("share_middle_show", null);
        } else {
            layID = Layouts.shareTop;
            super.onCreate(savedInstanceState);
            setContentView(layID);
            FirebaseAnalytics.getInstance(this).logEvent("share_top_show", null);
        }
        Intent intent = getIntent();
        String uri = intent.getStringExtra("uri");
        // imageUri is always null on a fresh instance, so a missing or empty "uri" extra finishes
        // the activity before anything is decoded or wired.
        if (this.imageUri == null) {
            if (uri == null || uri.equals("")) {
                finish();
                return;
            }
            this.imageUri = Uri.parse(uri);
        }
        ContentResolver cr = getContentResolver();
        // try-with-resources closes the stream. A missing file falls back to the bundled default
        // image; any other IOException is only printed.
        try (InputStream in = cr.openInputStream(imageUri)) {
            Bitmap bmp = BitmapFactory.decodeStream(in, null, null);
            this.bitmap = bmp;
        } catch (FileNotFoundException e) {
            this.bitmap = BitmapFactory.decodeResource(getResources(), Drawables.defaultImage);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Read after decoding, before initView, because the share listeners and the back handler
        // consult these two fields.
        fromAiBox = intent.getBooleanExtra("isFromAIBox", false);
        aiMaterial = (AIEffectBeanMaterial) intent.getSerializableExtra("ai_material");
        // Must run after the bitmap is decoded, because initView hands it straight to the preview
        // view.
        initView();

        // The interstitial is shown only when showIfNeeded returns false, so the rating prompt and
        // the "save" interstitial do not both appear here.
        if (!RateManager.getInstance(getApplicationContext()).showIfNeeded(RateManager.getDefaultConfig(), this, getString(Strings.appName), "mailto:feedback@mail.example")) {
            InterstitialAds.show(this, "save");
        }
        AdStatus.update();

        // Must be looked up before loadNativeAd, which clears and fills this container.
        adContainer = this.findViewById(Ids.adContainer);
        loadNativeAd();
        logPageEvent("share", "show");
        FirebaseAnalytics.getInstance(this).logEvent("share_show", null);
        // Both events are sent only for AI box results that carry a material, matching the guard
        // in sendAiShareEvent.
        if (fromAiBox && aiMaterial != null) {
            FirebaseLogger.logEvent("aieffect_sharepage_show");
            FlurryEventUtils.sendFlurryEvent("ai_success_sharepage_" + aiMaterial.getGroup_name(), aiMaterial.getName(), "show");
        }
    }

    /**
     * Registers the button listeners and wires the preview and zoom views; the zoom views are
     * found here, and computeZoomPivot relies on them later.
     */
    public void initView() {
        findViewById(Ids.backButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackIml();
            }
        });
        findViewById(Ids.homeButton).setOnClickListener(new ShareHomeListener());
        findViewById(Ids.instagramButton).setOnClickListener(new ShareInstagramListener());
        findViewById(Ids.facebookButton).setOnClickListener(new ShareFacebookListener());
        findViewById(Ids.twitterButton).setOnClickListener(new ShareTwitterListener());
        findViewById(Ids.moreButton).setOnClickListener(new ShareMoreListener());

        zoomImageView = findViewById(Ids.previewImage);
        zoomImageView.setImageBitmap(bitmap);
        zoomImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sendAiShareEvent("zoom");
                zoomIn();
            }
        });

        animatedImage = findViewById(Ids.zoomImage);
        zoomToggleView = findViewById(Ids.zoomLayer);
        zoomToggleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                zoomOut();
            }
        });
    }

    /**
     * Logs the back event and, for AI box results, reopens the effect list with CLEAR_TOP before
     * this activity finishes.
     */
    protected void onBackIml() {
        logPageEvent("share", "back");
        FirebaseAnalytics.getInstance(this).logEvent("share_back", null);
        if (fromAiBox && aiMaterial != null) {
            Intent i = new Intent(this, AIBoxEffectListActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            FlurryEventUtils.sendFlurryEvent("ai_success_sharepage_" + aiMaterial.getGroup_name(), aiMaterial.getName(), "back");
        }
        // Skips finish when the activity is already finishing, for example when this is reached a
        // second time.
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * Returns to ABTestMainActivity with CLEAR_TOP so the activities above it are removed; this
     * listener does not call finish itself.
     */
    private class ShareHomeListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            sendAiShareEvent("home");
            logPageEvent("share", "tohome");
            FirebaseAnalytics.getInstance(ShareActivity.this).logEvent("share_home", null);
            Intent intent = new Intent(ShareActivity.this,
                    ABTestMainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    /**
     * Sends nothing unless the activity came from the AI box with a material; any exception from
     * the analytics call is printed rather than thrown.
     */
    protected void sendAiShareEvent(String clickName) {
        try {
            if (!fromAiBox || aiMaterial == null) {
                return;
            }
            FlurryEventUtils.sendFlurryEvent("ai_success_sharepage_" + aiMaterial.getGroup_name(), aiMaterial.getName(), clickName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class ShareInstagramListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            sendAiShareEvent("instagram");
            // The Instagram and Facebook buttons both pass the fixed label "PhotoCollageMaker"
            // along with the image URI.
            InstagramShare.share(ShareActivity.this, "PhotoCollageMaker",
                    imageUri, true);
        }

    }

    private class ShareFacebookListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            sendAiShareEvent("facebook");
            FacebookShare.share(ShareActivity.this, "PhotoCollageMaker",
                    imageUri);
        }
    }

    private class ShareTwitterListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            sendAiShareEvent("twitter");
            TwitterShare.share(ShareActivity.this, AppPackages.twitter,
                    "shareTwitter", "#InstaBox", imageUri);
        }
    }

    private class ShareMoreListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            sendAiShareEvent("more");
            SystemShare.share(ShareActivity.this, imageUri);
        }
    }

    /**
     * Detaches the bitmap from the preview before recycling it, then clears the field so nothing
     * else touches the recycled bitmap.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (zoomImageView != null) {
            zoomImageView.setImageBitmap(null);
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    /**
     * Routes the back key through onBackIml so its logging and navigation run; the method returns
     * false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackIml();
        }
        return false;
    }
    /**
     * Logs one "page" event whose map holds a single entry from pageName to eventName, for example
     * "share" to "back".
     */
    private void logPageEvent(String pageName, String eventName) {
        Map<String, String> map = new HashMap<>();
        map.put(pageName, eventName);
        AnalyticsAgent.logEvent("page", map);
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Clears the container first so a repeated call does not stack ads; failures are printed and
     * leave the container empty.
     */
    public void loadNativeAd() {
        try {
            adContainer.removeAllViews();
            BoxNatvieAdManager.getInstance(getApplicationContext(), "share_native")
                    .showAd(ShareActivity.this, adContainer, 5000, Layouts.nativeAd, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
