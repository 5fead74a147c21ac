/*
 * An Android screen that shows one online sticker group, taken by its "group_order" index from the
 * StickerDataManager group list, and lets the user download the group and then apply it. onCreate
 * reads the intent extras and loads the group, then calls findViews and then bindGroup; bindGroup
 * uses the views that findViews caches, so that order is required. A download click with status 0
 * runs a DownloadTask on TaskExecutor with a DownloadCallback, which posts messages 1 (progress),
 * 2 (success) and 3 (failure) to handler, and handler updates the views. After a success the
 * button reads "Use", and a click with status 2 runs onApplyClick, which either returns a result
 * or opens the photo selector.
 */
package com.miribex.StylePhotoCartoonFrame.widget.sticker_online.online;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import executor.TaskExecutor;
import com.miribex.StylePhotoCartoonFrame.widget.sticker_online.StickerDataManager;
import com.miribex.StylePhotoCartoonFrame.widget.sticker_online.StickerPathUtil;
import com.miribex.StylePhotoCartoonFrame.widget.sticker_online.scrollviewPager.GroupRes;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import util.NetworkUtil;
import com.bramerel.pics.freecollagemodule.R;
import com.galmerix.photocartoonframe.GlideApp;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysutillib.util.LogUtil;
import org.obvivex.sysutillib.util.ScreenUtil;

public class OnlineDownloadView2 extends Activity implements View.OnClickListener {
    /**
     * Index into the manager's group list, read from the "group_order" extra; -1 means missing and
     * ends the screen in onCreate.
     */
    int groupOrder = -1;
    ImageView previewView;
    ImageView iconView;
    TextView groupNameView;
    TextView stickerCountView;
    FrameLayout reviewBackLayout;
    View downloadButton;
    View hiddenView;
    View tipView;
    /**
     * Value of the "download_into" extra (default 0); together with initPage it picks the branch
     * in onApplyClick.
     */
    int downloadInto;
    int initPage = 0;
    DetailAdapter adapter = null;
    private View loadingView;
    TextView downloadTipView;
    ProgressBar downloadProgressBar;
    TextView downloadProgressView;
    private boolean isDownloaded = false;
    /**
     * Set in onCreate to the screen width minus 30dp; the preview and the banner are sized from
     * it.
     */
    private int imageWidth = 0;
    private ScrollView scrollView;
    private StickerDataManager sdm = null;
    private TextView extraTextView;
    private View extraView;
    private ImageView bannerView;
    /**
     * Built when the activity is constructed, so it uses that thread's looper; the download
     * callback posts here, so every view change happens through handleMessage.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    int progress = msg.arg1;
                    // A report of 100 is shown as 99, so the bar reads complete only after message
                    // 2 has run onDownloadSuccess, once the unzipped folder has passed its checks.
                    if (progress == 100) {
                        progress = 99;
                    }
                    downloadProgressBar.setProgress(progress);
                    downloadButton.setVisibility(View.GONE);
                    downloadProgressBar.setVisibility(View.VISIBLE);
                    downloadProgressView.setVisibility(View.VISIBLE);
                    downloadProgressView.setText(progress + "%");
                    break;
                case 2:
                    onDownloadSuccess();
                    break;
                // Puts the screen back into a retry state and sets the status back to 0, so the
                // next click takes the download branch in onClick again.
                case 3://download failed
                    downloadTipView.setText("Try again");
                    downloadButton.setVisibility(View.VISIBLE);
                    downloadProgressBar.setVisibility(View.GONE);
                    downloadProgressView.setVisibility(View.GONE);
                    downloadProgressView.setText("0%");
                    // onClick removed this listener when the download began, so it has to be
                    // attached again or the button would ignore taps.
                    downloadButton.setOnClickListener(OnlineDownloadView2.this);
                    group.setOnline_status(0);
                    downloadProgressBar.setProgress(0);
                    break;
                default:
                    break;
            }
        }
    };
    Context context;
    private boolean isUseMode = false;

    /**
     * One-second attention animation for the download button: scale dips to 0.98 at 50 ms, rises
     * to 1.02 at 100 ms and eases back to 1 by 1000 ms, while the rotation swings between -5 and
     * +5 degrees from 200 ms to 800 ms and returns to 0 at the end.
     */
    private void playShakeAnimation() {
        if (downloadButton != null) {
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                    Keyframe.ofFloat(0, 1),
                    Keyframe.ofFloat(0.05f, 0.98f),
                    Keyframe.ofFloat(0.1f, 1.02f),
                    Keyframe.ofFloat(1, 1));

            PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                    Keyframe.ofFloat(0, 1),
                    Keyframe.ofFloat(0.05f, 0.98f),
                    Keyframe.ofFloat(0.1f, 1.02f),
                    Keyframe.ofFloat(1, 1));

            PropertyValuesHolder rotation = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                    Keyframe.ofFloat(0, 0),
                    Keyframe.ofFloat(0.2f, -5f),
                    Keyframe.ofFloat(0.3f, 5f),
                    Keyframe.ofFloat(0.4f, -5f),
                    Keyframe.ofFloat(0.5f, 5f),
                    Keyframe.ofFloat(0.6f, -5f),
                    Keyframe.ofFloat(0.7f, 5f),
                    Keyframe.ofFloat(0.8f, -5f),
                    Keyframe.ofFloat(1, 0));

            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                    downloadButton,
                    scaleX, scaleY, rotation);
            animator.setDuration(1000);
            animator.start();
        }
    }

    /**
     * Fills the cached views from group, so findViews must already have run and group must be set.
     * Status 0 labels the button "Download" and status 2 labels it "Use"; any other status leaves
     * the label and the listener unchanged.
     */
    public void bindGroup() {
        adapter = new DetailAdapter(context, group);
        scrollView = (ScrollView) this.findViewById(R.id.scroll);

        if (group.getOnline_status() == 0) {
            isDownloaded = false;
            downloadButton.setOnClickListener(this);
            this.downloadTipView.setText("Download");
            isUseMode = false;
        } else if (group.getOnline_status() == 2) {
            isDownloaded = true;
            downloadButton.setOnClickListener(this);
            this.downloadTipView.setText("Use");
            isUseMode = true;
        }


        SimpleTarget previewTarget = new SimpleTarget<Drawable>() {

            @Override
            public void g(@Nullable Drawable drawable) {
                super.g(drawable);
            }

            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // The preview keeps the image's aspect ratio at imageWidth.
                // For example, width 1050 and a 600x800 image give a height of 1400.
                int intrinsicHeight = resource.getIntrinsicHeight();
                int intrinsicWidth = resource.getIntrinsicWidth();
                previewView.getLayoutParams().width = imageWidth;
                previewView.getLayoutParams().height = imageWidth * intrinsicHeight / intrinsicWidth;
                previewView.setImageDrawable(resource);
            }
        };

        // The preview is loaded with disk caching, no memory cache and 10dp rounded corners into
        // previewTarget, which sizes the view before showing the image.
        GlideApp.with(context)
                .applyDefaultRequestOptions((new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .transform(new RoundedCorners(
                                ScreenUtil.dpToPx(this, 10f)))))
                .load(group.getPreviewImage())
                .into(previewTarget);

        // Upper-cases only the first character, so "animals" becomes "Animals".
        String showName = group.getGroup_name();
        String upCase = showName.substring(0, 1).toUpperCase();
        showName = upCase + showName.substring(1);
        groupNameView.setText(showName);
        GlideApp.with(context).applyDefaultRequestOptions(new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true))
                .load(group.getIconFileName())
                .into(iconView);

        // A count of zero or less hides the label with INVISIBLE, so it keeps its space in the
        // layout.
        int num = group.getSticker_Num();
        if (num > 0) {
            stickerCountView.setText(num + " stickers");
        } else {
            stickerCountView.setVisibility(View.INVISIBLE);
        }

        // The banner uses a fixed 180:101 ratio; a width of 1050 gives (int) (1050 * 101 / 180) =
        // 589.
        bannerView.getLayoutParams().width = imageWidth;
        bannerView.getLayoutParams().height = (int) (imageWidth * 101f / 180f);
        // The banner loads as a bitmap, center-cropped into the fixed size set above, with no
        // transition animation.
        RequestBuilder bannerRequest = GlideApp.with(context)
                .asBitmap();
        RequestOptions bannerOptions = new RequestOptions();
        bannerOptions.dontAnimate();
        bannerOptions.placeholder(2131232001);
        bannerOptions.centerCrop();
        bannerRequest.apply(bannerOptions).load(group.getBanner())
                .into(bannerView);


    }

    /**
     * Looks up and caches the views. The back layout, preview, icon and banner get this activity
     * as their click listener; the download button gets its listener in bindGroup. The tip,
     * progress bar, percentage text, price and next-sticker views start hidden.
     */
    public void findViews() {
        previewView = (ImageView) this.findViewById(R.id.download_sticker_preview);
        previewView.setOnClickListener(this);
        iconView = (ImageView) this.findViewById(R.id.download_sticker_icon);
        iconView.setOnClickListener(this);
        groupNameView = (TextView) this.findViewById(R.id.stickers_name);
        stickerCountView = (TextView) this.findViewById(R.id.sticker_count);

        reviewBackLayout = (FrameLayout) this.findViewById(R.id.review_back);
        reviewBackLayout.setOnClickListener(this);

        downloadButton = this.findViewById(R.id.new_item_download);
        tipView = this.findViewById(R.id.sticker_download_tip);
        hiddenView = this.findViewById(R.id.detail_hidden);
        tipView.setVisibility(View.GONE);
        hiddenView.setVisibility(View.GONE);
        downloadTipView = (TextView) this.findViewById(R.id.download_tip);
        downloadProgressBar = (ProgressBar) this.findViewById(R.id.progress);
        downloadProgressBar.setVisibility(View.GONE);
        downloadProgressView = (TextView) this.findViewById(R.id.download_progress);
        downloadProgressView.setVisibility(View.GONE);

        bannerView = (ImageView) findViewById(R.id.stickers_banner);
        bannerView.setOnClickListener(this);

        extraTextView = (TextView) this.findViewById(R.id.current_price);
        extraTextView.setVisibility(View.GONE);
        extraView = this.findViewById(R.id.next_sticker_layout);
        extraView.setVisibility(View.GONE);
    }

    /**
     * The window features are requested before setContentView, because Android does not allow
     * requestFeature after content has been set.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.activity_online_download_detail);

        // For example, a 1080-pixel-wide screen on which 30dp is 30 pixels gives 1050.
        imageWidth = ScreenUtil.getScreenWidth(this) - ScreenUtil.dpToPx(this, 30f);
        context = this;
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        // A missing extra gives -1, and the early return stops any views from being bound for a
        // group that does not exist.
        groupOrder = intent.getIntExtra("group_order", -1);
        if (groupOrder < 0) {
            finish();
            return;
        }

        // Both extras default to 0 when absent; onApplyClick reads them to decide where the user
        // goes.
        downloadInto = intent.getIntExtra("download_into", 0);
        initPage = intent.getIntExtra("init_page", 0);
        sdm = StickerDataManager.getInstance((context));
        group = (GroupRes) sdm.getGroupList().get(groupOrder);
        this.findViews();
        bindGroup();

        // The loading overlay is hidden once binding is done.
        loadingView = this.findViewById(R.id.download_detail_loading);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Runs on the handler for message 2. It puts the group's uniqid at the front of the manager's
     * sort string: an empty string with uniqid "abc" becomes ";abc;", and ";x;y;" becomes
     * ";abc;x;y;". It then marks the group downloaded (status 2, type SDCARD), rebuilds its
     * resource list from the unzipped folder, saves it, notifies the manager and switches the
     * button to "Use".
     */
    public void onDownloadSuccess() {
        String sortString = sdm.getSortString();
        LogUtil.log("StickersMan", "down sortString=" + sortString);
        if (sortString == null || sortString.length() == 0)
            sortString = ";" + group.getUniqid() + ";";
        else
            sortString = ";" + group.getUniqid() + sortString;
        LogUtil.log("StickersMan", "down sortString=" + sortString);
        sdm.setSortString(sortString);
        group.setOnline_status(2);
        group.setGroupType(GroupRes.GroupType.SDCARD);
        File file = new File(StickerPathUtil.getStickerDir(this) + "/" + group.getUniqid());
        if (file.exists() && file.isDirectory()) {
            File[] stickerList = file.listFiles();
            // The old entries are cleared first so the files are not added on top of them; each
            // file's position j becomes its order.
            group.getList_res().clear();
            for (int j = 0; j < stickerList.length; j++) {
                group.addRes(sdm.createRes(file.getName(), stickerList[j].getAbsolutePath(), j, WBRes.LocationType.CACHE));
            }
        }

        sdm.saveGroup(group);
        sdm.onGroupDownloaded(group.getGroup_name());


        // The bar is set to 100 before being hidden and reset to 0, so it starts empty if it is
        // shown again.
        downloadProgressBar.setProgress(100);
        downloadProgressBar.setVisibility(View.GONE);
        downloadProgressBar.setProgress(0);
        downloadProgressView.setVisibility(View.GONE);
        downloadButton.setVisibility(View.VISIBLE);

        downloadTipView.setText("Use");
        downloadButton.setOnClickListener(this);

    }

    /**
     * Picks one of three exits. With download_into 1 it returns RESULT_OK with no extras. With
     * download_into 2 and init_page 0 it returns RESULT_OK carrying the uniqid. Otherwise it
     * starts the main screen with CLEAR_TOP and "backhome", then the photo selector on top of it,
     * so pressing back from the selector goes to the main screen.
     */
    public void onApplyClick() {
        sdm.onGroupApplied(group.getGroup_name());
        if (downloadInto == 1) {
            Intent intent = new Intent();
            this.setResult(RESULT_OK, intent);
            finish();
        } else if (downloadInto == 2 && initPage == 0) {
            Intent intent = new Intent();
            intent.putExtra("uniqid", group.getUniqid());
            this.setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent backIntent = new Intent(this, ABTestMainActivity.class);
            backIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            backIntent.putExtra("backhome", true);
            Intent intent = new Intent(this, FramePhotoSelectorActivity.class);
            intent.putExtra("uniqid", group.getUniqid());
            intent.putExtra("is_show_transition",false);
            startActivities(new Intent[]{backIntent,intent});
            finish();
        }

    }

    /**
     * The key is used both as the event name and as the single parameter key, so
     * ("stickers_download_click", "back") logs that event with {stickers_download_click: back}.
     */
    public void logEvent(String key, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        com.flurry.android.FlurryAgent.logEvent(key, map);
    }

    /**
     * Records the back choice before closing the screen.
     */
    public void onBackPressed() {
        logEvent("stickers_download_click", "back");
        finish();
        super.onBackPressed();
    }

    /**
     * The back layout goes back; the banner, icon and preview play the shake animation to draw the
     * eye to the button. The download button either downloads (status 0) or applies (status 2).
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.review_back:
                this.onBackPressed();
                break;
            case R.id.stickers_banner:
            case R.id.download_sticker_icon:
            case R.id.download_sticker_preview:
                playShakeAnimation();
                break;
            case R.id.new_item_download:
                if (group.getOnline_status() == 0) {
                    // With no network it shows a toast and stops; the button keeps its listener so
                    // the user can try again.
                    if (!NetworkUtil.isNetworkAvailable(context)) {
                        Toast.makeText(context, "please open the network!", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    logEvent("stickers_download_click", "free");

                    // The listener is removed so repeated taps cannot start a second download
                    // while one is running.
                    downloadButton.setOnClickListener(null);
                    downloadButton.setVisibility(View.GONE);
                    downloadProgressBar.setVisibility(View.VISIBLE);
                    downloadProgressBar.setProgress(0);
                    downloadProgressView.setVisibility(View.VISIBLE);
                    downloadProgressView.setText("0%");
                    File stickerFolder = new File(StickerPathUtil.getStickerDir(this));
                    if (!stickerFolder.exists())
                        stickerFolder.mkdirs();

                    // For uniqid "abc" the zip goes to "<stickerDir>/abc.zip" and is unzipped into
                    // "<stickerDir>/abc", the folder that onDownloadSuccess later lists.
                    DownloadTask task = new DownloadTask(group.getSticker_zip(),
                            stickerFolder.getAbsolutePath() + "/" + group.getUniqid() + ".zip",
                            stickerFolder.getAbsolutePath() + "/" + group.getUniqid());
                    // The expected sticker count lets the callback check that the unzip produced
                    // exactly that many files.
                    DownloadCallback callback = new DownloadCallback(group.getSticker_Num(),
                            stickerFolder.getAbsolutePath() + "/" + group.getUniqid() + ".zip",
                            stickerFolder.getAbsolutePath() + "/" + group.getUniqid());
                    task.setListener(callback);
                    TaskExecutor.getExecutor().execute(task);
                } else if (group.getOnline_status() == 2) {
                    logEvent("stickers_download_click", "apply");
                    onApplyClick();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Receives events from a DownloadTask and turns them into handler messages, so view updates go
     * through handleMessage rather than running directly in the task. It also checks the unzipped
     * folder before reporting success.
     */
    public class DownloadCallback implements DownloadTask.DownloadListener {

        private String zipPath;
        private String unzipDir;
        private int expectedCount;

        public DownloadCallback(int expectedCount, String zipPath, String unzipDir) {
            this.zipPath = zipPath;
            this.unzipDir = unzipDir;
            this.expectedCount = expectedCount;
        }

        @Override
        public void onDownloadFinished(boolean result) {
            File dir = new File(unzipDir);
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();

                if (files.length > 0) {
                    for (File file : files) {
                        if (file.isDirectory()) {
                            deleteDirectory(file);
                        }
                    }

                    if (dir.listFiles().length != 0 && dir.listFiles().length == this.expectedCount) {
                        Message msg = new Message();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    } else {

                        handleFailure(dir);
                    }
                } else {
                    handleFailure(dir);
                }

            } else {
                // A missing unzip folder is treated as a failure.
                handleFailure(dir);
            }
        }

        /**
         * Deletes the direct children of the folder and then the folder itself; a non-directory
         * argument is left alone.
         */
        public void deleteDirectory(File file) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File fileDto : files) {
                    fileDto.delete();
                }
                file.delete();
            }
        }

        /**
         * Removes the partial unzip folder, then posts message 3 so the handler resets the screen
         * for a retry.
         */
        public void handleFailure(File file) {
            deleteDirectory(file);

            Message msg = new Message();
            msg.what = 3;
            handler.sendMessage(msg);
        }

        /**
         * The percent is passed as arg1 of message 1, which the handler shows on the bar and in
         * the text.
         */
        @Override
        public void onProgressUpdate(int percent) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg1 = percent;
            handler.sendMessage(msg);
        }

        /**
         * Only deletes the zip at zipPath, if it exists.
         */
        @Override
        public void onDownloadFailed() {
            File zipFile = new File(zipPath);
            if (zipFile.exists())
                zipFile.delete();
        }
    }

    /**
     * Set in onCreate from the manager's list; handler, bindGroup, onClick and onApplyClick all
     * read it, and download results change its status.
     */
    GroupRes group;

    /**
     * The back key goes through onBackPressed so the back event is logged, and true marks the key
     * as handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onResume() {
        super.onResume();
    }

}
