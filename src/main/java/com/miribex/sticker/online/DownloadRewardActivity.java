/*
 * Shows one online sticker group, picked by its index in the sticker manager's list. The user can
 * download it after watching a rewarded video ad, or apply it once it is downloaded. onCreate
 * resolves the group from the "group_order" extra, initViews binds the views, and refreshView
 * picks the "Download" or "Use" state from the group's online status (0 or 2). A click on the
 * action button either shows the ad, whose listener calls grantReward and then startDownload, or
 * downloads directly when a stored reward and the SDCARD type allow it. The download runs on
 * TaskExecutor, and ZipDownloadListener reports back only through uiHandler messages 1, 2 and 3
 * (progress, success, failure), so every view change runs on the thread that created the handler.
 * After success the group has status 2, and the next click returns its uniqid as the activity
 * result.
 */
package com.miribex.sticker.online;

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

import com.miribex.levelad.rewardad.RewardAdManager;
import com.miribex.sticker.StickerManager;
import com.miribex.sticker.list.GroupRes;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.wang.avi.AVLoadingIndicatorView;
import com.wang.avi.indicators.BallSpinFadeLoaderIndicator;

import analytics.AnalyticsAgent;
import app.sticker.StickerConfig;
import app.sticker.StickerPaths;
import executor.TaskExecutor;
import res.ImageConfig;
import res.LayoutIds;
import res.ViewIds;
import util.DensityUtil;
import util.NetworkUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obvivex.sysresource.resource.WBRes;

public class DownloadRewardActivity extends Activity implements View.OnClickListener {

	Context				context	= null;

	SharedPreferences prefs;
	GroupRes			group	= null;

	/**
	 * Index into StickerManager.getAllStickers(); it stays -1 until onCreate reads the intent.
	 */
	int					groupOrder		= -1;
	int					downloadInto	= 0;
	int					initPage		= 0;
	StickerGroupAdapter2 groupAdapter		= null;

	ImageView			iconView;
	TextView			titleView;
	TextView			countView;
	ImageView           previewView;
	FrameLayout			closeButton;
	View				downloadButton;
	View          		infoRow;
	View          		detailRow;
	TextView			actionText;
	TextView			percentText;
	ProgressBar			progressBar;
	private ImageView bannerView;
	private ScrollView scrollView;
	private boolean usedState = false;
	private int itemWidth = 0;
	private StickerManager stickerManager = null;
	/**
	 * Message codes: 1 carries a download percentage in arg1, 2 means the unzipped folder passed
	 * its checks, and 3 means failure; ZipDownloadListener sends them from the download task.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case 1:
				{
					int i = msg.arg1;
					// A report of 100 is shown as 99%, so the bar never looks complete before
					// message 2 runs onDownloadSuccess and switches to the "Use" state.
					if(i==100){
						i = 99;
					}
					progressBar.setProgress(i);
					downloadButton.setVisibility(View.GONE);
					progressBar.setVisibility(View.VISIBLE);
					percentText.setVisibility(View.VISIBLE);
					percentText.setText(i+"%");
					break;
				}
				case 2:
				{
					onDownloadSuccess();
					break;
				}
				case 3:
				{
					actionText.setText("DownLoad Failed");
					downloadButton.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					percentText.setVisibility(View.GONE);
					// startDownload cleared the button's listener, so it is attached again here;
					// resetting the status to 0 lets the next click take the download branch of
					// onClick again.
					downloadButton.setOnClickListener(DownloadRewardActivity.this);
					group.setOnline_status(0);
					progressBar.setProgress(0);
					
					break;
				}
				default:
					break;
			}
		}
	};


	private boolean showUseLabel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView, or the window throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(LayoutIds.activity_download_reward);
		// Width shared by the preview and the banner; for example, a 1080 px screen at density 3
		// gives 1080 - 90 = 990 px.
		itemWidth = DensityUtil.getScreenWidth(this)-DensityUtil.dp2px(this,30);
		context = this;
		Intent intent = this.getIntent();
		if (intent == null) {
			finish();
			return;
		}
		// A missing extra defaults to 0, the first group; only a negative value finishes here.
		groupOrder = intent.getIntExtra("group_order", 0);
		if (groupOrder < 0) {
			finish();
			return;
		}
		downloadInto = intent.getIntExtra("download_into", 0);
		initPage = intent.getIntExtra("init_page", 0);
		stickerManager = StickerManager.getInstance(context);

		List<GroupRes> groups = stickerManager.getAllStickers();

		// Finishes when there is no list or the index is past its end, for example order 5 in a
		// list of 5 groups.
		if(groups!=null&&groups.size()>groupOrder) {

			group = (GroupRes) stickerManager.getAllStickers().get(groupOrder);

			if (group == null) {
				finish();
				return;
			}
		}else{
			finish();
			return;
		}
		// Holds one int per group uniqid; a value above 0 means the reward for that group is
		// already earned.
		prefs = getSharedPreferences("video_res_earned", Context.MODE_PRIVATE);

		// initViews must run first because refreshView writes to the view fields it sets.
		initViews();

		refreshView();

	}

	public void refreshView() {


		groupAdapter = new StickerGroupAdapter2(context,group);
		scrollView = findViewById(ViewIds.scroll_view);
		// Status 0 gives the "Download" state with the info rows, and status 2 gives the "Use"
		// state; any other status leaves the labels as the layout defines them.
		if(group.getOnline_status()==0){
			usedState = false;
			downloadButton.setOnClickListener(this);

			group.getGroupStatus();
			isRewardEarned(group);
			infoRow.setVisibility(View.VISIBLE);
			detailRow.setVisibility(View.VISIBLE);
			hintText.setVisibility(View.VISIBLE);
			actionText.setText("Download");
			showUseLabel = false;

		}else if(group.getOnline_status() == 2){
			usedState = true;
			downloadButton.setOnClickListener(this);
			actionText.setText("Use");
			detailRow.setVisibility(View.GONE);
			infoRow.setVisibility(View.GONE);
			showUseLabel = true;
			hintText.setVisibility(View.GONE);
		}
		// Loads the preview asynchronously and resizes the ImageView to the image's aspect ratio
		// before showing it.
		com.bumptech.glide.request.target.SimpleTarget simpleTarget = new com.bumptech.glide.request.target.SimpleTarget() {
			@Override
			public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {

				showDrawable((Drawable)resource,transition);

			}


			@Override
			public void onLoadFailed(Drawable errorDrawable) {
				super.onLoadFailed(errorDrawable);
			}
			public void showDrawable(Drawable resource, com.bumptech.glide.request.transition.Transition transition){
				int resH = resource.getIntrinsicHeight();
				int resW = resource.getIntrinsicWidth();
				previewView.getLayoutParams().width = itemWidth;
				// The multiplication runs before the division in int math; for example, itemWidth
				// 990 and a 400x200 drawable give 990*200/400 = 495 px.
				previewView.getLayoutParams().height = itemWidth*resH/resW;
				previewView.setImageDrawable(resource);
			}
		};
		RequestManager glideRequest = com.bumptech.glide.Glide.with(context);
		com.bumptech.glide.request.BaseRequestOptions options = new com.bumptech.glide.request.RequestOptions();
		com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy = com.bumptech.glide.load.engine.DiskCacheStrategy.ALL;

		// The defaults set on this RequestManager cache every data form on disk, skip the memory
		// cache and round the corners by 10dp, and the preview load then uses them.
		glideRequest.applyDefaultRequestOptions((com.bumptech.glide.request.RequestOptions) ((com.bumptech.glide.request.RequestOptions) ((com.bumptech.glide.request.RequestOptions) options.diskCacheStrategy(diskCacheStrategy)).skipMemoryCache(true)).transform(new RoundedCorners(DensityUtil.dp2px(this,10)))).load(group.getPreviewImage()).into(simpleTarget);

		String title = group.getGroup_name();
		// Upper-cases only the first letter, so "cats" becomes "Cats"; the name must be non-empty,
		// because substring(0,1) throws on an empty string.
		String titleT = title.substring(0,1).toUpperCase() + title.substring(1);
		titleView.setText(titleT);
		com.bumptech.glide.Glide.with(context).applyDefaultRequestOptions((com.bumptech.glide.request.RequestOptions) ((com.bumptech.glide.request.RequestOptions) new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(diskCacheStrategy)).skipMemoryCache(true)).load(group.getIconFileName()).into(iconView);
		int total = group.getSticker_Num();
		if(total>0) {
			countView.setText(total + " stickers");
		}else{
			// INVISIBLE keeps the view's space, so the layout does not shift when the count is 0
			// or negative.
			countView.setVisibility(View.INVISIBLE);
		}

		bannerView.getLayoutParams().width = itemWidth;
		// Keeps a 180:101 ratio; for example, 990 * 101 / 180 = 555.5 is truncated to 555 px.
		bannerView.getLayoutParams().height = (int)(itemWidth*101.0f/180.0f);
		com.bumptech.glide.RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(context).asBitmap();
		com.bumptech.glide.request.BaseRequestOptions options2 = new com.bumptech.glide.request.RequestOptions();
		// Bitmap load with a placeholder, no fade and center-crop into the fixed banner box.
		options2.dontAnimate();
		options2.placeholder(ImageConfig.banner_placeholder);
		options2.centerCrop();
		requestBuilder.apply(options2).load(group.getBanner()).into(bannerView);
	}
	
	/**
	 * Looks up every view. Preview, icon, banner and close route clicks to onClick, while the
	 * download button gets its listener later in refreshView. Progress, percentage, ad overlay and
	 * reward hint start hidden.
	 */
	public void initViews(){
		previewView = findViewById(ViewIds.preview_image);
		previewView.setOnClickListener(this);
		iconView = findViewById(ViewIds.icon_image);
		iconView.setOnClickListener(this);
		titleView = findViewById(ViewIds.title_text);
		countView = findViewById(ViewIds.count_text);
		closeButton = findViewById(ViewIds.close_button);
		closeButton.setOnClickListener(this);
		downloadButton = findViewById(ViewIds.download_button);
		infoRow = findViewById(ViewIds.info_row);
		detailRow = findViewById(ViewIds.detail_row);
		actionText = findViewById(ViewIds.action_text);
		progressBar = findViewById(ViewIds.progress_bar);
		progressBar.setVisibility(View.GONE);
		percentText = findViewById(ViewIds.percent_text);
		percentText.setVisibility(View.GONE);
		bannerView = findViewById(ViewIds.banner_image);
		bannerView.setOnClickListener(this);
		adOverlay = findViewById(ViewIds.ad_overlay);
		adOverlay.setVisibility(View.GONE);
		loadingIndicator = findViewById(ViewIds.loading_indicator);
		loadingIndicator.setIndicator(new BallSpinFadeLoaderIndicator());
		hintText = findViewById(ViewIds.hint_text);
		rewardHint = findViewById(ViewIds.reward_hint);
		rewardHint.setVisibility(View.GONE);
		badgeImage = findViewById(ViewIds.badge_image);
	}


	boolean adReady							= false;
	boolean adShown							= false;
	/**
	 * Written only through setAdFinished, true after an ad timeout and false after a rewarded
	 * close.
	 */
	boolean adFinished;

	/**
	 * Opens the preferences lazily when they are null; a key that was never stored reads as 0, so
	 * the reward counts as not earned.
	 */
	public boolean isRewardEarned(GroupRes groupRes){
		if(prefs==null){
			prefs =  getSharedPreferences("video_res_earned", Context.MODE_PRIVATE);
		}
		int earned = prefs.getInt(groupRes.getUniqid(),0);
		return earned>0;
	}

	/**
	 * Handles FileDownloader callbacks for one group's zip and passes UI work to uiHandler.
	 * expectedCount is the group's sticker number, which onPostExecute compares against the
	 * unzipped file count.
	 */
	public class ZipDownloadListener implements FileDownloader.DownloadListener{
		private String zipPath;
		private String unzipPath;
		private int expectedCount;
		public ZipDownloadListener(int count,String pathZip,String pathUnzip){
			zipPath = pathZip;
			unzipPath = pathUnzip;
			expectedCount = count;
		}
		/**
		 * Deletes each entry directly inside a folder and then the folder itself; for a plain file
		 * it does nothing.
		 */
		public void deleteRecursively(File f){
			if(f.isDirectory()){
				for(File f1:f.listFiles()){
					f1.delete();
				}
				f.delete();
			}
		}
		/**
		 * Cleans up the given folder and sends message 3 so the UI returns to the download state.
		 */
		public void onDownloadFailed(File f){
			deleteRecursively(f);
			Message msg = new Message();
			msg.what = 3;
			uiHandler.sendMessage(msg);
		}
		@Override
		public void onPostExecute(boolean isSuccess) {
			File fDisk = new File(unzipPath);
			if(fDisk.isDirectory()){

				File[] listFiles = fDisk.listFiles();
				if(listFiles.length>0){
					for(File f:listFiles){
						if(f.isDirectory()){
							deleteRecursively(f);
						}
					}
				}else{
					onDownloadFailed(fDisk);
					return;
				}
				// The folder is listed again because deleting subfolders may have changed the
				// count.
				if(fDisk.listFiles().length==0||fDisk.listFiles().length!=expectedCount){
					onDownloadFailed(fDisk);
					return;
				}
				Message msg = new Message();
				msg.what = 2;
				uiHandler.sendMessage(msg);
			}else{
				onDownloadFailed(fDisk);
			}
		}
		@Override
		public void onImageDownLoadFaile() {
			File fZip = new File(zipPath);
			if(fZip.exists()){
				fZip.delete();
			}
		}

		@Override
		public void onProgressUpdate(int progress) {
			Message msg = new Message();
			msg.what = 1;
			msg.arg1 = progress;
			uiHandler.sendMessage(msg);
		}

	}

	/**
	 * Finishes a download: it moves the group to the front of the saved sort key, marks it
	 * downloaded (status 2, SDCARD), rebuilds its resource list from the unzipped files and shows
	 * the "Use" state.
	 */
	public void onDownloadSuccess(){
		String card_sort = stickerManager.getSortKey();
		String cs_new = "";
		if(card_sort==null||card_sort.length()==0){
			cs_new = ";"+group.getUniqid()+";";
		}else{
			cs_new = card_sort;
			// The key has the form ";id;id;...": an empty key with id "a1" becomes ";a1;", and an
			// existing ";b2;" becomes ";a1;b2;".
			cs_new = ";"+group.getUniqid()+cs_new;
		}
		stickerManager.saveSortKey(cs_new);

		group.setOnline_status(2);
		group.setGroupType(GroupRes.GroupType.SDCARD);
		// This path must match the unzip folder built in startDownload from the same sticker
		// directory and uniqid.
		File fGroup = new File(StickerPaths.getStickerDirectory(this) + "/" + group.getUniqid());
		if(fGroup.exists()&&fGroup.isDirectory()) {
			File[] listFiles = fGroup.listFiles();
			// The list is cleared first so the files are not added on top of the old resources;
			// each file's index i becomes its order.
			group.getList_res().clear();
			for (int i = 0; i < listFiles.length; i++) {

				WBRes sticker = stickerManager.createResource(
						fGroup.getName(),
						listFiles[i].getAbsolutePath(),
						i,WBRes.LocationType.CACHE
				);
				group.addRes(sticker);
			}
		}

		stickerManager.selectGroup(group);
		stickerManager.downloadSticker(group.getGroup_name());

		progressBar.setProgress(100);
		progressBar.setVisibility(View.GONE);
		// After the bar is hidden, it is set back to 0 so a later download starts from an empty
		// bar.
		progressBar.setProgress(0);
		percentText.setVisibility(View.GONE);
		downloadButton.setVisibility(View.VISIBLE);
		actionText.setText("Use");
		infoRow.setVisibility(View.GONE);
		hintText.setVisibility(View.GONE);
		detailRow.setVisibility(View.GONE);
		// With status now 2, a click on the button goes to finishWithResult.
		downloadButton.setOnClickListener(this);

	}
	/**
	 * Does nothing if the activity is finishing. It clears the button's listener so repeat taps
	 * cannot start a second download, and shows 0%. It then runs a FileDownloader that saves
	 * "<uniqid>.zip" and unpacks into the "<uniqid>" folder inside the sticker directory.
	 */
	private void startDownload(){
		if (isFinishing()) return;

		downloadButton.setOnClickListener(null);


		downloadButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(0);
		percentText.setVisibility(View.VISIBLE);
		percentText.setText("0%");
		File fDisk = new File(StickerPaths.getStickerDirectory(this));
		if (!fDisk.exists()) fDisk.mkdirs();




		String zip = fDisk.getAbsolutePath()+"/"+group.getUniqid()+".zip";
		String unzip = fDisk.getAbsolutePath()+"/"+group.getUniqid();
		FileDownloader downloader = new FileDownloader(group.getSticker_zip(),
				zip, unzip);
		downloader.setListener(new ZipDownloadListener(group.getSticker_Num(),zip, unzip));
		TaskExecutor.getExecutor().execute(downloader);
	}
	private View adOverlay;
	private AVLoadingIndicatorView loadingIndicator;
	private TextView hintText;
	private View rewardHint;
	private ImageView badgeImage;

	/**
	 * Protected hook that returns the reward-ad manager for the app's channel.
	 */
	protected RewardAdManager getAdManager(){
		String channel = StickerConfig.getChannel();
		return RewardAdManager.getInstance(channel);
	}
	/**
	 * Ad timeout in seconds; showRewardAd multiplies it by 1000, giving 15000 ms.
	 */
	protected long getAdTimeoutSeconds(){
		return 15;
	}

	/**
	 * Closing the ad grants the download only if onAdEarn fired first, so closing early gives
	 * nothing. A timeout grants it straight away with the badge hint. showSucc hides the overlay,
	 * clears the earn flag and preloads the next ad.
	 */
	private RewardAdManager.OnRewardAdManagerShowAdListener adListener = new RewardAdManager.OnRewardAdManagerShowAdListener() {
		@Override
		public void onAdClick() {
		}
		@Override
		public void onAdColse() {
			if(earnedReward) {
				onAdClosed();
			}
		}
		@Override
		public void onAdEarn() {
			earnedReward = true;
		}
		@Override
		public void onAdTimeOut() {
			adOverlay.setVisibility(View.GONE);
			grantReward(true);
			setAdFinished(true);
		}
		@Override
		public void showSucc() {
			adOverlay.setVisibility(View.GONE);
			earnedReward = false;

			RewardAdManager manager = getAdManager();
			if(manager!=null){
				manager.load(DownloadRewardActivity.this,null);
			}
		}

		@Override
		public void reloadAd() {

		}

		@Override
		public void showFail(int errCode) {

		}

	};
	public void setAdFinished(boolean finished){
		adFinished = finished;
	}


	/**
	 * Both branches store the reward and start the download. false (after a rewarded close) logs
	 * the watched-ad event. true (after a timeout) shows the badge hint and hides it 3000 ms later
	 * if the activity is still open.
	 */
	private void grantReward(boolean skipLabel) {
		if (isFinishing()) return;
		if(!skipLabel){

			markEarned(group);

			Map<String,String> extra = new HashMap<String, String>();
			extra.put("finish", group.getGroup_name());
			AnalyticsAgent.logEvent("Video_sticker_watched_ad", extra);

			startDownload();
		}else{
			markEarned(group);
			badgeImage.setImageResource(ImageConfig.reward_badge);
			if(rewardHint!=null){
				rewardHint.setVisibility(View.VISIBLE);
			}
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing() && rewardHint != null) {
						rewardHint.setVisibility(View.GONE);
					}
				}
			}, 3000);
			startDownload();
		}
	}

	private void markEarned(GroupRes groupRes){
		if(prefs==null){
			prefs=  getSharedPreferences("video_res_earned", Context.MODE_PRIVATE);
		}
		// apply() writes to disk in the background, but later reads in this process already see
		// the 1.
		prefs.edit().putInt(groupRes.getUniqid(),1).apply();
	}
	public void onAdClosed(){
		grantReward(false);
		setAdFinished(false);
	}
	/**
	 * Set by onAdEarn and reset before each showing and on showSucc; onAdColse checks it to decide
	 * whether to grant the download.
	 */
	private boolean earnedReward=false;

	@Override
	public void onBackPressed() {
		// A visible overlay means an ad request is pending; hiding it and setting user-cancel on
		// the manager comes before the activity finishes.
		if (adOverlay.getVisibility() == View.VISIBLE) {


			adOverlay.setVisibility(View.GONE);
			RewardAdManager manager = getAdManager();
			if (manager != null) {
				manager.setUserCancel(true);
			}
		}
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void showRewardAd() {
		// Without a network the method shows a toast and returns, so the overlay never appears.
		if(!NetworkUtil.isNetworkAvailable(this)){
			Toast.makeText(this,"No Internet connection. Please try later.", Toast.LENGTH_SHORT).show();
			return;
		}
		RewardAdManager manager = getAdManager();
		if(manager!=null) {

			adOverlay.setVisibility(View.VISIBLE);
			earnedReward = false;
			// The earn flag is cleared first so only an earn event from this showing counts.
			manager.showAd(this, getAdTimeoutSeconds()*1000L, adListener);
		}
	}
	@Override
	protected void onResume() {
		// Asks the manager to load an ad on every resume so one is ready before the user taps.
		super.onResume();

		RewardAdManager manager = getAdManager();
		if(manager!=null){
			manager.load(this,null);
		}
	}

	/**
	 * Returns RESULT_OK with the group's uniqid under "uniqid" after asking the manager to show
	 * the group on its bar.
	 */
	public void finishWithResult() {
		stickerManager.showStickerOnBar(group.getGroup_name());
		Intent mIntent = new Intent();
		mIntent.putExtra("uniqid", group.getUniqid());

		this.setResult(Activity.RESULT_OK, mIntent);

		finish();
	}

	/**
	 * For the download button, status 0 either downloads directly (reward earned and SDCARD type)
	 * or shows the ad, logging a click event when no reward is stored. Status 2 logs "apply" and
	 * returns the result. The close button acts like Back, and taps on the images shake the
	 * download button.
	 */
	public void onClick(View v) {
		int id = v.getId();
		if(id == ViewIds.download_button) {
			if (group.getOnline_status() == 0) {
				boolean earned = isRewardEarned(group);
				if(earned){
					GroupRes.GroupType type = group.getGroupType();
					if(group.getGroupType()== GroupRes.GroupType.SDCARD){
						startDownload();
					}else {
						showRewardAd();
					}
				}else{


					Map<String, String> extra = new HashMap<String, String>();
					extra.put("click", group.getGroup_name());
					AnalyticsAgent.logEvent("Video_sticker_download_click", extra);
					showRewardAd();
				}
			} else if (group.getOnline_status() == 2) {
				trackEvent("stickers_download_click", "apply");
				finishWithResult();
			}
		}else if(id==ViewIds.close_button){
			onBackPressed();
		}else if(id==ViewIds.preview_image||id==ViewIds.banner_image||id==ViewIds.icon_image){
			shakeButton();
		}
	}


	/**
	 * Runs a 1000 ms animation: the scale dips to 0.98 at 50 ms and rises to 1.02 at 100 ms, then
	 * eases back to 1. The rotation swings between -5 and 5 degrees from 200 ms to 800 ms and ends
	 * at 0.
	 */
	private void shakeButton() {
		if (downloadButton != null) {
			PropertyValuesHolder scaleLarge = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
					Keyframe.ofFloat(0f, 1.f),
					Keyframe.ofFloat(0.05f, 0.98f),
					Keyframe.ofFloat(0.1f, 1.02f),
					Keyframe.ofFloat(1, 1.f)
			);
			PropertyValuesHolder scaleSmall = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
					Keyframe.ofFloat(0f, 1.f),
					Keyframe.ofFloat(0.05f, 0.98f),
					Keyframe.ofFloat(0.1f, 1.02f),
					Keyframe.ofFloat(1, 1.f)
			);
			PropertyValuesHolder rotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
					Keyframe.ofFloat(0f,0f),
					Keyframe.ofFloat(0.2f,-5f),
					Keyframe.ofFloat(0.3f,5f),
					Keyframe.ofFloat(0.4f,-5f),
					Keyframe.ofFloat(0.5f,5f),
					Keyframe.ofFloat(0.6f,-5f),
					Keyframe.ofFloat(0.7f,5f),
					Keyframe.ofFloat(0.8f,-5f),
					Keyframe.ofFloat(1f,0f)
			);

			ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder((Object) downloadButton,
					scaleLarge, scaleSmall, rotate);
			animator.setDuration(1000);

			animator.start();
		}


	}

	/**
	 * Logs an event named by target with one parameter target=action; for example,
	 * ("stickers_download_click", "apply") sends {stickers_download_click: apply}.
	 */
	public void trackEvent(String target, String action){
		Map<String,String> extra = new HashMap<String, String>();
		extra.put(target, action);
		AnalyticsAgent.logEvent(target, extra);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			this.onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (adOverlay.getVisibility() == View.VISIBLE) {
			adOverlay.setVisibility(View.GONE);
			RewardAdManager manager = getAdManager();
			if (manager != null) {
				manager.setUserCancel(true);
			}
		}
	}
}
