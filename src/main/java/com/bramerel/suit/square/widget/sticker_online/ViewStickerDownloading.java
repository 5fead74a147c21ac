/*
 * Shows the progress of a sticker download: a title, a rounded-rect progress bar, a loading
 * spinner and a retry message. On construction it checks connectivity and, if there is none, shows
 * a toast and records the failure. The progress bar completing and the finish button both call
 * ApplyListener.onFinish, and the retry text calls onRetry. setProgress and setTextString switch
 * the panel between the spinner and the message.
 */
package com.bramerel.suit.square.widget.sticker_online;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.resources.LayoutIds;
import app.resources.ViewIds;

import com.bramerel.suit.square.widget.sticker_online.online.SquareRoundedRectProgressBar;

public class ViewStickerDownloading extends LinearLayout {


	private TextView titleText;
	private SquareRoundedRectProgressBar progressBar;
	private FrameLayout container;
	/**
	 * Starts true and is only ever set to false, by checkNetwork, so a later reconnect does not
	 * change it.
	 */
	private boolean networkNormal = true;
	private Context context;
	private TextView retryText;
	private ProgressBar loadingBar;

	public ViewStickerDownloading(Context context) {
		super(context);
		this.context = context;
		initViews();
		checkNetwork();
	}
	public void checkNetwork() {
		if (!isNetworkAvailable(this.context)) {
			Toast.makeText(this.context, "please open the network!", Toast.LENGTH_SHORT).show();
			networkNormal = false;
		}
	}
	//检测手机网络是否正常
	public boolean isNetworkAvailable(Context context){
		// A null context counts as offline. Only a connected Wi-Fi or mobile network counts as
		// available, so any other transport type returns false.
		if(context != null){
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if(wifiInfo!=null && wifiInfo.isConnected()){
				return true;
			}else if(mobileInfo!=null && mobileInfo.isConnected()){
				return true;
			}
		}
		return false;
	}

	public void initViews() {
		LayoutInflater inflater =LayoutInflater.from(this.context);
		inflater.inflate(LayoutIds.view_sticker_downloading, this, true);

		container = (FrameLayout) findViewById(ViewIds.downloading_container);


		titleText = (TextView) findViewById(ViewIds.downloading_title);
		titleText.setText("DownLoading");

		progressBar = (SquareRoundedRectProgressBar) findViewById(ViewIds.downloading_progress);
		// When progress completes, the title changes and onFinish fires, the same callback as
		// tapping the finish button.
		progressBar.setonProgressListner(new SquareRoundedRectProgressBar.OnProgressListener() {

			@Override
			public void onProgressComplete() {
				titleText.setText("Download Completed!");

				if (applyListener != null) {
					applyListener.onFinish();
				}

			}
		});
		findViewById(ViewIds.downloading_finish).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (applyListener != null) {
					applyListener.onFinish();
				}
			}
		});
		loadingBar = (ProgressBar) findViewById(ViewIds.downloading_loading_bar);
		retryText = (TextView) findViewById(ViewIds.downloading_retry);
		retryText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (applyListener != null) {
					applyListener.onRetry();
				}
			}
		});

	}

	public void clearViews() {
		container.removeAllViews();
	}

	public void resetProgress() {
		progressBar.reset();
	}

	/**
	 * Showing progress hides the retry message. setTextString does the reverse.
	 */
	public void setProgress(int progress) {
		progressBar.setProgress(progress);
		loadingBar.setVisibility(View.VISIBLE);
		retryText.setVisibility(View.GONE);
	}

	public void setTextString(String str) {
		loadingBar.setVisibility(View.GONE);
		retryText.setText(str);
		retryText.setVisibility(View.VISIBLE);
	}

	public interface ApplyListener {
		public void onFinish();
		public void onRetry();
	}

	public boolean getIsNetWorkNormal() {
		return (networkNormal);
	}

	/**
	 * Null until setOnApplyClicked is called, and every callback checks it before use.
	 */
	private ApplyListener applyListener = null;

	public void setOnApplyClicked(ApplyListener listener) {
		this.applyListener = listener;
	}
}
