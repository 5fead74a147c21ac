/*
 * Shows one sticker group, picked by its index in the sticker manager's list, and lets the user
 * download it or apply it. onCreate checks the intent, then findViews and bindGroup fill the
 * screen. A click on the action button either starts a FileDownloader on the shared executor or
 * returns the group to the caller. DownloadCallback reports progress, success and failure as
 * handler messages 1, 2 and 3, and message 2 runs onDownloadComplete. Group online status 0 means
 * not downloaded and 2 means downloaded, and both bindGroup and onClick branch on those two
 * values.
 */
package com.miribex.sticker.online;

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

import com.miribex.sticker.StickerManager;
import com.miribex.sticker.list.GroupRes;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obvivex.sysresource.resource.WBRes;

import analytics.AnalyticsAgent;
import executor.TaskExecutor;
import res.ImageConfig;
import res.LayoutIds;
import res.ViewIds;
import app.sticker.StickerPaths;
import util.DensityUtil;
import org.obvivex.sysutillib.util.LogUtil;
import util.NetworkUtil;

/**
 * Listens for clicks on its own views and keeps the group, its widgets and the download state for
 * the lifetime of one screen.
 */
public class DownloadActivity extends Activity implements View.OnClickListener {

    Context context = null;
    int downloadFrom;
    GroupRes group = null;
    StickerGroupAdapter2 groupAdapter = null;
    private ImageView bannerImage;
    private TextView hiddenText;
    private View hiddenView;
    private View loadingView;
    ImageView coverImage;
    ImageView iconView;
    FrameLayout backLayout;
    private boolean downloaded = false;
    ProgressBar progressBar;
    TextView countText;
    TextView percentText;
    private ScrollView scrollView;
    TextView titleText;
    View actionButton;
    View placeholderViewA;
    View placeholderViewB;
    TextView actionText;
    /**
     * Screen width minus 30dp, set in onCreate before bindGroup, which sizes the cover and banner
     * from it.
     */
    private int itemWidth = 0;
    private StickerManager stickerManager = null;
    /**
     * Index into the manager's group list; stays -1 when the intent lacks "group_order", and
     * onCreate then finishes.
     */
    int groupOrder = -1;
    int initPage = 0;
    /**
     * Created with no looper argument, so it is bound to the thread that builds the activity, and
     * DownloadCallback's messages change views on that thread even when sent from the download
     * task.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message paramMessage) {
            int arg;
            switch (paramMessage.what) {
                default:
                    return;
                case 1:
                    arg = paramMessage.arg1;
                    // A reported 100 is shown as 99%, so the bar only reads complete once message
                    // 2 has checked the files and run onDownloadComplete.
                    if (arg == 100) {
                        arg = 99;
                    }
                    DownloadActivity.this.progressBar.setProgress(arg);
                    DownloadActivity.this.actionButton.setVisibility(View.GONE);
                    DownloadActivity.this.progressBar.setVisibility(View.VISIBLE);
                    DownloadActivity.this.percentText.setVisibility(View.VISIBLE);
                    DownloadActivity.this.percentText.setText(arg + "%");
                    return;
                case 2:
                    DownloadActivity.this.onDownloadComplete();
                    return;
                case 3:
            }
            // Only message 3 reaches here, because case 3 falls out of the switch while every
            // other code returns.
            DownloadActivity.this.actionText.setText("Try again");
            DownloadActivity.this.actionButton.setVisibility(View.VISIBLE);
            DownloadActivity.this.progressBar.setVisibility(View.GONE);
            DownloadActivity.this.percentText.setVisibility(View.GONE);
            DownloadActivity.this.percentText.setText("0%");
            // onClick removed the listener when the download started, so it must be set again for
            // "Try again" to work.
            DownloadActivity.this.actionButton.setOnClickListener(DownloadActivity.this);
            // Status goes back to 0 so the next click takes the download branch in onClick again.
            DownloadActivity.this.group.setOnline_status(0);
            DownloadActivity.this.progressBar.setProgress(0);
        }
    };
    private boolean previewing = false;

    /**
     * Animates the action button, not the tapped image, over one second. Scale dips to 0.98 at 5%,
     * overshoots to 1.02 at 10% and settles at 1. Rotation swings between -5 and +5 degrees from
     * 20% to 80% of the time, then returns to 0.
     */
    private void playClickAnimation() {
        ObjectAnimator set = null;
        if (actionButton != null) {
            PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                    Keyframe.ofFloat(0.0f, 1.0f),
                    Keyframe.ofFloat(0.05f, 0.98f),
                    Keyframe.ofFloat(0.1f, 1.02f),
                    Keyframe.ofFloat(1.0f, 1f));
            PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                    Keyframe.ofFloat(0.0f, 1.0f),
                    Keyframe.ofFloat(0.05f, 0.98f),
                    Keyframe.ofFloat(0.1f, 1.02f),
                    Keyframe.ofFloat(1.0f, 1f));
            set = ObjectAnimator.ofPropertyValuesHolder(actionButton, scaleX, scaleY,
                    PropertyValuesHolder.ofKeyframe(View.ROTATION,
                            Keyframe.ofFloat(0.0f, 0f),
                            Keyframe.ofFloat(0.2f, -5),
                            Keyframe.ofFloat(0.3f, 5),
                            Keyframe.ofFloat(0.4f, -5),
                            Keyframe.ofFloat(0.5f, 5),
                            Keyframe.ofFloat(0.6f, -5),
                            Keyframe.ofFloat(0.7f, 5),
                            Keyframe.ofFloat(0.8f, -5),
                            Keyframe.ofFloat(1.0f, 0f))
            );
            set.setDuration(1000L);
            set.start();
        }
    }

    /**
     * Needs findViews to have run, group to be non-null and itemWidth to be set. A status other
     * than 0 or 2 leaves the button with no listener and its layout text.
     */
    public void bindGroup() {
        this.groupAdapter = new StickerGroupAdapter2(this.context, this.group);
        this.scrollView = ((ScrollView) findViewById(ViewIds.scroll_view));
        if (this.group.getOnline_status() == 0) {
            this.downloaded = false;
            this.actionButton.setOnClickListener(this);
            this.actionText.setText("Download");
            this.previewing = false;
        } else if (this.group.getOnline_status() == 2) {
            this.downloaded = true;
            this.actionButton.setOnClickListener(this);
            this.actionText.setText("Use");
            this.previewing = true;
        }
        // A custom target is used because the cover's height has to be worked out from the loaded
        // image before it is shown.
        SimpleTarget mTarget = new SimpleTarget() {
            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
            }

            @Override
            public void onResourceReady(Object resource, Transition transition) {
                setDrawable((Drawable) resource, transition);
            }

            public void setDrawable(Drawable resource, Transition transition) {
                int intrinsicHeight = resource.getIntrinsicHeight();
                int intrinsicWidth = resource.getIntrinsicWidth();
                // scale the cover to the item width, keeping its aspect ratio
                coverImage.getLayoutParams().width = itemWidth;
                // Keeps the aspect ratio in integer math, multiplying before dividing. For
                // example, itemWidth 1050 with a 600x400 image gives a height of 1050*400/600 =
                // 700.
                coverImage.getLayoutParams().height = itemWidth * intrinsicHeight / intrinsicWidth;
                coverImage.setImageDrawable(resource);
            }
        };
        RequestManager requestManager = Glide.with(this.context);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        // The image is cached on disk but not in memory, and its corners are rounded by 10dp,
        // converted to pixels.
        requestOptions.skipMemoryCache(true);
        requestOptions.transform(new RoundedCorners(DensityUtil.dip2px(this, 10)));
        requestManager.applyDefaultRequestOptions(requestOptions).load(this.group.getPreviewImage()).into(mTarget);
        String name = this.group.getGroup_name();
        // Upper-cases only the first character, so "animals" becomes "Animals". The name must have
        // at least one character.
        titleText.setText(name.substring(0, 1).toUpperCase() + name.substring(1));

        requestManager = Glide.with(this.context);
        requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestOptions.skipMemoryCache(true);
        // The icon goes straight into its view, with the same disk-only caching as the cover.
        requestManager.applyDefaultRequestOptions(requestOptions).load(group.getIconFileName()).into(iconView);

        int count = group.getSticker_Num();
        // A count of zero or less hides the label but keeps its space in the layout (INVISIBLE
        // rather than GONE).
        if (count > 0) {
            this.countText.setText(count + " stickers");
        } else {
            this.countText.setVisibility(View.INVISIBLE);
        }

        bannerImage.getLayoutParams().width = itemWidth;
        // Fixed 180:101 banner shape. For example, a width of 1050 gives (int)(1050*101/180f) =
        // 589.
        bannerImage.getLayoutParams().height = (int) (itemWidth * 101f / 180f);
        // The banner is loaded as a bitmap without a fade. It shows the default banner until
        // loaded and is centre-cropped to fill the sized view.
        RequestBuilder requestBuilder = Glide.with(this.context).asBitmap();
        RequestOptions options = new RequestOptions();
        options = options.dontAnimate();
        options = options.placeholder(ImageConfig.banner_default);
        options = options.centerCrop();
        requestBuilder.apply(options).load(this.group.getBanner()).into(bannerImage);
    }

    /**
     * Must run after setContentView. Cover, icon, back and banner get this activity as their
     * listener now, but the action button gets one only in bindGroup, depending on status.
     * Progress, percent, placeholder and hidden views start hidden.
     */
    public void findViews() {
        this.coverImage = ((ImageView) findViewById(ViewIds.cover_image));
        this.coverImage.setOnClickListener(this);
        this.iconView = ((ImageView) findViewById(ViewIds.group_icon));
        this.iconView.setOnClickListener(this);
        this.titleText = ((TextView) findViewById(ViewIds.group_title));
        this.countText = ((TextView) findViewById(ViewIds.sticker_count));
        this.backLayout = ((FrameLayout) findViewById(ViewIds.back_layout));
        this.backLayout.setOnClickListener(this);
        this.actionButton = findViewById(ViewIds.action_button);
        this.placeholderViewA = findViewById(ViewIds.placeholder_view_a);
        placeholderViewB = findViewById(ViewIds.placeholder_view_b);
        placeholderViewA.setVisibility(View.GONE);
        placeholderViewB.setVisibility(View.GONE);
        this.actionText = ((TextView) findViewById(ViewIds.action_text));
        this.progressBar = ((ProgressBar) findViewById(ViewIds.progress_bar));
        this.progressBar.setVisibility(View.GONE);
        this.percentText = ((TextView) findViewById(ViewIds.percent_text));
        this.percentText.setVisibility(View.GONE);
        this.bannerImage = ((ImageView) findViewById(ViewIds.banner_image));
        this.bannerImage.setOnClickListener(this);
        this.hiddenText = ((TextView) findViewById(ViewIds.hidden_text));
        this.hiddenText.setVisibility(View.GONE);
        this.hiddenView = findViewById(ViewIds.hidden_view);
        this.hiddenView.setVisibility(View.GONE);
    }

    /**
     * Runs on the handler's thread for message 2.
     */
    public void onDownloadComplete() {
        String sortString = stickerManager.getSortKey();
        LogUtil.log("StickersMan", "down sortString=" + sortString);

        // The sort key is a list of uniqids separated by semicolons, and the new group goes to the
        // front. For example, an empty key and uniqid "abc" give ";abc;", and an existing ";x;"
        // gives ";abc;x;".
        if (sortString == null || sortString.length() == 0) {
            sortString = ";" + group.getUniqid() + ";";
        } else {
            sortString = ";" + group.getUniqid() + sortString;
        }
        LogUtil.log("StickersMan", "down sortString=" + sortString);
        stickerManager.saveSortKey(sortString);

        // Marks the group as downloaded, so later clicks take the apply branch.
        group.setOnline_status(2);
        group.setGroupType(GroupRes.GroupType.SDCARD);

        // Rebuilds the group's resources from the files in the folder named by uniqid, using each
        // file's index as its order. File.listFiles gives no guaranteed order.
        File stickerFiles = new File(StickerPaths.getStickerDirectory(this) + "/" + group.getUniqid());
        boolean exist = stickerFiles.exists() && stickerFiles.isDirectory();
        if (exist) {
            File[] files = stickerFiles.listFiles();
            group.getList_res().clear();
            for (int i = 0; i < files.length; i++) {
                group.addRes(stickerManager.createResource(stickerFiles.getName(), files[i].getAbsolutePath(), i, WBRes.LocationType.CACHE));
            }
        }

        // Hands the updated group and then its name to the sticker manager.
        stickerManager.selectGroup(this.group);
        stickerManager.downloadSticker(group.getGroup_name());

        this.progressBar.setProgress(100);
        this.progressBar.setVisibility(View.GONE);
        // Resets the bar to 0 after hiding it, so the next time it is shown it starts empty.
        this.progressBar.setProgress(0);
        this.percentText.setVisibility(View.GONE);
        this.actionButton.setVisibility(View.VISIBLE);
        this.actionText.setText("Use");
        // Restores the listener that onClick removed, so the button now applies the group.
        this.actionButton.setOnClickListener(this);
    }

    /**
     * Returns the group's uniqid to the calling activity with RESULT_OK and closes this screen.
     */
    public void applyGroup() {
        stickerManager.showStickerOnBar(group.getGroup_name());
        Intent intent = new Intent();
        intent.putExtra("uniqid", this.group.getUniqid());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Sends a one-entry map to the analytics agent, keyed by the same string as the event name.
     */
    public void trackEvent(String key, String value) {
        Map<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        AnalyticsAgent.logEvent(key, map);
    }

    /**
     * Logs the "back" event before closing, and onKeyDown also routes the back key here.
     */
    public void onBackPressed() {
        trackEvent("stickers_download_click", "back");
        finish();
        super.onBackPressed();
    }

    /**
     * Dispatches on the clicked view's id.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds.action_button) {
            if (this.group.getOnline_status() == 0) {
                // Without a network only a toast appears, and the button stays active for another
                // try.
                if (!NetworkUtil.isNetworkAvailable(this.context)) {
                    Toast.makeText(this.context, "please open the network!", Toast.LENGTH_SHORT).show();
                    return;
                }
                trackEvent("stickers_download_click", "free");
                // Removing the listener keeps a second download from starting while one runs.
                // Message 3 or onDownloadComplete sets it again.
                this.actionButton.setOnClickListener(null);
                this.actionButton.setVisibility(View.GONE);
                this.progressBar.setVisibility(View.VISIBLE);
                this.progressBar.setProgress(0);
                this.percentText.setVisibility(View.VISIBLE);
                this.percentText.setText("0%");
                // Creates the shared sticker directory on first use, so the zip and group folder
                // paths below are valid.
                File stickerFiles = new File(StickerPaths.getStickerDirectory(this));
                if (!stickerFiles.exists()) {
                    stickerFiles.mkdirs();
                }
                // The zip path is <dir>/<uniqid>.zip and the group folder is <dir>/<uniqid>.
                FileDownloader fileDownloader = new FileDownloader(group.getSticker_zip(),
                        stickerFiles.getAbsolutePath() + "/" + group.getUniqid() + ".zip",
                        stickerFiles.getAbsolutePath() + "/" + group.getUniqid());
                // The callback gets the same two paths, so it checks the folder this downloader
                // writes, and the expected sticker count.
                fileDownloader.setListener(new DownloadCallback(group.getSticker_Num(),
                        stickerFiles.getAbsolutePath() + "/" + group.getUniqid() + ".zip",
                        stickerFiles.getAbsolutePath() + "/" + group.getUniqid()));
                // Runs on the shared executor instead of the main thread, and reports back through
                // the callback.
                TaskExecutor.getExecutor().execute(fileDownloader);
            } else if (this.group.getOnline_status() == 2) {
                trackEvent("stickers_download_click", "apply");
                applyGroup();
            }
        } else if (id == ViewIds.back_layout) {
            onBackPressed();
        } else if (id == ViewIds.cover_image || id == ViewIds.banner_image || id == ViewIds.group_icon) {
            playClickAnimation();
        }
    }

    /**
     * Window features must be requested before setContentView, and itemWidth must be set before
     * bindGroup reads it. A missing intent, a negative index, an out-of-range index or a null
     * group each finish the activity before any view is bound.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutIds.activity_download);
        itemWidth = DensityUtil.getScreenWidth(this) - DensityUtil.dip2px(this, 30);

        this.context = this;
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        this.groupOrder = intent.getIntExtra("group_order", -1);
        if (groupOrder < 0) {
            finish();
            return;
        }
        this.downloadFrom = intent.getIntExtra("download_into", 0);
        this.initPage = intent.getIntExtra("init_page", 0);
        stickerManager = StickerManager.getInstance(context);
        List<GroupRes> allGroups = stickerManager.getAllStickers();
        // An index equal to or above the size is out of range. For example, with 5 groups an order
        // of 5 finishes the activity.
        if (allGroups == null || allGroups.size() <= groupOrder) {
            finish();
            return;
        }
        GroupRes localGroupRes = (GroupRes) stickerManager.getAllStickers().get(groupOrder);
        this.group = localGroupRes;
        if (group == null) {
            finish();
            return;
        }
        findViews();
        bindGroup();
        // The loading view is hidden once binding has started, since bindGroup loads images
        // asynchronously.
        this.loadingView = findViewById(ViewIds.loading_view);
        this.loadingView.setVisibility(View.GONE);
    }

    /**
     * Routes the back key through onBackPressed so it is logged; other keys still go to super.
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

    /**
     * Keeps the expected sticker count, the zip path and the group folder path, and turns the
     * downloader's listener calls into handler messages.
     */
    public class DownloadCallback implements FileDownloader.DownloadListener {
        private String Dir;
        private int Num;
        private String zip;

        public DownloadCallback(int num, String zip, String Dir) {
            this.zip = zip;
            this.Dir = Dir;
            this.Num = num;
        }

        /**
         * Goes only one level deep: it deletes the direct children, then the directory.
         * File.delete fails on a non-empty directory, so nested content can remain. A path that is
         * not a directory is left alone.
         */
        public void deleteRecursively(File paramFile) {
            if (paramFile.isDirectory()) {
                for (File localFile : paramFile.listFiles()) {
                    localFile.delete();
                }
                paramFile.delete();
            }
        }

        /**
         * Deletes the folder first and then sends message 3, so a retry starts without leftover
         * files.
         */
        public void resetDownload(File paramFile) {
            deleteRecursively(paramFile);
            Message localMessage = new Message();
            localMessage.what = 3;
            handler.sendMessage(localMessage);
        }

        /**
         * Removes a partial zip if one exists, and sends no handler message.
         */
        public void onImageDownLoadFaile() {
            File localFile = new File(this.zip);
            if (localFile.exists()) {
                localFile.delete();
            }
        }

        /**
         * Success is decided from the folder contents, not from the success flag. A missing folder
         * or an empty folder leads to resetDownload.
         */
        public void onPostExecute(boolean success) {
            File fileDir = new File(this.Dir);
            if (fileDir.isDirectory()) {
                File[] files = fileDir.listFiles();
                if (files.length > 0) {
                    for (File file : files) {
                        // Subdirectories are removed first, so only the plain files are counted
                        // against Num.
                        if (file.isDirectory()) {
                            deleteRecursively(file);
                        }
                    }
                    // The file count must equal Num exactly. For example, with Num 24, 24 files
                    // send message 2, while 23 or 25 reset the download.
                    if ((fileDir.listFiles().length == 0) || (fileDir.listFiles().length != this.Num)) {
                        resetDownload(fileDir);
                        return;
                    }
                    Message localMessage = new Message();
                    localMessage.what = 2;
                    handler.sendMessage(localMessage);
                } else {
                    resetDownload(fileDir);
                }
            } else {
                resetDownload(fileDir);
            }
        }

        /**
         * Passes the percentage on as arg1 of message 1, and the handler shows it capped at 99.
         */
        public void onProgressUpdate(int progress) {
            Message localMessage = new Message();
            localMessage.what = 1;
            localMessage.arg1 = progress;
            handler.sendMessage(localMessage);
        }
    }
}
