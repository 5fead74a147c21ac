/*
 * Shows one sticker group's banner, name and preview grid, with a button that either downloads the
 * group (online status 0) or applies it (status 2). A download fetches a zip into the sticker
 * folder through DownloadTask. StickerUnzipTask, as its listener, extracts the zip, checks the
 * file count and posts messages to messageHandler. The handler updates both progress views, calls
 * onDownloadSucceeded, or resets the screen to its failed state. finishWithResult then leaves in a
 * way chosen by the download_into and init_page extras.
 */
package com.miribex.StylePhotoCartoonFrame.widget.sticker_online.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.StylePhotoCartoonFrame.ABTestMainActivity;
import com.miribex.StylePhotoCartoonFrame.activity.FramePhotoSelectorActivity;
import com.miribex.StylePhotoCartoonFrame.widget.sticker_online.StickerDataManager;
import com.miribex.StylePhotoCartoonFrame.widget.sticker_online.StickerPathUtil;
import com.miribex.StylePhotoCartoonFrame.widget.sticker_online.ViewStickerDownloading;
import com.miribex.StylePhotoCartoonFrame.widget.sticker_online.scrollviewPager.GroupRes;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import util.NetworkUtil;
import com.flurry.android.FlurryAgent;
import com.bramerel.pics.freecollagemodule.R;
import com.galmerix.photocartoonframe.GlideApp;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipException;

import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysutillib.util.LogUtil;
import org.obvivex.sysutillib.util.ScreenInfoUtil;
import org.obvivex.sysutillib.zip.ZipUtil;

public class OnlineDownloadView extends Activity implements View.OnClickListener{

	Context context;
	GroupRes group;
	ImageView bannerImage;
	TextView nameText;
	MyGridView reviewGrid;
	FrameLayout reviewBack;
	FrameLayout downloadButton;
	TextView downloadTip;
	private LinearLayout dialogParent;
	private RoundedRectProgressBar progressBar;
	/**
	 * A value of -1 means the extra was absent, and onCreate finishes on any negative value.
	 */
	int groupOrder = -1;
	int downloadInto;
	int initPage = 0;
	DetailAdapter reviewAdapter = null;
	private boolean applyMode = false;
	private int screenWidth = 0;
	private ViewStickerDownloading downloadView = null;
	private  ScrollView scrollView;
	private StickerDataManager stickerManager=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(2131558984);
		screenWidth = ScreenInfoUtil.screenWidth(this);
		context = this;
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		}
		groupOrder = intent.getIntExtra("group_order", -1);
		if (groupOrder < 0) {
			finish();
			return;
		}
		downloadInto = intent.getIntExtra("download_into", 0);
		initPage = intent.getIntExtra("init_page", 0);
		stickerManager = StickerDataManager.getInstance(context);
		// An empty group list ends the activity before the list is indexed.
		if (stickerManager.getGroupList().size() <= 0) {
			finish();
			return;
		}
		
		group = stickerManager.getGroupList().get(groupOrder);
		if (group == null) {
			finish();
			return;
		}

		// findViews must run first, because bindData uses the button, banner and name views it
		// assigns.
		findViews();
		bindData();
	}

	public void findViews() {
		bannerImage = (ImageView) findViewById(R.id.stickers_banner);
		nameText = (TextView) findViewById(R.id.stickers_name);
		reviewGrid = (MyGridView) findViewById(R.id.sticker_review);
		reviewBack = (FrameLayout) findViewById(R.id.review_back);
		reviewBack.setOnClickListener(this);

		downloadButton = (FrameLayout) findViewById(R.id.download);
		downloadTip = (TextView) findViewById(R.id.download_tip);
		dialogParent = (LinearLayout) findViewById(R.id.dialog_parent);
		dialogParent.setVisibility(View.GONE);
		progressBar = (RoundedRectProgressBar) findViewById(R.id.progress);
		progressBar.setVisibility(View.GONE);
		// When the top bar fills, the button becomes Apply again and the overlay panel is emptied
		// and hidden.
		progressBar.setonProgressListner(new RoundedRectProgressBar.ProgressFullListener() {
			@Override
			public void onProgressFull() {
				downloadTip.setText("Apply");
				downloadButton.setBackgroundColor(Color.parseColor("#00A7E2"));
				downloadButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				dialogParent.removeAllViews();
				dialogParent.setVisibility(View.GONE);
			}
		});
	}


	public void bindData() {
		reviewAdapter = new DetailAdapter(context, group);
		reviewGrid.setAdapter(reviewAdapter);
		scrollView = findViewById(R.id.scroll);
		// Only statuses 0 and 2 attach a click listener to the button, so a group with any other
		// status shows a button that does nothing.
		if (group.getOnline_status() == 0) {
			applyMode = false;
			downloadButton.setOnClickListener(this);
			downloadTip.setText("Free");
			downloadButton.setBackgroundColor(Color.parseColor("#0067E0"));
			// The panel is only built for a group that is not yet downloaded and stays null
			// otherwise, which is why later uses check it.
			downloadView = new ViewStickerDownloading(context);
		} else if (group.getOnline_status() == 2) {
			applyMode = true;
			downloadButton.setOnClickListener(this);
			downloadTip.setText("Apply");
			downloadButton.setBackgroundColor(Color.parseColor("#00A7E2"));
		}
		int maxWidth = ScreenInfoUtil.screenWidth(context);
		bannerImage.getLayoutParams().width = maxWidth;
		// Keeps a 180:101 ratio, so a 1080px screen gives a banner height of 1080 * 101 / 180 =
		// 606.
		bannerImage.getLayoutParams().height = (int) (maxWidth * 101.0f / 180.0f);
		
		RequestBuilder builder=GlideApp.with(context).asDrawable();
		BaseRequestOptions<RequestOptions> options=new RequestOptions();
		options.dontAnimate();
		options.placeholder(2131232001);
		options.centerCrop();
		builder.apply(options).load(
				group.getBanner()
				).into(bannerImage);
		String name = group.getGroup_name();
		// Capitalizes only the first letter, so the name must have at least one character or
		// substring throws.
		nameText.setText(name.substring(0, 1).toUpperCase() + name.substring(1));
		bannerImage.setFocusable(true);
		bannerImage.setFocusableInTouchMode(true);
		bannerImage.requestFocus();
	}

	@Override
	public void onBackPressed() {

		// With the overlay showing, Back only hides it and keeps the activity open.
		if (dialogParent.getVisibility() == View.VISIBLE) {
			dialogParent.setVisibility(View.GONE);
			return;
		}
		logEvent("stickers_download_click","back");
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.review_back) {
			onBackPressed();
		} else if (id == R.id.download) {
			if (group.getOnline_status() == 0) {
				// The network is checked before any view changes, so a failed check leaves the
				// button usable.
				if(!NetworkUtil.isNetworkAvailable(context)){
					Toast.makeText(context,"please open the network!",Toast.LENGTH_SHORT).show();
					return;
				}
				logEvent("stickers_download_click","free");
				// Detaching the listener stops repeat taps from starting a second download;
				// success or failure attaches it again.
				downloadButton.setOnClickListener(null);
				downloadButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				progressBar.startProgress();
				dialogParent.setVisibility(View.VISIBLE);
				dialogParent.removeAllViews();
				if (downloadView != null) {
					downloadView.clearAdViews();
					dialogParent.addView(downloadView);
					downloadView.resetProgress();
					// Returning true consumes every touch on the overlay, so views beneath it
					// cannot be used during the download.
					dialogParent.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							return true;
						}
					});
				}
				File f = new File(StickerPathUtil.getStickerDirPath(this));
				if (!f.exists()) {
					f.mkdirs();
				}
				DownloadTask stickerDownloadTask = new DownloadTask();
				// The zip goes to <dir>/<uniqid>.zip and is extracted to <dir>/<uniqid>, and the
				// unzip task gets the same paths.
				stickerDownloadTask.setDownloadInfo(group.getSticker_zip(), f.getAbsolutePath() + "/" + group.getUniqid() + ".zip");
				// The group's sticker count becomes the exact number of files the extraction must
				// leave behind.
				final StickerUnzipTask unzipTask = new StickerUnzipTask(group.getSticker_Num(),f.getAbsolutePath() + "/" + group.getUniqid() + ".zip", f.getAbsolutePath() + "/" + group.getUniqid());
				stickerDownloadTask.startDownload(unzipTask);

			} else if (group.getOnline_status() == 2) {
				logEvent("stickers_download_click","apply");
				finishWithResult();

			}
		}
	}
	
	/**
	 * Runs from messageHandler after the extraction checks pass.
	 */
	public void onDownloadSucceeded() {
		String sortString = stickerManager.getSortString();
		LogUtil.debug("StickersMan", "down sortString=" + sortString);
		// With an empty sort string and uniqid abc, the result is ";abc;", and ";x;" becomes
		// ";abc;x;"; the prepend relies on the stored string already starting with ";".
		if (sortString == null || sortString.length() == 0) {
			sortString = ";" + group.getUniqid() + ";";
		} else {
			sortString = ";" + group.getUniqid() + sortString;
		}
		LogUtil.debug("StickersMan", "down sortString=" + sortString);
		stickerManager.setSortString(sortString);
		group.setOnline_status(2);
		group.setGroupType(GroupRes.GroupType.SDCARD);
		File f = new File(StickerPathUtil.getStickerDirPath(this) + "/" + group.getUniqid());
		if (f.exists() && f.isDirectory()) {
			// Rebuilds the group's resource list from the extracted files, indexed in listFiles
			// order and marked as cache files.
			File[] files = f.listFiles();
			group.getList_res().clear();
			for (int i = 0; i < files.length; i++) {
				WBRes res = stickerManager.createRes(f.getName(), files[i].getAbsolutePath(), i, WBRes.LocationType.CACHE);
				group.addRes(res);
			}
		}
		stickerManager.updateGroup(groupOrder);
		stickerManager.addDownloadedGroup(group.getGroup_name());
		if (downloadView != null) {
			// The panel's listener is set only here, so its close and apply taps do nothing before
			// a successful download.
			downloadView.setOnApplyClicked(new ViewStickerDownloading.OnApplyClickedListener() {
				@Override
				public void onDismiss() {
					dialogParent.removeAllViews();
					dialogParent.setVisibility(View.GONE);
				}

				@Override
				public void onApply() {
					dialogParent.removeAllViews();
					dialogParent.setVisibility(View.GONE);
					finishWithResult();
				}
			});
			// setProgress shows the spinner and hides the label, so setTextString must come after
			// it to leave Apply visible.
			downloadView.setProgress(100);
			downloadView.setTextString("Apply");
		}

		progressBar.setProgress(100);
		progressBar.setTextString("Apply");
		// With the status now 2, the next tap on the button takes the apply branch.
		downloadButton.setOnClickListener(this);
		group.setOnline_status(2);
		
	}
	
	public void finishWithResult() {
		stickerManager.setSelectedGroup(group.getGroup_name());
		// download_into 1 returns OK with no data; 2 with init_page 0 returns the uniqid; anything
		// else opens the main screen, clearing activities above it, with the photo selector on top
		// carrying the uniqid.
		if (downloadInto == 1) {
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		} else if (downloadInto == 2 && initPage == 0) {
			Intent intent = new Intent();
			intent.putExtra("uniqid", group.getUniqid());
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			Intent toInitPhoto = new Intent(this, ABTestMainActivity.class);
			toInitPhoto.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			toInitPhoto.putExtra("backhome", true);
			
			Intent stickerCollect = new Intent(this, FramePhotoSelectorActivity.class);
			stickerCollect.putExtra("uniqid", group.getUniqid());
			stickerCollect.putExtra("is_show_transition", false);
			this.startActivities(new Intent[]{toInitPhoto,stickerCollect});
			finish();
		}

	}
	
	/**
	 * Listens to DownloadTask, and its only effect on the UI is through messages to
	 * messageHandler: 1 for progress, 2 for success and 3 for failure.
	 */
	public class StickerUnzipTask implements DownloadTask.DownloadListener {

		private String zipPath;
		private String unzipDir;
		private int expectedFileCount = -1;

		public StickerUnzipTask(int fileCount, String zipPath, String unzipDir) {
			this.zipPath = zipPath;
			this.unzipDir = unzipDir;
			this.expectedFileCount = fileCount;
		}

		@Override
		public void onCancelled() {
			File f = new File(zipPath);
			if (f.exists()) {
				f.delete();
			}
		}

		@Override
		public void onProgressUpdate(Integer... values) {
			Message msg = new Message();
			msg.what = 1;
			// Only the first value is forwarded, as arg1 of a what=1 message.
			msg.arg1 = values[0];
			messageHandler.sendMessage(msg);
		}

		@Override
		public void onPostExecute(Object arg) {
			String _zipPath = zipPath;
			String _unzipDir = unzipDir;
			// Extraction errors are only logged; the folder checks below decide whether the
			// download failed.
			try {
				unzipFile(_zipPath, _unzipDir);
			} catch (ZipException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The zip is removed whether or not extraction worked.
			deleteFile(_zipPath);
			File f = new File(_unzipDir);
			if (f.isDirectory()) {
				File[] files = f.listFiles();
				if (files.length > 0) {
					File dir = null;
					// Subfolders are deleted, so only top-level files are counted: with 20
					// expected, 20 files plus a folder pass, and 19 files fail.
					for (File file : files) {
						if (file.isDirectory()) {
							dir = file;
							deleteDirectory(dir);
						}
					}
					if (f.listFiles().length == 0 || !(f.listFiles().length == expectedFileCount)) {//至少不为空
						onUnzipFailed(f);
						return;
					}
					Message msg = new Message();
					msg.what = 2;
					messageHandler.sendMessage(msg);
					return;
				}
			}
			// Reached when the unzip folder is missing or empty.
			onUnzipFailed(f);

		}

		/**
		 * Deletes the direct children and then the folder itself, without recursing into deeper
		 * levels.
		 */
		public void deleteDirectory(File f) {
			if (f.isDirectory()) {
				File[] files = f.listFiles();
				for (File file : files) {
					file.delete();
				}
				f.delete();
			}
		}

		/**
		 * Clears the partial extraction before reporting failure with what=3.
		 */
		public void onUnzipFailed(File f) {
			deleteDirectory(f);
			Message msg = new Message();
			msg.what = 3;
			messageHandler.sendMessage(msg);
		}

		public void deleteFile(String path) {
			File f = new File(path);
			if (f.exists()) {
				f.delete();
			}
		}

		public void unzipFile(String zipPath, String unzipDir) throws ZipException, IOException {
			ZipUtil.unzip(zipPath, unzipDir);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so every
	 * case here runs on that thread.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int value = msg.arg1;
				// A reported 100 is shown as 99, so the bar is set to full only by
				// onDownloadSucceeded, after the extraction checks pass.
				if (value == 100) {
					value = 99;
				}
				progressBar.setProgress(value);
				if (downloadView != null) {
					downloadView.setProgress(value);
				}
				downloadButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				break;
			case 2:
				onDownloadSucceeded();
				break;
			case 3:
				dialogParent.removeAllViews();
				dialogParent.setVisibility(View.GONE);
				downloadTip.setText("DownLoad Failed");
				downloadButton.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
				downloadButton.setOnClickListener(OnlineDownloadView.this);
				// Setting the status back to 0 makes the next tap retry the download.
				group.setOnline_status(0);
				downloadView.setProgress(0);
				progressBar.setProgress(0);
				
			// Case 3 falls through into default, which only breaks.
			default:
				break;
			}
		}
	};
	
	/**
	 * Sends an event named by the key, with that same key mapped to the value as its only
	 * parameter.
	 */
	public void logEvent(String key,String value){
		Map<String,String> map = new HashMap<>();
		map.put(key,value);
		FlurryAgent.logEvent(key,map);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key is always consumed here: a visible overlay is hidden first, otherwise
		// onBackPressed runs. The null check covers onCreate finishing before findViews.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (dialogParent != null) {
				if (dialogParent.getVisibility() == View.VISIBLE) {
					dialogParent.setVisibility(View.GONE);
					return true;
				}
			}

			onBackPressed();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
}
