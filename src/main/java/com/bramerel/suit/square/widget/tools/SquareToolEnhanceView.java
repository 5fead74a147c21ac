/*
 * Hosts the AI enhance page inside the editor. The setters only store values, and setImageBitmap
 * reads them: it builds the AIViewController, applies the "do you like" and apply-button settings
 * to the inflated layout, wires the page's callbacks and opens the watch-ad page for the bitmap. A
 * successful apply passes the result, resized by scaled, to the listener, then close disposes the
 * controller and reports onClose. Back keys reach the page through onBackKey.
 */
package com.bramerel.suit.square.widget.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmerix.photocartoonframe.R;
import com.garnobex.ai.adlevelpart.rewardad.RewardAdConfig;
import com.garnobex.ai.beans.AIEffectBeanMaterial;
import com.garnobex.ai.interfaces.OnEnhanceFunctionListener;
import com.garnobex.ai.view.AIViewController;
import com.miribex.levelad.nativead.BoxNatvieAdManager;
import com.miribex.levelad.rewardad.RewardAdManager;

/**
 * The square editor's AI enhance tool: the AI box's page (layout activity_empty, driven by
 * AIViewController) laid over the editor. The enhanced picture goes back through
 * onEnhanceApply, scaled to the size set by setEnhanceBitmapSize; back, reselect and cancel
 * close the tool.
 */
public class SquareToolEnhanceView extends FrameLayout {
    public interface OnEnhanceToolListener {
        void onClose();

        void onEnhanceApply(Bitmap result);
    }

    private final AIEffectBeanMaterial material;
    private AIViewController controller;
    private OnEnhanceToolListener listener;
    /**
     * Read only in setImageBitmap, so it must be set before that call to take effect; the same
     * holds for successApplyText.
     */
    private boolean showDoyouLike = true;
    private String successApplyText;
    private boolean processingBackToAIList;
    /**
     * Zero or negative in either dimension means the result keeps its own size, which is the state
     * until setEnhanceBitmapSize is called.
     */
    private int bitmapWidth;
    private int bitmapHeight;
    private RewardAdManager rewardManager;
    private BoxNatvieAdManager nativeManager;

    public SquareToolEnhanceView(Context context, AIEffectBeanMaterial material) {
        super(context);
        this.material = material;
        LayoutInflater.from(context).inflate(R.layout.activity_empty, this, true);
    }

    public void setIsShowDoyouLike(boolean show) {
        showDoyouLike = show;
    }

    public void setSuccessApplyText(String text) {
        successApplyText = text;
    }

    /** Whether "back to the AI list" (which the editor doesn't have) closes the tool. */
    public void setIsProcessingBackToAIList(boolean back) {
        processingBackToAIList = back;
    }

    public void setEnhanceBitmapSize(int width, int height) {
        bitmapWidth = width;
        bitmapHeight = height;
    }

    public void setOnEnhanceToolListener(OnEnhanceToolListener listener) {
        this.listener = listener;
    }

    public void setRewardManager(RewardAdManager manager) {
        rewardManager = manager;
    }

    public void setNativeManager(BoxNatvieAdManager manager) {
        nativeManager = manager;
    }

    /** Starts the page on bitmap; the view must already be in activity's window. */
    public void setImageBitmap(Activity activity, Bitmap bitmap) {
        // The reward-ad queue gets an application context before its request is made, the same
        // order AIEffectListActivity uses.
        RewardAdConfig.setContext(activity.getApplicationContext());
        RewardAdConfig.requestRewardAd();
        // Each call builds a new controller and replaces the one held in the field.
        controller = new AIViewController(activity, material);
        controller.setupEnhanceView(activity);
        findViewById(R.id.txt_doyoulike).setVisibility(showDoyouLike ? VISIBLE : GONE);
        if (successApplyText != null) {
            ((TextView) findViewById(R.id.btn_enhance_apply)).setText(successApplyText);
        }
        controller.setOnEnhanceFunctionListener(new OnEnhanceFunctionListener() {
            @Override
            public void onEnhanceApplySuccess(Bitmap resultBmp) {
                // With no listener the result is dropped and the tool stays open, while the other
                // three callbacks close it regardless.
                if (listener != null) {
                    listener.onEnhanceApply(scaled(resultBmp));
                    close();
                }
            }

            @Override
            public void onReselectPic() {
                close();
            }

            @Override
            public void onEnhanceProcessCanced() {
                close();
            }

            @Override
            public void onBackToAIList() {
                // When the flag is false this callback is ignored and the tool stays open.
                if (processingBackToAIList) {
                    close();
                }
            }
        });
        controller.setEnhanceSrcBmp(bitmap);
        controller.showWatchAdPage();
    }

    private Bitmap scaled(Bitmap result) {
        // Null passes through, as does a result already at the set size. For example, a set size
        // of 1080x1080 and a 2160x2160 result give a filtered 1080x1080 copy, while an unset size
        // returns the 2160x2160 result unchanged.
        if (result == null || bitmapWidth <= 0 || bitmapHeight <= 0
                || (result.getWidth() == bitmapWidth && result.getHeight() == bitmapHeight)) {
            return result;
        }
        return Bitmap.createScaledBitmap(result, bitmapWidth, bitmapHeight, true);
    }

    private void close() {
        // The controller is still null if setImageBitmap never ran; close then only notifies the
        // listener.
        if (controller != null) {
            controller.dispose();
        }
        if (listener != null) {
            listener.onClose();
        }
    }

    /** Back key: true when the page used it (closing one of its layers). */
    public boolean onBackKey() {
        // Before setImageBitmap this is false, so the caller handles Back itself.
        return controller != null && controller.onBackKeyPress();
    }
}
