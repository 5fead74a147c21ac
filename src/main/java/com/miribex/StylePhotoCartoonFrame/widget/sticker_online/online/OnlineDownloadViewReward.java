/*
 * Shows one sticker group, picked by its index in StickerDataManager's group list, and lets the
 * user unlock it with a reward ad, download and unzip it, and then use it. onCreate reads the
 * intent extras, initViews finds the views, and bindData fills them according to the group's
 * online status. A tap on the download button either shows the reward ad or starts a DownloadTask
 * on TaskExecutor. The task's UnzipCallback posts messages to progressHandler, which updates the
 * progress views and finally calls onDownloadComplete. After that the same button calls
 * finishWithResult, which either returns to the caller or opens the photo selector.
 */
package com.miribex.StylePhotoCartoonFrame.widget.sticker_online.online;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miribex.StylePhotoCartoonFrame.ABTestMainActivity;
import com.miribex.StylePhotoCartoonFrame.activity.FramePhotoSelectorActivity;
import com.miribex.StylePhotoCartoonFrame.config.AdConfig;
import com.miribex.StylePhotoCartoonFrame.analytics.AnalyticsLogger;
import executor.TaskExecutor;
import com.miribex.StylePhotoCartoonFrame.widget.sticker_online.StickerDataManager;
import com.miribex.StylePhotoCartoonFrame.widget.sticker_online.StickerPathUtil;
import com.miribex.StylePhotoCartoonFrame.widget.sticker_online.scrollviewPager.GroupRes;
import com.miribex.levelad.rewardad.RewardAdManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import util.NetworkUtil;
import com.bramerel.pics.freecollagemodule.R;
import com.galmerix.photocartoonframe.GlideApp;
import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.indicators.BallSpinFadeLoaderIndicator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysutillib.screen.Util;

public class OnlineDownloadViewReward extends Activity implements View.OnClickListener {
    /**
     * Index into stickerManager.getGroups(). It is -1 until onCreate reads "group_order", which
     * defaults to 0, and any negative value closes the page.
     */
    int groupOrder = -1;
    /**
     * From the "download_into" extra. finishWithResult returns an empty RESULT_OK for 1, returns
     * the uniqid for 2 when initPage is 0, and otherwise launches the main and selector
     * activities.
     */
    int downloadInto;
    /**
     * Only read by finishWithResult, and only when downloadInto is 2.
     */
    int initPage = 0;
    Context context;
    GroupRes group;
    DetailAdapter detailAdapter = null;
    ImageView thumbImage;
    TextView nameText;
    TextView countText;
    View tipLayout;
    TextView actionText;
    View extraLayout;
    View downloadButton;
    ProgressBar progressBar;
    TextView progressText;
    FrameLayout backLayout;
    ImageView previewImage;
    private ScrollView scrollView;
    /**
     * Set by bindData: true when the group status is 2 (already downloaded), false when it is 0.
     */
    private boolean online = false;
    /**
     * Screen width minus 30dp, computed in onCreate before bindData, which sizes the preview and
     * banner from it.
     */
    private int imageWidth = 0;
    private StickerDataManager stickerManager = null;
    /**
     * Receives UnzipCallback's events from the DownloadTask run by TaskExecutor and applies them
     * to the views: what 1 carries progress in arg1, 2 means extraction passed its check, and 3
     * means failure.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    int progress = msg.arg1;
                    // The bar tops out at 99 here, so it never reads complete before message 2
                    // confirms the extracted files.
                    if (progress == 100)
                        progress = 99;
                    progressBar.setProgress(progress);

                    // Each update re-asserts the downloading layout, so the views stay consistent
                    // whichever message arrives first.
                    downloadButton.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressText.setVisibility(View.VISIBLE);
                    progressText.setText(progress + "%");
                    break;
                }
                case 2: {
                    onDownloadComplete();
                    break;
                }
                case 3: {
                    // Restores the button and its listener and resets the status to 0, so the next
                    // tap goes through onClick's not-downloaded branch again.
                    actionText.setText("DownLoad Failed");
                    downloadButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    progressText.setVisibility(View.GONE);
                    downloadButton.setOnClickListener(OnlineDownloadViewReward.this);
                    group.setOnline_status(0);
                    progressBar.setProgress(0);
                    break;
                }
            }
        }
    };
    /**
     * True when the button means "Use" (status 2) and false when it means "Download".
     */
    private boolean useMode = false;
    private View adMaskView;
    private AVLoadingIndicatorView loadingIndicator;
    private ImageView bannerImage;
    private View giftView;
    private ImageView giftImage;
    private TextView hintText;
    /**
     * Written by setAdTimedOut: true after a timeout grants the reward, false after a normal
     * close.
     */
    private boolean adTimedOut;
    /**
     * Callbacks passed to RewardAdManager.showAd. The reward is granted only through onAdTimeOut,
     * or through onAdColse after onAdEarn has set adEarned, so closing the ad early grants
     * nothing.
     */
    private RewardAdManager.OnRewardAdManagerShowAdListener adListener = new RewardAdManager.OnRewardAdManagerShowAdListener() {
        @Override
        public void showSucc() {

            adMaskView.setVisibility(View.GONE);

            // Cleared when the ad appears, so only an earn during this showing counts.
            adEarned = false;

            AnalyticsLogger.logEvent("AD_Video_show_rec_res");

            try {
                // Preloads the next ad while this one plays. Exceptions are swallowed so ad
                // problems never interrupt the page.
                getRewardAdManager().load(OnlineDownloadViewReward.this, null);
            } catch (Exception ex) {

            }
        }

        @Override
        public void showFail(int reson) {

        }

        @Override
        public void onAdEarn() {
            adEarned = true;
        }

        @Override
        public void reloadAd() {

        }

        @Override
        public void onAdClick() {

        }

        @Override
        public void onAdTimeOut() {
            adMaskView.setVisibility(View.GONE);
            // On timeout the user gets the reward without watching, shown with the gift overlay.
            grantReward(true);
            setAdTimedOut(true);
        }

        @Override
        public void onAdColse() {
            // Closing without an earlier onAdEarn leaves the group locked and the page unchanged.
            if (adEarned) {
                onRewardAdClosed();
                AnalyticsLogger.logEvent("AD_Video_showfinish_recres");
                AnalyticsLogger.logEvent("VideoRes_completevideo");
            }

        }

    };
    boolean adShown = false;
    boolean adLoading = false;
    private boolean adEarned = false;
    /**
     * Opened lazily as "video_res_earned". Each key is a group uniqid, and the value 1 marks a
     * reward already earned.
     */
    SharedPreferences prefs;

    /**
     * Switches the views to progress mode and queues a download of the group's sticker_zip. The
     * archive goes to <stickerDir>/<uniqid>.zip and is extracted into <stickerDir>/<uniqid>.
     */
    private void startDownload() {
        if (isFinishing()) {
            return;
        }

        // The listener is removed so repeated taps cannot queue a second download. Message 3 or
        // onDownloadComplete puts it back.
        downloadButton.setOnClickListener(null);
        downloadButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText("0%");

        final File dirFile = new File(StickerPathUtil.getStickerDir(this));
        // The sticker directory may not exist on the first download, and both the zip and the
        // extraction folder live inside it.
        if (!dirFile.exists())
            dirFile.mkdirs();
        DownloadTask tudqDT = new DownloadTask(group.getSticker_zip(),
                dirFile.getAbsolutePath() + "/" + group.getUniqid() + ".zip",
                dirFile.getAbsolutePath() + "/" + group.getUniqid());
        // The callback gets the same paths as the task so it can delete the zip and inspect the
        // extracted folder. The expected sticker count is used for validation.
        tudqDT.setListener(new UnzipCallback(group.getSticker_Num(),
                dirFile.getAbsolutePath() + "/" + group.getUniqid() + ".zip",
                dirFile.getAbsolutePath() + "/" + group.getUniqid()));


        TaskExecutor.getExecutor().execute(tudqDT);
    }

    /**
     * Both branches store the reward for the group and start the download. The direct (timeout)
     * branch also shows the gift overlay for 3 seconds, while the other logs the watched event
     * with the group name.
     */
    private void grantReward(boolean directly) {
        if (isFinishing()) {
            return;
        }

        if (directly) {
            markRewardEarned(group);

            giftImage.setImageResource(R.drawable.lib_advideoreward_img_gift);
            if (giftView != null) giftView.setVisibility(View.VISIBLE);
            // Hides the gift overlay after 3000 ms, unless the activity is already finishing by
            // then.
            progressHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (OnlineDownloadViewReward.this != null &&
                            !OnlineDownloadViewReward.this.isFinishing()
                            && giftView != null)
                        giftView.setVisibility(View.GONE);
                }
            }, 3000);

            AnalyticsLogger.logEvent("VideoRes_gift");

            startDownload();
        } else {
            markRewardEarned(group);
            Map<String, String> mapParams
                    = new HashMap<String, String>();
            mapParams.put("finish", group.getGroup_name());
            com.flurry.android.b_2.c(
                    "Video_sticker_watched_ad", mapParams);

            startDownload();
        }
    }

    /**
     * commit writes synchronously, so the flag is stored before startDownload runs and is seen by
     * any later isRewardEarned call.
     */
    private void markRewardEarned(GroupRes groupRes) {
        if (prefs == null) {
            prefs = getSharedPreferences("video_res_earned", MODE_PRIVATE);
        }
        SharedPreferences.Editor e = prefs.edit();
        e.putInt(groupRes.getUniqid(), 1);
        e.commit();
    }

    /**
     * One-second nudge of the download button, triggered by tapping the icon, preview or banner.
     * Scale dips to 0.98 at 50 ms and reaches 1.02 at 100 ms. Rotation swings between -5 and +5
     * degrees every 100 ms from 200 ms to 800 ms, then settles back to 0 at 1000 ms.
     */
    private void playShakeAnimation() {
        if (downloadButton != null) {
            PropertyValuesHolder pvhX = PropertyValuesHolder
                    .ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0f, 1f),
                            Keyframe.ofFloat(.05f, 0.98f),
                            Keyframe.ofFloat(.1f, 1.02f),
                            Keyframe.ofFloat(1f, 1.00f));
            PropertyValuesHolder pvhY = PropertyValuesHolder
                    .ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(0f, 1f),
                            Keyframe.ofFloat(.05f, 0.98f),
                            Keyframe.ofFloat(.1f, 1.02f),
                            Keyframe.ofFloat(1f, 1.00f));
            PropertyValuesHolder pvhR = PropertyValuesHolder
                    .ofKeyframe(View.ROTATION, Keyframe.ofFloat(0f, 0f),
                            Keyframe.ofFloat(.2f, -5f),
                            Keyframe.ofFloat(.3f, 5f),
                            Keyframe.ofFloat(.4f, -5f),
                            Keyframe.ofFloat(.5f, 5f),
                            Keyframe.ofFloat(.6f, -5f),
                            Keyframe.ofFloat(.7f, 5f),
                            Keyframe.ofFloat(.8f, -5f),
                            Keyframe.ofFloat(1f, 0f));
            ObjectAnimator
                    .ofPropertyValuesHolder(downloadButton, pvhX, pvhY, pvhR)
                    .setDuration(1000).start();
        }
    }

    /**
     * Every ad call in this activity goes through here, so overriding this method switches the
     * whole page to another named manager.
     */
    protected RewardAdManager getRewardAdManager() {
        return RewardAdManager.getInstance("base_rewardad");
    }

    /**
     * Needs initViews to have run and group to be set. Status 0 gives Download mode with the tips
     * shown, and status 2 gives Use mode with them hidden. Any other status sets no click listener
     * on the button.
     */
    public void bindData() {
        detailAdapter = new DetailAdapter(context, group);

        scrollView = (ScrollView) findViewById(R.id.scroll);

        if (group.getOnline_status() == 0) {
            online = false;
            downloadButton.setOnClickListener(this);
            group.initState();

            isRewardEarned(group);
            tipLayout.setVisibility(View.VISIBLE);
            extraLayout.setVisibility(View.VISIBLE);

            hintText.setVisibility(View.VISIBLE);

            actionText.setText("Download");

            useMode = false;
        } else if (group.getOnline_status() == 2) {
            online = true;
            downloadButton.setOnClickListener(this);
            actionText.setText("Use");

            extraLayout.setVisibility(View.GONE);
            tipLayout.setVisibility(View.GONE);
            useMode = true;

            hintText.setVisibility(View.GONE);
        }

        // A custom target, so the preview's size can be derived from the loaded image before it is
        // displayed.
        com.bumptech.glide.request.target.SimpleTarget<Drawable> target
                = new com.bumptech.glide.request.target.SimpleTarget<Drawable>() {
            @Override
            public void g(@Nullable Drawable placeholder) {
                super.g(placeholder);
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                int theight = resource.getIntrinsicHeight();
                int twidth = resource.getIntrinsicWidth();
                // Scale the preview to the full available width, keeping its aspect ratio
                previewImage.getLayoutParams().width = imageWidth;
                // Multiplies before dividing to keep integer precision. Example: imageWidth 1020
                // and a 600x800 image give a height of 1020*800/600 = 1360.
                previewImage.getLayoutParams().height = imageWidth * theight / twidth;
                previewImage.setImageDrawable(resource);
            }
        };


        // Rounded 10dp corners and the disk cache only, skipping the memory cache.
        GlideApp.with(context)
                .applyDefaultRequestOptions(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).skipMemoryCache(true).transform(new RoundedCorners(Util.dip2px(this, 10))))
                .load(group.getPreviewImage())
                .into(target);

        String name = group.getGroup_name();
        // Capitalises only the first character, so "animals" becomes "Animals".
        nameText.setText(name.substring(0, 1).toUpperCase() + name.substring(1));
        GlideApp.with(context)
                .applyDefaultRequestOptions(new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).skipMemoryCache(true))
                .load(group.getIconFileName())
                .into(thumbImage);
        int count = group.getSticker_Num();
        // A count of 0 or less hides the text but keeps its space, because INVISIBLE still takes
        // part in layout.
        if (count > 0) {
            countText.setText(count + " stickers");
        } else {
            countText.setVisibility(View.INVISIBLE);
        }

        bannerImage.getLayoutParams().width = imageWidth;
        // The banner keeps a 180:101 shape. For example, a width of 1020 gives (int)(1020*101/180)
        // = 572.
        bannerImage.getLayoutParams().height = (int) (imageWidth * 101f / 180f);
        com.bumptech.glide.request.RequestOptions bannerOptions = new com.bumptech.glide.request.RequestOptions();
        bannerOptions.dontAnimate();
        bannerOptions.placeholder(R.drawable.ser_banner_place);
        bannerOptions.centerCrop();
        GlideApp.with(context).applyDefaultRequestOptions(bannerOptions).asBitmap()
                .load(group.getBanner())
                .into(bannerImage);
    }

    /**
     * Must run after setContentView. It wires the click listeners and starts with the progress
     * views, ad mask and gift overlay hidden.
     */
    public void initViews() {
        previewImage = (ImageView) findViewById(R.id.bottom_image_preview);
        previewImage.setOnClickListener(this);
        thumbImage = (ImageView) findViewById(R.id.icon_thumb);
        thumbImage.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.stickers_name);
        countText = (TextView) findViewById(R.id.stickers_count);
        backLayout = (FrameLayout) findViewById(R.id.review_back);
        backLayout.setOnClickListener(this);
        downloadButton = findViewById(R.id.new_item_download);
        tipLayout = findViewById(R.id.ratio_ad_tip);
        extraLayout = findViewById(R.id.global_extra_tips);

        actionText = (TextView) findViewById(R.id.download_tip);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setVisibility(View.GONE);
        progressText = (TextView) findViewById(R.id.download_progress);
        progressText.setVisibility(View.GONE);
        bannerImage = (ImageView) findViewById(R.id.stickers_banner);
        bannerImage.setOnClickListener(this);

        adMaskView = findViewById(R.id.ad_mask_layout);
        adMaskView.setVisibility(View.GONE);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.adprogress);
        loadingIndicator.setIndicator(new BallSpinFadeLoaderIndicator());

        hintText = (TextView) findViewById(R.id.ratio_ad_tip_text);

        giftView = findViewById(R.id.gift_layout);
        giftView.setVisibility(View.GONE);
        giftImage = (ImageView) findViewById(R.id.gift_image);
    }

    /**
     * A missing key reads as 0, so groups never rewarded return false.
     */
    public boolean isRewardEarned(GroupRes groupRes) {
        if (prefs == null) {
            prefs = getSharedPreferences("video_res_earned", MODE_PRIVATE);
        }
        int count = prefs.getInt(groupRes.getUniqid(), 0);
        return count > 0;
    }

    /**
     * Reached only from onAdColse after an earn, so the download starts once the ad has been
     * closed.
     */
    public void onRewardAdClosed() {
        grantReward(false);

        setAdTimedOut(false);
    }

    /**
     * Runs on the handler's thread after the extracted folder passes its file-count check.
     */
    public void onDownloadComplete() {
        // Prepend this group's id to the ';'-separated list of downloaded ids
        String string = stickerManager.getDownloadedIds();
        if (string == null || string.length() == 0) {
            // Example: with an empty list and id c the result is ";c;". With ";a;b;" stored,
            // prepending ";c" gives ";c;a;b;".
            string = ";" + group.getUniqid() + ";";
        } else {
            string = ";" + group.getUniqid() + string;
        }
        stickerManager.setDownloadedIds(string);

        // Status 2 and SDCARD make onClick treat the button as "Use" from now on.
        group.setOnline_status(2);
        group.setGroupType(GroupRes.GroupType.SDCARD);
        File file = new File(StickerPathUtil.getStickerDir(this) + "/" + group.getUniqid());
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            // The group's resource list is rebuilt from the files on disk, with each file's index
            // as its order and the folder name (the uniqid) as the group name.
            group.getList_res().clear();
            for (int i = 0; i < files.length; i++) {
                group.addRes(stickerManager.createStickerRes(
                        file.getName(),
                        files[i].getAbsolutePath(), i, WBRes.LocationType.CACHE));
            }
        }

        stickerManager.updateGroup(group);
        stickerManager.onGroupDownloaded(group.getGroup_name());
        // The bar is reset to 0 after hiding, so the next time it is shown it starts empty.
        progressBar.setProgress(100);
        progressBar.setVisibility(View.GONE);
        progressBar.setProgress(0);
        progressText.setVisibility(View.GONE);
        downloadButton.setVisibility(View.VISIBLE);
        actionText.setText("Use");
        tipLayout.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);

        extraLayout.setVisibility(View.GONE);

        downloadButton.setOnClickListener(OnlineDownloadViewReward.this);
    }

    /**
     * Records the use and then leaves in one of three ways chosen by downloadInto and initPage.
     * For example, download_into 2 with init_page 1 takes the last branch.
     */
    public void finishWithResult() {
        stickerManager.onGroupUsed(group.getGroup_name());
        if (downloadInto == 1) {
            setResult(RESULT_OK, new Intent());
            finish();
        } else if (downloadInto == 2 && initPage == 0) {
            Intent intent = new Intent();
            intent.putExtra("uniqid", group.getUniqid());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // Clears the stack back to the main activity, marked with "backhome", and puts the
            // photo selector on top of it, so Back from the selector returns home.
            Intent intent1 = new Intent(this, ABTestMainActivity.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent1.putExtra("backhome", true);
            Intent intent = new Intent(this, FramePhotoSelectorActivity.class);
            intent.putExtra("uniqid", group.getUniqid());
            intent.putExtra("is_show_transition", false);
            startActivities(new Intent[]{intent1, intent});

            finish();
        }
    }

    /**
     * If an ad is being shown behind the mask, the mask is hidden and the manager is told the user
     * cancelled before the page closes.
     */
    @Override
    public void onBackPressed() {
        try {
            if (adMaskView.getVisibility() == View.VISIBLE) {
                adMaskView.setVisibility(View.GONE);
                getRewardAdManager().setUserCancel(true);
            }
        } catch (Exception ex) {

        }

        AnalyticsLogger.logEvent("AD_VideoRes_back");
        finish();
        super.onBackPressed();
    }

    /**
     * The download button acts on the status: 0 unlocks or downloads, 2 uses. The icon, preview
     * and banner only play the shake animation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_item_download: {
                if (group.getOnline_status() == 0) {
                    if (isRewardEarned(group)) {
                        group.getGroupType();
                        // Even with a stored reward, the download starts directly only for SDCARD
                        // groups. Other groups are sent through the reward ad again.
                        if (group.getGroupType() == GroupRes.GroupType.SDCARD) {
                            startDownload();
                        } else {
                            showRewardAd();
                        }
                    } else {
                        AnalyticsLogger.logEvent("VideoRes_watch_click");

                        Map<String, String> mapParams =
                                new HashMap<String, String>();
                        mapParams.put("click", group.getGroup_name());

                        com.flurry.android.b_2
                                .c(
                                        "Video_sticker_download_click",
                                        mapParams);

                        showRewardAd();
                    }
                } else if (group.getOnline_status() == 2) {

                    // Logs under the category "stickers_download_click" with the value "apply".
                    logFlurryEvent("stickers_download_click", "apply");

                    finishWithResult();
                }
                break;
            }
            case R.id.review_back: {
                onBackPressed();
                break;
            }
            case R.id.icon_thumb:
            case R.id.bottom_image_preview:
            case R.id.stickers_banner:
                playShakeAnimation();
                break;
        }
    }

    /**
     * requestFeature has to come before setContentView, because Android rejects window features
     * once content has been added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_miribex_resource_shop_imagedetail);

        // Example: a 1080 px screen where 30dp is 60 px gives 1020.
        imageWidth = Util.getScreenWidth(this) - Util.dip2px(this, 30);
        context = this;
        Intent intent = getIntent();
        if (intent == null)
            finish();
        // A missing extra gives 0, which selects the first group.
        groupOrder = intent.getIntExtra("group_order", 0);
        if (groupOrder < 0) {
            finish();
            return;
        }
        downloadInto = intent.getIntExtra("download_into", 0);
        initPage = intent.getIntExtra("init_page", 0);
        stickerManager = StickerDataManager.getInstance(context);
        group = stickerManager.getGroups().get(groupOrder);
        if (group == null) {
            finish();
            return;
        }

        prefs = getSharedPreferences("video_res_earned", MODE_PRIVATE);

        initViews();
        bindData();
        AnalyticsLogger.logEvent("AD_VideoRes_show");
    }

    /**
     * Back is routed to onBackPressed and consumed, so ad cancellation also runs for the hardware
     * key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Preloads an ad every time the page becomes visible, so one is ready when the user taps.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            getRewardAdManager().load(OnlineDownloadViewReward.this, null);
        } catch (Exception ex) {

        }

    }

    /**
     * Leaving the page while the ad mask is up is treated like pressing Back: the mask is hidden
     * and the ad is marked as user-cancelled.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (adMaskView.getVisibility() == View.VISIBLE) {
                adMaskView.setVisibility(View.GONE);
                getRewardAdManager().setUserCancel(true);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * When offline it shows a toast and returns before the mask is shown. Otherwise the mask
     * covers the page until showSucc or onAdTimeOut hides it.
     */
    public void showRewardAd() {
        boolean isConnected = NetworkUtil.isNetworkAvailable(this);
        if (!isConnected) {
            Toast toast = Toast.makeText(this, "No Internet connection. Please try later.", Toast.LENGTH_SHORT);
            toast.show();

            AnalyticsLogger.logEvent("VideoRes_watch_nonet");

            return;
        }
        this.adMaskView.setVisibility(View.VISIBLE);
        adEarned = false;
        try {

            // The configured timeout is in seconds and showAd takes milliseconds, so 10 becomes
            // 10000.
            getRewardAdManager().showAd(this, AdConfig.getRewardAdTimeout() * 1000, adListener);

        } catch (Exception ex) {
        }
    }

    /**
     * The category serves both as the event name and as the parameter key.
     */
    public void logFlurryEvent(String category, String event) {
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put(category, event);
        com.flurry.android.FlurryAgent.logEvent(category, mapParams);
    }

    public void setAdTimedOut(boolean timedOut) {
        adTimedOut = timedOut;
    }

    /**
     * Download listener that checks the extracted folder and reports through progressHandler
     * messages.
     */
    public class UnzipCallback implements DownloadTask.DownloadListener {
        private String zipPath;
        private String unzipDir;
        /**
         * The number of plain files the extracted folder must hold, taken from getSticker_Num.
         */
        private int expectedCount = -1;

        public UnzipCallback(int count, String zpath, String upath) {
            zipPath = zpath;
            unzipDir = upath;
            expectedCount = count;
        }

        /**
         * Removes the downloaded archive if it is still present.
         */
        @Override
        public void deleteZipFile() {
            File zipFile = new File(zipPath);
            if (zipFile.exists()) {
                zipFile.delete();
            }
        }

        /**
         * Judges the extraction from the folder's contents. Subfolders are deleted first, and then
         * the remaining file count must equal expectedCount. Example: 20 expected, with 20 images
         * plus one subfolder extracted, leaves 20 files and posts message 2. With only 19 images
         * the folder is deleted and message 3 is posted.
         */
        @Override
        public void onUnzipFinished(boolean success) {
            File file = new File(unzipDir);
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files.length > 0) {
                    for (File f : files) {
                        if (f.isDirectory())
                            deleteDirectory(f);
                    }
                    if (file.listFiles().length == 0 || file.listFiles().length != expectedCount) {
                        onUnzipFailed(file);
                    } else {
                        Message msg = new Message();
                        msg.what = 2;
                        progressHandler.sendMessage(msg);
                    }
                } else {
                    onUnzipFailed(file);
                }
            } else {
                onUnzipFailed(file);
            }
        }

        /**
         * Deletes the entries directly inside the directory and then the directory itself.
         * Non-directories are left alone.
         */
        public void deleteDirectory(File directory) {
            if (directory.isDirectory()) {
                File[] files = directory.listFiles();
                for (File f : files) {
                    f.delete();
                }
                directory.delete();
            }
        }

        /**
         * Removes the extracted folder and posts message 3, which resets the status to 0 and
         * brings back the download button.
         */
        public void onUnzipFailed(File file) {
            deleteDirectory(file);
            Message msg = new Message();
            msg.what = 3;
            progressHandler.sendMessage(msg);
        }

        /**
         * Forwards the percentage as arg1 of message 1, which the handler caps at 99.
         */
        @Override
        public void onProgressUpdate(int progress) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = progress;
            progressHandler.sendMessage(msg);

        }
    }
}
