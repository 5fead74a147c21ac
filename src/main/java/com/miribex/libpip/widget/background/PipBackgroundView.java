/*
 * Background picker with two horizontal lists: a top list of choices and a bottom panel of further
 * items that opens from position 4 of the top list. A pick from either list reaches one
 * OnNewBgItemClickListener as a resource and its position. A top-list CollageBgRes flagged for
 * download is first fetched as a zip into the app's files directory, then marked as cached and
 * reported. If that zip already exists, the download is skipped. The back button hides the panel
 * and shows the top list again. releaseAdapters disposes and detaches both adapters,
 * resetTopAdapter rebuilds the top one, and ensureBottomAdapter builds the bottom one lazily. Key
 * handling and Observer updates do nothing.
 */
package com.miribex.libpip.widget.background;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import app.pip.background.BackgroundAdapter;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import resources.LayoutIds;
import resources.ViewIds;

import org.obvivex.sysresource.resource.LocalRes;
import org.obvivex.sysresource.resource.WBColorRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysresource.resource.widget.WBHorizontalListView;

import download.DownloadManager;
import download.DownloadRequest;

import com.bramerel.suit.collage.widget.groupbg.CollageBgRes;

import keyhandler.BgKeyHandler;

public class PipBackgroundView extends FrameLayout implements BgKeyHandler, Observer {
  private View bottomPanel;
  
  private WBHorizontalListView bottomListView;
  
  private BackgroundAdapter bottomAdapter;

  private BackgroundAdapter topAdapter;
  
  private WBHorizontalListView topListView;
  private OnNewBgItemClickListener bgItemClickListener;
  private Context context;
  private View backButton;
  
  public PipBackgroundView(Context paramContext) {
    super(paramContext);
	  context = paramContext;
	  initViews(paramContext);
  }
  
  public PipBackgroundView(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
	  context = paramContext;
	  initViews(paramContext);
  }
  
  public PipBackgroundView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
    super(paramContext, paramAttributeSet, paramInt);
	  context = paramContext;
	  initViews(paramContext);
  }

  private void initViews(Context paramContext){
      LayoutInflater layoutInflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      layoutInflater.inflate(LayoutIds.pipBackgroundView,this, true);
      topListView = (WBHorizontalListView)findViewById(ViewIds.backgroundListView);
      topListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          public void onItemClick(AdapterView<?> param1AdapterView, View param1View, int param1Int, long param1Long) {
              // Position 4 opens the bottom panel instead of choosing a background. The bottom
              // adapter is built only on the first such tap.
              if (param1Int == 4) {
                  bottomPanel.setVisibility(View.VISIBLE);
                  topListView.setVisibility(View.INVISIBLE);
                  ensureBottomAdapter();
                  return;
              }
              WBRes drawable = (WBRes) topAdapter.getItem(param1Int);
              if (drawable instanceof LocalRes || drawable instanceof WBColorRes) {
                  bgItemClickListener.onBgItemClick((WBRes) topAdapter.getItem(param1Int), param1Int);
              } else if (drawable instanceof CollageBgRes) {
                  // Items that are neither LocalRes nor CollageBgRes are ignored.
                  handleDownloadItem(paramContext, param1Int);
              }
          }
      });
      bottomListView = (WBHorizontalListView)findViewById(ViewIds.horizontalListView);
      bottomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
          public void onItemClick(AdapterView<?> param1AdapterView, View param1View, int param1Int, long param1Long) {
              if (bgItemClickListener != null) {
                  // Bottom-list taps are dropped when no listener is set, or after releaseAdapters
                  // has cleared the adapter.
                  if (bottomAdapter == null)
                      return;
                  bgItemClickListener.onBgItemClick((WBRes) bottomAdapter.getItem(param1Int), param1Int);
              }
          }
      });
      bottomPanel = findViewById(ViewIds.bottomPanel);
      this.backButton = findViewById(ViewIds.backButton);
      backButton.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
              bottomPanel.setVisibility(View.INVISIBLE);
              topListView.setVisibility(View.VISIBLE);
          }
      });
      resetTopAdapter();
  }
  public void releaseAdapters() {
    if (bottomAdapter != null) {
    	bottomListView.setAdapter(null);
        bottomAdapter.dispose();
      }
      this.bottomAdapter = null;
      if (topAdapter != null) {
    	  topListView.setAdapter(null);
        topAdapter.dispose();
      } 
      this.topAdapter = null;
  }
  
  public void ensureBottomAdapter() {
    if (bottomAdapter == null) {
      bottomAdapter = new BackgroundAdapter(this.context, 0);
      bottomAdapter.setItemSize(60, 48, 8);
      bottomAdapter.loadResources(0);
        bottomListView.setAdapter(bottomAdapter);
    } 
  }

    /**
     * Resolves a tapped CollageBgRes. A resource not flagged for download is reported directly. A
     * flagged one maps to <files dir>/material/pip/bg/image/<name>.zip and is reported once that
     * file exists, either at once or after a download finishes. Nothing happens when no listener
     * is set or after the top adapter is released.
     */
    private void handleDownloadItem(Context context, int position) {
        if(bgItemClickListener == null || topAdapter == null)
            return;
        final CollageBgRes res =  (CollageBgRes)topAdapter.getItem(position);
        if (res.isDownloadRes()) {
            final DownloadManager downloadManager = DownloadManager.getInstance();
            String dirPathName = this.context.getFilesDir().getAbsolutePath();
            // separator is the static File.separator, reached through an instance.
            String fileSeparator = new File(" ").separator;
            // The separator is appended only when missing, so a files path that already ends with
            // one does not get it doubled.
            if (!dirPathName.endsWith(fileSeparator))
                dirPathName = dirPathName + fileSeparator;

            dirPathName = dirPathName
                    + "material" + fileSeparator
                    +"pip" + fileSeparator
                    + "bg" + fileSeparator + "image";

            File filePathDir = new File(dirPathName);

            if (!filePathDir.exists()) {
                // The result of mkdirs is only logged, and a failure does not stop the download
                // attempt.
                boolean ret = filePathDir.mkdirs();
                Log.d("TAG", "onItemClick: " + ret);
            }

            dirPathName = dirPathName + fileSeparator
                    + res.getName()
                    + ".zip";

            // The resource's image file name is used as the download URL, and the local zip path
            // is the destination.
            String ImageZipPath = res.getImageFileName();
            final String imagePath = dirPathName;
            // 判断是否存在缓存
            File file = new File(imagePath);
            // A zip already saved under this name counts as a complete cache. The resource is
            // pointed at it and reported without downloading.
            if (file != null && file.exists()) {
                res.setIsDownloadRes(false);
                res.setImageFileName(imagePath);
                res.setImageType(WBRes.LocationType.CACHE);
                bgItemClickListener.onBgItemClick(res, position);
            } else {
                DownloadRequest request = new DownloadRequest(ImageZipPath, imagePath);
                // A repeat tap while the same URL is still downloading starts nothing new, so only
                // the first request's listener reports.
                if (!downloadManager.isDownloading(request.getUrl())) {
                    downloadManager.download(context, request, new DownloadRequest.DownloadListener() {

                        @Override
                        public void downloadProgress(int total, int cur) {
                        }

                        @Override
                        public void onFailure(Exception e) {
                            Log.v("download", "fail");
                        }

                        @Override
                        public void onSuccess(int result) {
                            Log.v("download", "success");

                            // The resource is rewritten in place, so a later tap on the same item
                            // reports it directly without checking the file.
                            res.setIsDownloadRes(false);
                            res.setImageFileName(imagePath);
                            res.setImageType(WBRes.LocationType.CACHE);
                            bgItemClickListener.onBgItemClick(res, position);
                        }
                    });
                }
            }


        } else {
            bgItemClickListener.onBgItemClick((WBRes) topAdapter.getItem(position), position);
        }
    }

  /**
   * Replaces the top adapter with a freshly loaded one, disposing the old one first.
   */
  public void resetTopAdapter() {
    if (topAdapter != null)
      topAdapter.dispose(); 
    topAdapter = new BackgroundAdapter(this.context, 1);
    topAdapter.loadResources(1);
    topAdapter.setItemSize(60, 48, 8);
    topListView.setAdapter(topAdapter);
  }
  
  public void setOnNewBgItemClickListener(OnNewBgItemClickListener paramOnNewBgItemClickListener) {
    bgItemClickListener = paramOnNewBgItemClickListener;
  }
  
  /**
   * Returning false leaves every key event unconsumed.
   */
  public boolean onMyKeyDown(int paramInt, KeyEvent paramKeyEvent) { return false; }
  public void update(Observable paramObservable, Object paramObject) {}
  
  public static interface OnNewBgItemClickListener {
    void onBgItemClick(WBRes param1WBRes, int param1Int);
  }
}
