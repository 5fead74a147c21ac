/*
 * Takes an image Uri and an effect material from the launching Intent, loads the image no larger
 * than SysConfig.getImageQuality, and passes it to an AIViewController through the inner
 * EnhanceExecute. onCreate reads the extras and sets the layout before initData, because
 * showLoading and dismissLoading look up the loading view. The bitmap loader reports through a
 * callback, and its results are posted to the UI thread before any view is touched. Controller
 * events are routed back to the activity's share, reselect and back-to-list methods, and the back
 * key is offered to the controller first.
 */
package com.garnobex.ai.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.garnobex.ai.R;
import com.garnobex.ai.SysConfig;
import com.garnobex.ai.beans.AIEffectBeanMaterial;
import com.garnobex.ai.interfaces.OnEnhanceFunctionListener;
import com.garnobex.ai.view.AIViewController;

import bitmapload.OnBitmapCropListener;

import java.io.File;

public class EmptyActivity extends org.obvivex.sysutillib.activity.BaseActivity {

  private Uri                  mImageUri = null;
    Bitmap srcBmpFromUser = null;
    Bitmap enhanceScaledResultBmp = null;
    private EnhanceExecute mEnhanceExcute;
    protected AIEffectBeanMaterial proceedingMaterial;
    protected void jumpPhotoSelectorActivity(AIEffectBeanMaterial effectBean) {

    }
    protected void jumpAIListActivity()  {

    }
    public void topToShare(Bitmap BMPResult) {

    }


    /**
     * Hides the loading view only if it is currently visible.
     */
    public void dismissLoading() {
        if (findViewById(R.id.loading_image).getVisibility() == View.VISIBLE) {
            findViewById(R.id.loading_image).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading view first. A null Uri ends the activity with a toast before any loading
     * starts.
     */
    protected void initData() {
        showLoading();
        if ( mImageUri == null ) {
            Toast.makeText( this, "Sorry, can't find your image!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        int maxSorceSideize = SysConfig.getImageQuality(this);
        bitmapload.AsyncBitmapCropper.load(this, mImageUri, maxSorceSideize, new OnBitmapCropListener() {
            @Override
            public void onBitmapCropFinish(final Bitmap bmp) {
                // The callback can arrive after the activity has started finishing; in that case
                // the result is dropped.
                if(isFinishing())
                    return;
                // A null or recycled bitmap counts as a failed load: a toast is shown and the
                // activity is finished on the UI thread.
                if(bmp == null || bmp.isRecycled()){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoading();
                            Toast.makeText(EmptyActivity.this, "Sorry, can't find your image!", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            srcBmpFromUser = bmp;
                            // Enhancement starts only with a live bitmap and a material whose AI
                            // type is set. Otherwise the loading view stays visible.
                            if(srcBmpFromUser != null && !srcBmpFromUser.isRecycled() && proceedingMaterial!= null &&proceedingMaterial.getAi_type()!=null) {
                                mEnhanceExcute = new EnhanceExecute(EmptyActivity.this, proceedingMaterial);
                                mEnhanceExcute.executeEnhance(srcBmpFromUser);
                                dismissLoading();
                            }

                        }catch (Exception e){
                            // An exception here is printed, and the loading view is left showing.
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without a "uri" extra, mImageUri stays null, and initData later finishes the activity.
        if ( intent.hasExtra( "uri" )) {
            mImageUri = (Uri)intent.getParcelableExtra( "uri" );

            //A plain storage path is turned into a file Uri
            try {
                String url = mImageUri.toString();
                // A raw path starting with /storage/ is wrapped as a file Uri so the loader can
                // open it. If the extra was null, toString throws, the empty catch absorbs it, and
                // the null check below ends the activity.
                if (!TextUtils.isEmpty(url) && url.startsWith("/storage/")) {
                    mImageUri = Uri.fromFile(new File(url));
                }
            }catch (Exception e){

            }
             // Returning here skips setContentView and initData.
             if ( mImageUri == null ) {
                this.finish();
                return;
              }
            setSrcImageUri( mImageUri );
        }
        setContentView( R.layout.activity_empty );
        if(getIntent() != null){
            // The material can be null, and then initData never starts the enhancement.
            proceedingMaterial = (AIEffectBeanMaterial)getIntent().getSerializableExtra("ai_material");
        }
        initData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to the controller first. If the controller consumes it, the activity's
        // default handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(mEnhanceExcute != null) {
                boolean isProcessedBack = mEnhanceExcute.onKeyProcessBack();
                if (isProcessedBack) {
                    return isProcessedBack;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setSrcImageUri( Uri uri) {
        mImageUri = uri;
    }

    public void showLoading() {
        findViewById(R.id.loading_image).setVisibility(View.VISIBLE);
    }

    /**
     * Wraps one AIViewController per executeEnhance call and links its callbacks to the outer
     * activity's methods and fields.
     */
    class EnhanceExecute{
        private boolean mIsEnhanaceApply = false;
        private AIViewController mInnerAIViewController;
        private final Activity mInnerActivity;
        private AIEffectBeanMaterial proceedMaterial;
        private String mAITite;

        public EnhanceExecute(Activity activity, AIEffectBeanMaterial proceedingMaterial){
            this.mInnerActivity = activity;
            this.proceedMaterial = proceedingMaterial;
        }

        /**
         * Builds a controller for this activity and material, sets up its view on the activity,
         * and registers the listener before any bitmap is given to it.
         */
        private AIViewController initEnhanceProcess2() {
            AIViewController AIViewController = new AIViewController(EmptyActivity.this,proceedMaterial);
            AIViewController.setupEnhanceView(mInnerActivity);
            AIViewController.setOnEnhanceFunctionListener(new OnEnhanceFunctionListener() {
                @Override
                public void onEnhanceApplySuccess(Bitmap enhanceresultBmp) {
                    // Stores the result in the activity field, passes it to topToShare, then marks
                    // the enhancement as applied.
                    enhanceScaledResultBmp = enhanceresultBmp;
                    EmptyActivity.this.topToShare(enhanceScaledResultBmp);
                    mIsEnhanaceApply = true;
                }

                @Override
                public void onReselectPic() {
                    EmptyActivity.this.jumpPhotoSelectorActivity(proceedMaterial);
                }

                @Override
                public void onEnhanceProcessCanced() {
                   disposeEnhance();
                }

                @Override
                public void onBackToAIList() {
                    EmptyActivity.this.jumpAIListActivity();
                }

            });
            return AIViewController;
        }

        /**
         * Does nothing if executeEnhance has not run yet.
         */
        public void disposeEnhance() {
            if(mInnerAIViewController != null){
                mInnerAIViewController.dispose();
            }
        }

        /**
         * Creates a new controller on each call, gives it the source bitmap, and then opens its
         * watch-ad page, in that order.
         */
        public void executeEnhance(Bitmap bitmap) {
            mInnerAIViewController = initEnhanceProcess2();
            mInnerAIViewController.setEnhanceSrcBmp(bitmap);
            mInnerAIViewController.showWatchAdPage();
        }

        public boolean isEnhanaceApply() {
            return mIsEnhanaceApply;
        }

        /**
         * Returns false when there is no controller, so the activity falls back to its default
         * back handling.
         */
        public boolean onKeyProcessBack() {
            if(mInnerAIViewController != null){
               return mInnerAIViewController.onBackKeyPress();
            }
            return false;
        }
    }

}
