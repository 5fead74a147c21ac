/*
 * Runs one AI effect screen, from choosing to apply through processing to the result page.
 * setupEnhanceView binds the views and listeners and stores the Activity, so it must run before
 * the other UI methods. Each apply click builds a new AIProcess and ProcessingTimer. A user with
 * free uses left starts processing at once. Everyone else first gets a rewarded ad, and the
 * request is sent when the ad opens. The result page is shown once two conditions hold: the result
 * has arrived and the page is unlocked (by a free use or an earned reward), and it is shown from
 * whichever of the two events happens second. Error codes from AIProcess become short-lived
 * message boxes and Flurry events, and dispose detaches the shared ad listeners and releases the
 * process.
 */
package com.garnobex.ai.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garnobex.ai.R;
import com.garnobex.ai.adlevelpart.rewardad.RewardAdConfig;
import com.garnobex.ai.adlevelpart.rewardad.RewardAdQueueload;
import com.garnobex.ai.beans.AIEffectBeanMaterial;
import com.garnobex.ai.interfaces.OnEnhanceFunctionListener;
import com.garnobex.ai.interfaces.OnToShowSuccessfulPageListener;
import com.garnobex.ai.interfaces.OnUnlockSuccessfulPaListener;
import com.garnobex.ai.utis.FlurryEventUtils;
import com.garnobex.ai.utis.NoDoubleClickListener;
import com.wang.avi.AVLoadingIndicatorView;

import util.DensityUtil;

import org.aurona.aiimage.AIImageError;

/**
 * The constructor only stores the context and material, so no view is touched until
 * setupEnhanceView supplies the Activity.
 */
public class AIViewController {
    private static final String TAG = "EnhanceView";
    /**
     * Assigned in the success callback after the server bitmap is restored with the material's
     * output scale; it is shown on the result page, restored after a compare touch and passed to
     * onEnhanceApplySuccess.
     */
    Bitmap enhanceScaledResultBmp;       //服务器返回并按比例还原之后的图片
    Bitmap enhanceSrcBmp;                 //用户初始进入页面时候添加的图片
    /**
     * Recreated on every apply click. removeTimer is called when the ad fails to show, closes
     * without a reward, fails to load, when processing fails and when the user cancels, so a stale
     * timeout does not act on a finished attempt.
     */
    ProcessingTimer mProcessingTimer;
    /**
     * Replaced by createEnhanceProcess on each click. requestEnhanceProcess and handleInstantError
     * dereference it, so neither may run before the first click.
     */
    AIProcess mAIProcess;
    private Context mContext;
    private AIEffectBeanMaterial proceedMaterial;
    /**
     * True only while loadindAdView is attached to empty_root. The ad load callbacks and onTimeOut
     * check it, so a late load neither shows an ad nor a message after the user has backed out of
     * the loading overlay.
     */
    private boolean isLoadingAdShowing = false;
    /**
     * Milliseconds each error box stays visible before its posted runnable hides it; 3000 means
     * three seconds.
     */
    private long TOAST_DELAY_TIME = 3000;
    Button mBtnVerifyApply;
    ImageView phtoseletor_cancel;
    private Activity activity;
    EditText mEditText;
    TextView watch_ad_text;
    /**
     * 用户是否已选择反馈
     */
    boolean isUserChose = false;
    float scale = 1;
    /**
     * 1920 * 1080l is evaluated in long arithmetic, giving 2073600.
     */
    Long severLimit = 1920 * 1080l;
    Button mBtn_Processing_Cancel;
    Button mBtn_Processing_Confirm;
    ImageView mBtnVerifyBack;
    TextView mPageTitle;
    TextView imageSize;
    TextView imageSize2;
    TextView txt_error_content;
    TextView mRrrorTextView;
    ImageView enhanceSrcImage;
    TextSwitcher mTextSwitcher;
    TextSwitcherAnim mTextSwitcherAnim;
    /**
     * Incremented once by each showAISuccessPage call and read through getEnhanceSuccessTimes.
     */
    int enhanceSuccessTimes = 0;
    AnimationDrawable enhanceFeedBackBadAnmi;
    AnimationDrawable enhanceFeedBackAmazingAnmi;
    TextView enhance_feedback_txt_amazing;
    TextView enhance_feedback_txt_bad;
    TextView title_enhance_abandon; //超分标题
    View ly_enhance_successful;      //增强成功UI
    View ly_beforeafter_view2;      //观看广告页UI
    View photpselector_tips;         //重新选图提示
    /**
     * Set when the ad opens and cleared on each click and on a failed show; onTimeOut ignores
     * timeouts once it is true, because processing has already started by then.
     */
    private boolean isAdHasShow;
    private OnToShowSuccessfulPageListener mOnToShowSuccessfulPageListener; //接口，是否能够显示增强成功页
    private OnUnlockSuccessfulPaListener mOnUnlockSuccessfulPaListener; //接口，是否解锁了增强成功页
    private String mAIStyle;
    public OnEnhanceFunctionListener mEnhanceFunctionListener;
    ConstraintLayout dialog_tips_error;        //提示框
    ImageView enhance_feedback_bad2;
    ImageView enhance_feedback_amazing2;
    /**
     * Set by the unlock listener that createEnhanceProcess installs. It is cleared at the start of
     * each attempt and again after the result page is shown, so one unlock displays the page at
     * most once.
     */
    boolean unLockSucccessfulPage = false;
    LoadindAdView loadindAdView;
    /**
     * The no-argument Handler uses the Looper of the thread that constructs the controller; every
     * delayed hide of an error box goes through it.
     */
    Handler mHandler = new Handler();
    /**
     * Reset when the ad opens and set by onUserEarnedReward; onRewardedAdClosed branches on it to
     * tell a finished ad from one skipped early.
     */
    private boolean isUserEarned;       //是否获得有效奖励
    View dialog_enhance_cancle;         //取消增强确认框
    TextView btn_cancle;                //取消增强对话框取消按钮
    TextView btn_confirm;               //取消增强对话框确定按钮
    Bitmap enhance_contrast_down;
    Bitmap enhance_contrast_up;
    ImageView enhance_feedback_amazing;
    ImageView enhance_feedback_bad;
    ImageView enhance_feedback_close;
    Button btn_free_ok;
    /**
     * Chosen on each click from the free count. After a failure, ad users see the free-trial
     * dialog first, while free users go straight to handleErrorDialog.
     */
    private boolean isFreeUser;
    View dialog_freetouser;
    View dialog_enhance_feedback;
    View dialog_enhance_task_processing;
    ImageView icon_free;
    AVLoadingIndicatorView task_processing_anim;
    //广告OnAdShowListener回调
    private RewardAdQueueload.OnAdShowListener mOnAdShowListener = new RewardAdQueueload.OnAdShowListener() {
        @Override
        public void onRewardedAdClosed() {
            AIViewConfig.showStateToast("关闭广告");
            FlurryEventUtils.sendFlurryEvent("AI_AD_video_Use_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                    "AI_ad_watch_videoclose");
            if (isUserEarned) {
                if (processSucess) {
                    // If onImageProcessed already showed the page while the ad played,
                    // showAISuccessPage cleared unLockSucccessfulPage, so this check stops a
                    // second display.
                    if (unLockSucccessfulPage && mOnToShowSuccessfulPageListener != null) {
                        mOnToShowSuccessfulPageListener.toShowSuccessfulPage();
                    }
                } else if (!processSucess) {
                    // isProcessingImage is false here when the async failure callback or
                    // handleInstantError ran during the ad. The async failure callback only shows
                    // failure UI once unlocked, so a failure before the reward is handled here.
                    if (!isProcessingImage) {  //广告期间处理失败
                        onAIBmpProcessFail();
                    } else {                     //广告结束时仍在处理
                        showEnhanceTaskProcessing();
                    }
                }
            } else {                                          //未获得有效奖励广告
                hideLoadingAd();
                if (mProcessingTimer != null) mProcessingTimer.removeTimer(mTimerRunnable);
                showADClosedDialog();    //未能成功观看广告,请重试
            }
        }

        @Override
        public void onRewardedAdFailedToShow() {
            isAdHasShow = false;
            hideLoadingAd();
            if (mProcessingTimer != null) mProcessingTimer.removeTimer(mTimerRunnable);
        }

        @Override
        public void onRewardedAdOpened() {
            AIViewConfig.showStateToast("发请求");
            isAdHasShow = true;
            isUserEarned = false;
            FlurryEventUtils.sendFlurryEvent("ai_effect_request_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(), "start_ad_request");
            requestEnhanceProcess();
            hideLoadingAd();
            FlurryEventUtils.sendFlurryEvent("AI_AD_video_Use_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                    "AI_ad_watch_videoshow");
        }

        @Override
        public void onUserEarnedReward() {
            AIViewConfig.showStateToast("获得奖励");
            FlurryEventUtils.sendFlurryEvent("AI_AD_video_Use_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                    "AI_ad_watch_videocomplete");
            isUserEarned = true;
            if (mOnUnlockSuccessfulPaListener != null) {
                mOnUnlockSuccessfulPaListener.unlockSuccessfulPage();
            }
        }
    };
    /**
     * Handed to setupTimer and removeTimer as the timeout action; when run, it forwards to the
     * current timer listener's onTimeOut, and the null checks make it a no-op if no timer or
     * listener is set.
     */
    Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mProcessingTimer != null) {
                if (mProcessingTimer.getTimerStateListener() != null)
                    mProcessingTimer.getTimerStateListener().onTimeOut();
            }
        }
    };
    Button btnEnhanceApplay;
    ImageView btnCompare;
    ImageView enhanceSrcOrResultImage;
    Button phtoseletor_reselect;
    ImageView btnEnhanceAbandon;
    TextView doYouLike;
    private AIImageError mAIImageError;
    /**
     * Set to false on each click and to true in the success callback; onRewardedAdClosed reads it
     * to choose between the result page and the failure or waiting path.
     */
    private boolean processSucess;
    /**
     * Set to true by createEnhanceProcess and cleared by every outcome: success, async failure and
     * each non-success case in handleInstantError.
     */
    private boolean isProcessingImage;

    /**
     * Stores only the context and material; the Activity field stays null until setupEnhanceView.
     */
    public AIViewController(Context context, AIEffectBeanMaterial proceedMaterial) {
        mContext = context;
        this.proceedMaterial = proceedMaterial;
    }

    /**
     * Logs one Flurry event per async error code, labelled with the code's name. Server and local
     * errors append mRefCode, so an mRefCode of 7 logs "process_FAIL_SERVER_ERROR7" and
     * "process_FAIL_LOCAL_ERROR_7" respectively. A code outside these cases logs nothing.
     */
    private void flurryPointProcessError() {
        if (mAIImageError == null) return;
        switch (mAIImageError.mCode) {
            case AIIMAGE_BUSY:
                FlurryEventUtils.sendFlurryEvent("ai_effect_response_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "process_FAIL_BUSY");
                break;
            case AIIMAGE_IMAGE_THREAD_FAIL:
                FlurryEventUtils.sendFlurryEvent("ai_effect_response_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "process_FAIL_IMAGE_THREAD_FAIL");
                break;
            case AIIMAGE_IMAGE_INVALID:
                FlurryEventUtils.sendFlurryEvent("ai_effect_response_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "process_FAIL_IMAGE_INVALID");
                break;
            case AIIMAGE_TIMEOUT:
                FlurryEventUtils.sendFlurryEvent("ai_effect_response_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "process_FAIL_TIMEOUT");
                break;
            case AIIMAGE_NETWORK_ERROR:
                FlurryEventUtils.sendFlurryEvent("ai_effect_response_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "process_FAIL_NETWORK_ERROR");
                break;
            case AIIMAGE_UNSUPPORTED_TYPE:
                FlurryEventUtils.sendFlurryEvent("ai_effect_response_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "process_FAIL_UNSUPPORTED_TYPE");
                break;
            case AIIMAGE_HTTP_ERROR:
                FlurryEventUtils.sendFlurryEvent("ai_effect_response_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "process_FAIL_HTTP_ERROR");
                break;
            case AIIMAGE_SERVER_ERROR:
                FlurryEventUtils.sendFlurryEvent("ai_effect_response_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "process_FAIL_SERVER_ERROR" + mAIImageError.mRefCode);
                break;
            case AIIMAGE_LOCAL_ERROR:
                FlurryEventUtils.sendFlurryEvent("ai_effect_response_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "process_FAIL_LOCAL_ERROR_" + mAIImageError.mRefCode);
                break;
            case AIIMAGE_UNKNOWN_ERROR:
                FlurryEventUtils.sendFlurryEvent("ai_effect_response_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "process_FAIL_UNKNOWN_ERROR");
                break;
        }
    }

    /**
     * Turns the stored async error into a visible message. A network error gets the no-network
     * box; server error ref code 1006 gets the reselect tip; every other code, including unlisted
     * ones through default, gets the busy box and a repeated watch-page "show" event. A null error
     * shows nothing.
     */
    private void handleErrorDialog() {
        if (mAIImageError == null) return;
        switch (mAIImageError.mCode) {
            case AIIMAGE_BUSY:
                showTimeOutDialog();
                FlurryEventUtils.sendFlurryButtonContentEvent(mBtnVerifyApply);
                FlurryEventUtils.sendFlurryEvent("ai_adwatch_page_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "show");
                break;
            case AIIMAGE_IMAGE_THREAD_FAIL:
                showTimeOutDialog();
                FlurryEventUtils.sendFlurryButtonContentEvent(mBtnVerifyApply);
                FlurryEventUtils.sendFlurryEvent("ai_adwatch_page_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "show");
                break;
            case AIIMAGE_IMAGE_INVALID:
                showTimeOutDialog();
                FlurryEventUtils.sendFlurryButtonContentEvent(mBtnVerifyApply);
                FlurryEventUtils.sendFlurryEvent("ai_adwatch_page_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "show");
                break;
            case AIIMAGE_TIMEOUT:
                FlurryEventUtils.sendFlurryButtonContentEvent(mBtnVerifyApply);
                FlurryEventUtils.sendFlurryEvent("ai_adwatch_page_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "show");
                showTimeOutDialog();
                break;
            case AIIMAGE_NETWORK_ERROR:
                FlurryEventUtils.sendFlurryButtonContentEvent(mBtnVerifyApply);
                FlurryEventUtils.sendFlurryEvent("ai_adwatch_page_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "show");
                showNoNetWorkDialog();
                break;
            case AIIMAGE_UNSUPPORTED_TYPE:
                showTimeOutDialog();
                FlurryEventUtils.sendFlurryButtonContentEvent(mBtnVerifyApply);
                FlurryEventUtils.sendFlurryEvent("ai_adwatch_page_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "show");
                break;
            case AIIMAGE_HTTP_ERROR:
                showTimeOutDialog();
                FlurryEventUtils.sendFlurryButtonContentEvent(mBtnVerifyApply);
                FlurryEventUtils.sendFlurryEvent("ai_adwatch_page_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "show");
                break;
            case AIIMAGE_SERVER_ERROR:
                // Only this ref code takes the reselect path. The tip is posted 800 ms later
                // through mHandler, and no watch-page event is logged for it.
                if (mAIImageError.mRefCode == 1006) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNoFaceDialog();
                        }
                    }, 800);
                } else {
                    showTimeOutDialog();
                    FlurryEventUtils.sendFlurryButtonContentEvent(mBtnVerifyApply);
                    FlurryEventUtils.sendFlurryEvent("ai_adwatch_page_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                            "show");
                }
                break;
            case AIIMAGE_LOCAL_ERROR:
                showTimeOutDialog();
                FlurryEventUtils.sendFlurryButtonContentEvent(mBtnVerifyApply);
                FlurryEventUtils.sendFlurryEvent("ai_adwatch_page_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "show");
                break;
            case AIIMAGE_UNKNOWN_ERROR:
                showTimeOutDialog();
                FlurryEventUtils.sendFlurryButtonContentEvent(mBtnVerifyApply);
                FlurryEventUtils.sendFlurryEvent("ai_adwatch_page_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "show");
                break;
            default:
                showTimeOutDialog();
                FlurryEventUtils.sendFlurryButtonContentEvent(mBtnVerifyApply);
                FlurryEventUtils.sendFlurryEvent("ai_adwatch_page_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "show");
                break;
        }
    }

    /**
     * Closes the free-trial dialog. When the free count has reached 0 it is reset and the button
     * is relabelled "Free x" plus the new count; otherwise the label is left unchanged. In both
     * cases the left padding of 30 and the free icon are restored.
     */
    private void hideFreeDialog() {
        activity.findViewById(R.id.dialog_freetouser).setVisibility(View.GONE);
        if (AIViewConfig.getFreeTimes() == 0) {  //免费次数为0时重置免费次数
            AIViewConfig.reSetFreeTimes();
            mBtnVerifyApply.setText("Free x" + AIViewConfig.getFreeTimes());
        }
        mBtnVerifyApply.setPadding(30, 0, 0, 0);
        icon_free.setVisibility(View.VISIBLE);
    }

    /**
     * Common failure path. An ad user first sees the free-trial dialog, whose OK button or back
     * key then calls hideFreeDialog and handleErrorDialog. A free user gets the error message at
     * once.
     */
    private void onAIBmpProcessFail() {
        hideEnhanceTaskProcessing();
        if (mProcessingTimer != null) mProcessingTimer.removeTimer(mTimerRunnable);
        if (!isFreeUser) {    //观看广告的用户
            showFreeDialog();
        } else {                  //使用免费次数的用户,弹出相应提示并做相应的埋点
            handleErrorDialog();
        }
    }

    /**
     * Entry point of the apply button. It logs which button state was clicked, builds a new
     * process and timer, then either spends a free use or goes through the ad. A free count of 1,
     * 2 or 0 logs freex1, freex2, or go/retry according to the label; any other count logs
     * nothing.
     */
    private void onBtnVerifyClick() {
        if (AIViewConfig.getFreeTimes() == 1) {
            FlurryEventUtils.sendFlurryEvent("ai_adwatch_page_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                    "freex1_click");
        } else if (AIViewConfig.getFreeTimes() == 2) {
            FlurryEventUtils.sendFlurryEvent("ai_adwatch_page_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                    "freex2_click");
        } else if (AIViewConfig.getFreeTimes() == 0) {
            if (mBtnVerifyApply.getText().equals("Go")) {
                FlurryEventUtils.sendFlurryEvent("ai_adwatch_page_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "go_click");
            } else if (mBtnVerifyApply.getText().equals("Retry")) {
                FlurryEventUtils.sendFlurryEvent("ai_adwatch_page_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "retry_click");
            }
        }
        // Must come first: it resets the per-attempt flags and installs the unlock listener that
        // the free path calls a few lines below.
        mAIProcess = createEnhanceProcess(proceedMaterial);
        processSucess = false;
        isAdHasShow = false;
        mProcessingTimer = new ProcessingTimer();
        // The listener is attached before setupTimer, so any callback the timer makes during setup
        // reaches it.
        mProcessingTimer.setTimerStateListener(new ProcessingTimer.OnTimerStateListener() {
            @Override
            public void onTimerStart() {
                AIViewConfig.showStateToast("onTimerStart");
                if (AIViewConfig.getFreeTimes() > 0) {
                    showEnhanceTaskProcessing();
                } else {
                    showLoadingAd();
                }
            }

            @Override
            public void onTimerRemoved() {
                AIViewConfig.showStateToast("onTimerRemoved");
                hideEnhanceTaskProcessing();
                try {
                    hideLoadingAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onTimeOut() {
                AIViewConfig.showStateToast("onTimeOut");
                if (!isFreeUser) {
                    if (!isAdHasShow) {
                        FlurryEventUtils.sendFlurryButtonContentEvent(mBtnVerifyApply);
                        FlurryEventUtils.sendFlurryEvent("ai_adwatch_page_" + proceedMaterial.getGroup_name(), proceedMaterial.getName()
                                , "show");
                        if (isLoadingAdShowing) {               //广告加载超时
                            hideLoadingAd();
                            showADLoadingTimeOutDialog();
                        }
                        FlurryEventUtils.sendFlurryEvent("AI_AD_video_Load", "df", "AI_ad_watch_overtime");
                    }
                }
            }
        });
        mProcessingTimer.setupTimer(mTimerRunnable);
        // A free user needs no reward, so the page is unlocked before the request. The free count
        // is decremented only in the success callback, so a failed free try does not use up a free
        // use.
        if (AIViewConfig.getFreeTimes() > 0) {            //免费次数未用完,直接请求处理
            isFreeUser = true;
            if (mOnUnlockSuccessfulPaListener != null) {
                mOnUnlockSuccessfulPaListener.unlockSuccessfulPage();
            }
            FlurryEventUtils.sendFlurryEvent("ai_effect_request_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(), "start_free_request");
            requestEnhanceProcess();
        } else {                                            //免费次数用完,观看广告后请求处理
            isFreeUser = false;
            // If the shared ad queue object is null, no ad is requested or shown on this click.
            if (RewardAdConfig.rewardAdQueueload != null) {
                RewardAdConfig.rewardAdQueueload.setAdShowListener(mOnAdShowListener);
                if (!RewardAdConfig.rewardAdQueueload.isLoaded()) {     //广告未加载
                    // The load-request event is logged only when no load is in flight, so repeated
                    // clicks during one load are counted once.
                    if (!RewardAdConfig.rewardAdQueueload.isLoading()) {//未在加载中时记录请求埋点
                        FlurryEventUtils.sendFlurryEvent("AI_AD_video_Load", "df", "AI_ad_watch_request");
                    }
                    RewardAdConfig.requestRewardAd();
                    // Replaces any earlier load listener. Both callbacks act only while the
                    // loading overlay is still attached, so a load that ends after the user backed
                    // out or timed out is ignored.
                    RewardAdConfig.rewardAdQueueload.setLoadSuccessListener(new RewardAdQueueload.loadSuccessListener() {
                        @Override
                        public void onloadSuccess() {
                            if (isLoadingAdShowing) {
                                if (RewardAdConfig.rewardAdQueueload != null)
                                    RewardAdConfig.rewardAdQueueload.setAdShowListener(mOnAdShowListener);
                                // The show listener is registered again just before showing, in
                                // case it was cleared while the load was pending.
                                RewardAdConfig.rewardAdQueueload.showAd(activity);
                            }
                        }

                        @Override
                        public void onloadFail() {
                            // On a failed load, the show listener is detached, the overlay is
                            // swapped for the busy box with Retry, and the timer is removed so
                            // onTimeOut cannot show a second message.
                            if (isLoadingAdShowing) {
                                AIViewConfig.showStateToast("广告位超时");
                                if (RewardAdConfig.rewardAdQueueload != null)
                                    RewardAdConfig.rewardAdQueueload.setAdShowListener(null);
                                if (isLoadingAdShowing) {
                                    hideLoadingAd();
                                    showADLoadingTimeOutDialog();
                                }
                                if (mProcessingTimer != null) mProcessingTimer.removeTimer(mTimerRunnable);
                            }
                        }
                    });
                } else {                                              //广告已加载
                    // An ad already loaded is shown at once; the request then starts in
                    // onRewardedAdOpened.
                    RewardAdConfig.rewardAdQueueload.showAd(activity);
                }
            }
        }
    }

    private void setEnhanceScaledResultBmp(Bitmap enhanceScaledResultBmp) {
        this.enhanceScaledResultBmp = enhanceScaledResultBmp;
    }

    /**
     * Provides the bitmap sent by startProcess, shown on the watch page and shown during a compare
     * touch; it must be set before the first apply click.
     */
    public void setEnhanceSrcBmp(Bitmap mPhotoSelectorData) {
        this.enhanceSrcBmp = mPhotoSelectorData;
    }

    /**
     * Besides the message, the button is relabelled "Retry" and loses its padding and free icon,
     * which makes onBtnVerifyClick log retry_click on the next tap when the free count is 0.
     */
    private void showADClosedDialog() {
        txt_error_content.setText("The ad has not finished \nplaying. Please try again");
        dialog_tips_error.setVisibility(View.VISIBLE);
        mBtnVerifyApply.setText("Retry");
        mBtnVerifyApply.setPadding(0, 0, 0, 0);
        icon_free.setVisibility(View.GONE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog_tips_error.setVisibility(View.GONE);
            }
        }, TOAST_DELAY_TIME);
    }

    /**
     * Same Retry relabelling as the ad-closed message, with a "Services is busy" text and its own
     * popup event.
     */
    private void showADLoadingTimeOutDialog() {
        txt_error_content.setText("Services is busy. \nPlease try again later");
        FlurryEventUtils.sendFlurryEvent("ai_popup", "adwatchpage_error", "show");
        dialog_tips_error.setVisibility(View.VISIBLE);
        mBtnVerifyApply.setText("Retry");
        mBtnVerifyApply.setPadding(0, 0, 0, 0);
        icon_free.setVisibility(View.GONE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog_tips_error.setVisibility(View.GONE);
            }
        }, TOAST_DELAY_TIME);
    }

    private void showFreeDialog() {
        activity.findViewById(R.id.dialog_freetouser).setVisibility(View.VISIBLE);
    }

    /**
     * Unlike showTimeOutDialog, this also removes the timer, because it handles errors reported
     * straight after startProcess, when the timer would otherwise still be running.
     */
    private void showInstantProcessFailDialog() {
        txt_error_content.setText("The server is busy, \nplease try later");
        dialog_tips_error.setVisibility(View.VISIBLE);
        if (mProcessingTimer != null) {
            mProcessingTimer.removeTimer(mTimerRunnable);
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog_tips_error.setVisibility(View.GONE);
            }
        }, TOAST_DELAY_TIME);
    }

    /**
     * The button text becomes "Reselect"; the click listener set in setupEnhanceView sends that
     * tap to onReselectPic.
     */
    private void showNoFaceDialog() {
        phtoseletor_reselect.setText("Reselect");
        photpselector_tips.setVisibility(View.VISIBLE);
        FlurryEventUtils.sendFlurryEvent("ai_popup", "adwatchpage_chooseimage_instroduce", "show");
    }

    /**
     * Shown only for AIIMAGE_NETWORK_ERROR from handleErrorDialog, and hidden by its own delayed
     * runnable after TOAST_DELAY_TIME.
     */
    private void showNoNetWorkDialog() {
        txt_error_content.setText("No network, please check \nthe network and try again");
        dialog_tips_error.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog_tips_error.setVisibility(View.GONE);
            }
        }, TOAST_DELAY_TIME);
    }

    /**
     * The general busy message used by most error codes; like the other boxes, it hides itself
     * after TOAST_DELAY_TIME through mHandler.
     */
    private void showTimeOutDialog() {
        txt_error_content.setText("The server is busy, \nplease try later");
        dialog_tips_error.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog_tips_error.setVisibility(View.GONE);
            }
        }, TOAST_DELAY_TIME);
    }

    /**
     * Resets the per-attempt state, installs fresh unlock and show listeners, and returns an
     * AIProcess wired to callbacks that update the shared flags. Overriding it must keep these
     * resets, because onBtnVerifyClick relies on them before it unlocks or requests.
     */
    protected AIProcess createEnhanceProcess(final AIEffectBeanMaterial aiMaterial) {
        unLockSucccessfulPage = false;
        isProcessingImage = true;
        mAIImageError = null;
        // Only records the unlock; showing the page is left to whichever of the success callback
        // or the ad close sees both conditions.
        setCanShowSuccessfulPageListener(new OnUnlockSuccessfulPaListener() {
            @Override
            public void unlockSuccessfulPage() {     //广告页回调，是否可以展示增强成功界面
                unLockSucccessfulPage = true;
            }
        });
        // Hides the processing dialog before revealing the result page, so the two are never
        // visible together through this path.
        setToShowSuccessfulPageListener(new OnToShowSuccessfulPageListener() {
            @Override
            public void toShowSuccessfulPage() {  //加载页回调，是否要显示增强成功界面
                activity.findViewById(R.id.dialog_task_processing).setVisibility(View.GONE);
                showAISuccessPage();
            }
        });
        AIProcess.EnhanceProcessListener enhanceProcessListener = new AIProcess.EnhanceProcessListener() {
            // May be called off the main thread, so all view work is posted to the UI thread, and
            // on success the flags are set there too. processSucess and isProcessingImage are read by
            // onRewardedAdClosed to decide what to show when the ad ends.
            @Override
            public void onImageProcessed(final Bitmap resultBmp, long processTime, final boolean isCanceled) {  //处理成功回调
                AIViewConfig.showStateToast("处理成功");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both flags are set before the cancel check, so even a cancelled run
                        // counts as finished when onRewardedAdClosed reads them.
                        processSucess = true;
                        isProcessingImage = false;
                        try {
                            if (isCanceled) {
                                return;
                            }
                            if (aiMaterial == null) return;
                            // The material's output scale is passed to BackFromSeverTypeNormal,
                            // and the bitmap returned by getResultBmp becomes the result that is
                            // shown, compared and saved.
                            float outputScale = aiMaterial.getAi_output_scale();
                            BackFromSever mBackFromSeverTypeNormal = new BackFromSeverTypeNormal();
                            mBackFromSeverTypeNormal.setScaleToRestore(outputScale);
                            enhanceScaledResultBmp = mBackFromSeverTypeNormal.getResultBmp(resultBmp);
                            if (enhanceScaledResultBmp != null && !enhanceScaledResultBmp.isRecycled()) {
                                setEnhanceScaledResultBmp(enhanceScaledResultBmp);
                            }
                            // Shown at once only if the page is already unlocked: a free user, or
                            // an ad user whose reward arrived before the result. Otherwise
                            // onRewardedAdClosed shows it.
                            if (unLockSucccessfulPage) {
                                if (mOnToShowSuccessfulPageListener != null) {  //显示成功界面
                                    mOnToShowSuccessfulPageListener.toShowSuccessfulPage();
                                }
                            }
                            // A free use is spent only on success: a count of 2 becomes 1 with the
                            // label "Free x1" and the icon, and a count of 1 becomes 0 with the
                            // label "Go", no padding and no icon. A count of 0, as for ad users,
                            // is left unchanged.
                            if (AIViewConfig.getFreeTimes() == 1) {
                                AIViewConfig.subtractFreeTims();
                                mBtnVerifyApply.setText("Go");
                                mBtnVerifyApply.setPadding(0, 0, 0, 0);
                                icon_free.setVisibility(View.GONE);
                            } else if (AIViewConfig.getFreeTimes() == 2) {
                                AIViewConfig.subtractFreeTims();
                                mBtnVerifyApply.setText("Free x1");
                                mBtnVerifyApply.setPadding(30, 0, 0, 0);
                                icon_free.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onImageProcessFailed(final AIImageError error, long processTime,
                                             final boolean isCanceled) {     //处理失败回调
                // The error is stored and logged on the calling thread, and only the UI step is
                // posted. A cancelled run ends there. Failure UI appears only once the page is
                // unlocked, which is immediate for free users, while an ad user without a reward
                // yet is handled at ad close.
                AIViewConfig.showStateToast("处理失败");
                mAIImageError = error;
                flurryPointProcessError();
                processSucess = false;
                isProcessingImage = false;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isCanceled) {  //手动取消
                            return;
                        }
                        if (unLockSucccessfulPage) {
                            onAIBmpProcessFail();
                        }
                    }
                });
            }
        };
        return new AIProcess(activity, enhanceProcessListener, aiMaterial);
    }

    /**
     * Detaches both listeners from the shared queue, so a later ad event cannot call into this
     * controller after the screen is gone. The process is released only if a click ever created
     * one.
     */
    public void dispose() {
        if (RewardAdConfig.rewardAdQueueload != null) {
            RewardAdConfig.rewardAdQueueload.setAdShowListener(null);
        }
        RewardAdQueueload loadSuccessQueueload = RewardAdConfig.rewardAdQueueload;
        if (loadSuccessQueueload != null) {
            loadSuccessQueueload.setLoadSuccessListener(null);
        }
        if (mAIProcess != null) {
            mAIProcess.cleanAndRelease();
        }
    }

    public int getEnhanceSuccessTimes() {
        return enhanceSuccessTimes;
    }

    /**
     * Reads the error code that AIProcess reports right after startProcess. Success only logs
     * request_SUCCESS. Every other code clears isProcessingImage, hides the processing dialog and
     * shows the busy box, which also removes the timer. Any exception thrown inside is caught and
     * ignored.
     */
    public void handleInstantError() {
        try {
            switch (mAIProcess.getEnhanceImageErrorCode()) {
                case AIIMAGE_SUCCESS:
                    FlurryEventUtils.sendFlurryEvent("ai_effect_request_" + proceedMaterial.getGroup_name(),
                            proceedMaterial.getName(), "request_SUCCESS");
                    break;
                case AIIMAGE_BUSY:
                    // Clearing isProcessingImage here matters for ad users: their request was sent
                    // when the ad opened, so on close onRewardedAdClosed takes the failure path
                    // instead of waiting on the processing dialog.
                    isProcessingImage = false;
                    FlurryEventUtils.sendFlurryButtonContentEvent(mBtnVerifyApply);
                    FlurryEventUtils.sendFlurryEvent("ai_adwatch_page_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                            "show");
                    FlurryEventUtils.sendFlurryEvent("ai_effect_request_" + proceedMaterial.getGroup_name(),
                            proceedMaterial.getName(), "request_FAIL_AIIMAGE_BUSY");
                    hideEnhanceTaskProcessing();
                    showInstantProcessFailDialog();
                    break;
                case AIIMAGE_IMAGE_THREAD_FAIL:
                    isProcessingImage = false;
                    hideEnhanceTaskProcessing();
                    showInstantProcessFailDialog();
                    FlurryEventUtils.sendFlurryButtonContentEvent(mBtnVerifyApply);
                    FlurryEventUtils.sendFlurryEvent("ai_adwatch_page_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                            "show");
                    FlurryEventUtils.sendFlurryEvent("ai_effect_request_" + proceedMaterial.getGroup_name(),
                            proceedMaterial.getName(), "request_FAIL_AIIMAGE_IMAGE_THREAD_FAIL");
                    break;
                case AIIMAGE_IMAGE_INVALID:
                    isProcessingImage = false;
                    hideEnhanceTaskProcessing();
                    showInstantProcessFailDialog();
                    FlurryEventUtils.sendFlurryButtonContentEvent(mBtnVerifyApply);
                    FlurryEventUtils.sendFlurryEvent("ai_adwatch_page_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                            "show");
                    FlurryEventUtils.sendFlurryEvent("ai_effect_request_" + proceedMaterial.getGroup_name(),
                            proceedMaterial.getName(), "request_FAIL_AIIMAGE_IMAGE_INVALID");
                    break;
                default:
                    isProcessingImage = false;
                    FlurryEventUtils.sendFlurryButtonContentEvent(mBtnVerifyApply);
                    FlurryEventUtils.sendFlurryEvent("ai_adwatch_page_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                            "show");
                    hideEnhanceTaskProcessing();
                    showInstantProcessFailDialog();
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Restores the apply button and ad text hidden by showEnhanceTaskProcessing. The free icon
     * comes back only for counts 1 and 2, because it marks free uses.
     */
    public void hideEnhanceTaskProcessing() {
        if (mTextSwitcherAnim != null) {
            mTextSwitcherAnim.stopFlipping();
        }
        dialog_enhance_task_processing.setVisibility(View.GONE);
        mBtnVerifyApply.setVisibility(View.VISIBLE);
        watch_ad_text.setVisibility(View.VISIBLE);
        if (AIViewConfig.getFreeTimes() == 1 || AIViewConfig.getFreeTimes() == 2) {
            icon_free.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removal and the flag reset both happen only when the overlay is attached, so calling this
     * twice, or before showLoadingAd, does nothing.
     */
    public void hideLoadingAd() {
        if (loadindAdView != null && loadindAdView.getParent() != null) {
            ((ViewGroup) activity.findViewById(R.id.empty_root)).removeView(loadindAdView);
            isLoadingAdShowing = false;
        }
    }

    /**
     * Closes the topmost layer in a fixed priority order and returns true when the key was
     * consumed. Overlays are checked before what they cover, so with the cancel confirmation open
     * over the result page, back closes the confirmation instead of opening it again. When nothing
     * matched, the watch page is hidden if visible and false lets the caller handle back.
     */
    public boolean onBackKeyPress() {
        if (activity.findViewById(R.id.dialog_enhance_feedback1).getVisibility() == View.VISIBLE) {
            activity.findViewById(R.id.dialog_enhance_feedback1).setVisibility(View.GONE);
            return true;
        } else if (activity.findViewById(R.id.dialog_freetouser).getVisibility() == View.VISIBLE) {
            // Back on the free-trial dialog does the same as its OK button, so the error message
            // still appears.
            hideFreeDialog();
            handleErrorDialog();
            return true;
        } else if (photpselector_tips.getVisibility() == View.VISIBLE) {
            activity.findViewById(R.id.photpselector_tips).setVisibility(View.GONE);
            FlurryEventUtils.sendFlurryButtonContentEvent(mBtnVerifyApply);
            FlurryEventUtils.sendFlurryEvent("ai_adwatch_page_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                    "show");
            return true;
        } else if (activity.findViewById(R.id.dialog_enhance_cancel).getVisibility() == View.VISIBLE) {
            FlurryEventUtils.sendFlurryEvent("ai_effect_use_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                    "ai_success_back_popup_cancel");
            activity.findViewById(R.id.dialog_enhance_cancel).setVisibility(View.GONE);
            return true;
        } else if (activity.findViewById(R.id.view_enhance_successful).getVisibility() == View.VISIBLE) {
            FlurryEventUtils.sendFlurryEvent("ai_effect_use_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                    "ai_success_back");
            activity.findViewById(R.id.dialog_enhance_cancel).setVisibility(View.VISIBLE);
            FlurryEventUtils.sendFlurryEvent("ai_effect_use_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                    "ai_success_back_popup_show");
            return true;
        } else if (activity.findViewById(R.id.dialog_enhance_processing_cancel).getVisibility() == View.VISIBLE) {
            activity.findViewById(R.id.dialog_enhance_processing_cancel).setVisibility(View.GONE);
            FlurryEventUtils.sendFlurryEvent("ai_processing_back_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                    "service_back_cancel");
            return true;
        } else if (activity.findViewById(R.id.dialog_task_processing).getVisibility() == View.VISIBLE) {
            ((TextView) activity.findViewById(R.id.cancel_title)).setText("Are you sure to stop " + proceedMaterial.getName() + " ?");
            activity.findViewById(R.id.dialog_enhance_processing_cancel).setVisibility(View.VISIBLE);
            FlurryEventUtils.sendFlurryEvent("ai_processing_back_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                    "service_back_popup_show");
            return true;
        } else if (isLoadingAdShowing) {
            hideLoadingAd();
            return true;
        }
        if (activity.findViewById(R.id.view_enhance_secondopen).getVisibility() == View.VISIBLE) {
            activity.findViewById(R.id.view_enhance_secondopen).setVisibility(View.GONE);
            FlurryEventUtils.sendFlurryEvent("ai_adwatch_page_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                    "back");
        }
        return false;

    }

    /**
     * Requires a process from createEnhanceProcess and a source bitmap; the synchronous error
     * check runs straight after the start so instant failures are handled before any callback.
     */
    public void requestEnhanceProcess() {
        mAIProcess.startProcess(enhanceSrcBmp);
        handleInstantError();
    }

    public void setCanShowSuccessfulPageListener(OnUnlockSuccessfulPaListener onUnlockSuccessfulPaListener) {
        this.mOnUnlockSuccessfulPaListener = onUnlockSuccessfulPaListener;
    }

    public void setOnEnhanceFunctionListener(OnEnhanceFunctionListener listener) {
        this.mEnhanceFunctionListener = listener;
    }

    public void setToShowSuccessfulPageListener(OnToShowSuccessfulPageListener onTwoConditionListener) {
        this.mOnToShowSuccessfulPageListener = onTwoConditionListener;
    }

    /**
     * Binds every view field and click listener and stores the Activity used by the other methods.
     * The titles read "Enhance" for ai_type "sr" and "Effect" for any other type, including null.
     */
    public void setupEnhanceView(final Activity activity) {

        this.activity = activity;
        mTextSwitcher = ((TextSwitcher) activity.findViewById(R.id.text_switcher));
        mTextSwitcherAnim = new TextSwitcherAnim(activity, mTextSwitcher);
        mRrrorTextView = ((TextView) activity.findViewById(R.id.errorTextTips));
        ly_beforeafter_view2 = activity.findViewById(R.id.view_enhance_secondopen);
        mBtnVerifyBack = ((ImageView) activity.findViewById(R.id.btn_back));
        mPageTitle = (TextView) activity.findViewById(R.id.empty_title);
        if ("sr".equals(proceedMaterial.getAi_type())) {
            mPageTitle.setText("Enhance");
        } else {
            mPageTitle.setText("Effect");
        }
        mBtnVerifyApply = ((Button) activity.findViewById(R.id.btn_enhance_watch_ad));
        enhanceSrcImage = (ImageView) activity.findViewById(R.id.enhance_user_srcbitmap);
        mEditText = ((EditText) activity.findViewById(R.id.minEdge));
        watch_ad_text = ((TextView) activity.findViewById(R.id.text_watchad));
        watch_ad_text.setText("Get " + proceedMaterial.getName() + " effect after watching the ad");
        imageSize = ((TextView) activity.findViewById(R.id.imagesize));
        imageSize2 = ((TextView) activity.findViewById(R.id.imagesize2));
        dialog_tips_error = ((ConstraintLayout) activity.findViewById(R.id.dialog_tips_error));
        txt_error_content = ((TextView) activity.findViewById(R.id.txt_error_content));
        photpselector_tips = activity.findViewById(R.id.photpselector_tips);
        phtoseletor_reselect = ((Button) activity.findViewById(R.id.phtoseletor_gotit));
        // This button is labelled "Reselect" by showNoFaceDialog; tapping it hands control to the
        // enhance listener's onReselectPic.
        phtoseletor_reselect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryEventUtils.sendFlurryEvent("ai_popup", "adwatchpage_chooseimage_instroduce", "got");
                if (mEnhanceFunctionListener != null) {
                    mEnhanceFunctionListener.onReselectPic();
                }
            }
        });
        phtoseletor_cancel = ((ImageView) activity.findViewById(R.id.phtoseletor_cancel));
        // The close icon starts hidden, so by default the tip is dismissed through the reselect
        // button or the back key.
        phtoseletor_cancel.setVisibility(View.GONE);
        icon_free = ((ImageView) activity.findViewById(R.id.icon_free));
        phtoseletor_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photpselector_tips.setVisibility(View.GONE);
                FlurryEventUtils.sendFlurryEvent("ai_popup", "adwatchpage_chooseimage_instroduce", "close");
            }
        });

        dialog_enhance_task_processing = activity.findViewById(R.id.dialog_task_processing);
        task_processing_anim = (AVLoadingIndicatorView) activity.findViewById(R.id.task_processing_anim);
        ly_enhance_successful = activity.findViewById(R.id.view_enhance_successful);
        enhanceSrcOrResultImage = (ImageView) activity.findViewById(R.id.enhance_src_or_result_bitmap);
        btnCompare = ((ImageView) activity.findViewById(R.id.btn_compare));
        btnEnhanceAbandon = (ImageView) activity.findViewById(R.id.btn_enhance_abandon);
        title_enhance_abandon = ((TextView) activity.findViewById(R.id.title_enhance_abandon));
        if ("sr".equals(proceedMaterial.getAi_type())) {
            title_enhance_abandon.setText("Enhance");
        } else {
            title_enhance_abandon.setText("Effect");
        }
        btnEnhanceApplay = ((Button) activity.findViewById(R.id.btn_enhance_apply));
        doYouLike = (TextView) activity.findViewById(R.id.txt_doyoulike);
        dialog_enhance_cancle = activity.findViewById(R.id.dialog_enhance_cancel);
        btn_cancle = (TextView) activity.findViewById(R.id.btn_enhance_dialog_cancel);
        btn_confirm = (TextView) activity.findViewById(R.id.btn_enhance_dialog_confirm);

        mBtn_Processing_Cancel = (Button) activity.findViewById(R.id.btn_enhance_processing_dialog_cancel);
        mBtn_Processing_Confirm = (Button) activity.findViewById(R.id.btn_enhance_processing_cancel_dialog_confirm);
        mBtn_Processing_Cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryEventUtils.sendFlurryEvent("ai_processing_back_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "service_back_cancel");
                activity.findViewById(R.id.dialog_enhance_processing_cancel).setVisibility(View.GONE);
            }
        });
        // Confirming a stop hides the processing UI, removes the timer and cancels the process.
        // The process callbacks then arrive with isCanceled true and change nothing on screen.
        mBtn_Processing_Confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryEventUtils.sendFlurryEvent("ai_processing_back_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "service_back_confirm");
                FlurryEventUtils.sendFlurryButtonContentEvent(mBtnVerifyApply);
                FlurryEventUtils.sendFlurryEvent("ai_adwatch_page_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "show");
                activity.findViewById(R.id.dialog_enhance_processing_cancel).setVisibility(View.GONE);
                hideEnhanceTaskProcessing();
                if (mProcessingTimer != null) mProcessingTimer.removeTimer(mTimerRunnable);
                mAIProcess.cancelEnhanceProcess();
                if (mEnhanceFunctionListener != null) {
                    mEnhanceFunctionListener.onEnhanceProcessCanced();
                }
            }
        });
        dialog_freetouser = activity.findViewById(R.id.dialog_freetouser);
        btn_free_ok = ((Button) activity.findViewById(R.id.btn_free_ok));
        btn_free_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hideFreeDialog runs first, so a free count of 0 is reset before the error
                // message appears.
                hideFreeDialog();
                handleErrorDialog();
            }
        });
        // Both compare icons are decoded once here and swapped on each touch instead of being
        // decoded per event.
        enhance_contrast_down = BitmapFactory.decodeResource(activity.getResources(), R.drawable.enhance_contrast_down);
        enhance_contrast_up = BitmapFactory.decodeResource(activity.getResources(), R.drawable.enhance_contrast_up);

        dialog_enhance_feedback = activity.findViewById(R.id.dialog_enhance_feedback1);
        enhance_feedback_bad = ((ImageView) activity.findViewById(R.id.enhance_feedback_bad));
        enhance_feedback_bad2 = ((ImageView) activity.findViewById(R.id.enhance_feedback_bad2));
        enhance_feedback_amazing = ((ImageView) activity.findViewById(R.id.enhance_feedback_amazing));
        enhance_feedback_amazing2 = ((ImageView) activity.findViewById(R.id.enhance_feedback_amazing2));
        enhance_feedback_close= ((ImageView) activity.findViewById(R.id.enhance_feedback_btn_close));
        // The casts require the backgrounds of these two views to be AnimationDrawable instances;
        // any other background type throws ClassCastException here.
        enhanceFeedBackBadAnmi = (AnimationDrawable) enhance_feedback_bad2.getBackground();
        enhanceFeedBackAmazingAnmi = (AnimationDrawable) enhance_feedback_amazing2.getBackground();
        enhance_feedback_txt_amazing = (TextView) activity.findViewById(R.id.enhance_feedback_txt_amazing);
        enhance_feedback_txt_bad = (TextView) activity.findViewById(R.id.enhance_feedback_txt_bad);
        btnEnhanceAbandon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryEventUtils.sendFlurryEvent("ai_effect_use_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "ai_success_back");
                if (dialog_enhance_cancle != null) {
                    dialog_enhance_cancle.setVisibility(View.VISIBLE);
                    FlurryEventUtils.sendFlurryEvent("ai_effect_use_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                            "ai_success_back_popup_show");
                }
            }
        });
        btnEnhanceApplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryEventUtils.sendFlurryEvent("ai_effect_use_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "ai_success_save");
                if (mEnhanceFunctionListener != null) {
                    mEnhanceFunctionListener.onEnhanceApplySuccess(enhanceScaledResultBmp);
                }
            }
        });
        mBtnVerifyBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryEventUtils.sendFlurryEvent("ai_adwatch_page_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "back");
                if (ly_beforeafter_view2.getVisibility() == View.VISIBLE) {
                    ly_beforeafter_view2.setVisibility(View.GONE);
                }
                activity.finish();
            }
        });
        // Pressing shows the source bitmap and releasing restores the result. Returning true
        // consumes ACTION_DOWN, which is needed for ACTION_UP to be delivered to this listener.
        btnCompare.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        FlurryEventUtils.sendFlurryEvent("ai_effect_use_" + proceedMaterial.getGroup_name(),
                                proceedMaterial.getName(), "ai_success_contrast");
                        enhanceSrcOrResultImage.setImageBitmap(enhanceSrcBmp);
                        btnCompare.setImageBitmap(enhance_contrast_down);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                        enhanceSrcOrResultImage.setImageBitmap(enhanceScaledResultBmp);
                        btnCompare.setImageBitmap(enhance_contrast_up);
                        break;
                }
                return true;
            }
        });
        // The label starts as "Free x" plus the count, with padding for the icon, while free uses
        // remain; at 0 the label from the layout is kept and only the icon is hidden.
        if (AIViewConfig.getFreeTimes() > 0) {
            mBtnVerifyApply.setText("Free x" + AIViewConfig.getFreeTimes());
            mBtnVerifyApply.setPadding(30, 0, 0, 0);
            icon_free.setVisibility(View.VISIBLE);
        } else {
            icon_free.setVisibility(View.GONE);
        }
        mBtnVerifyApply.setOnClickListener(new NoDoubleClickListener(1500) {
            @Override
            protected void onNoDoubleClick(View v) {
                onBtnVerifyClick();
            }
        });
        btn_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryEventUtils.sendFlurryEvent("ai_effect_use_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "ai_success_back_popup_cancel");
                dialog_enhance_cancle.setVisibility(View.GONE);
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryEventUtils.sendFlurryEvent("ai_effect_use_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "ai_success_back_popup_confirm");
                if (mEnhanceFunctionListener != null) {
                    mEnhanceFunctionListener.onBackToAIList();
                }
            }
        });
        // Reopening the feedback dialog resets the choice flag, both text colours and both
        // animation frames, so each opening accepts exactly one choice.
        doYouLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryEventUtils.sendFlurryEvent("ai_effect_feedback_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "doyoulike_click");
                isUserChose = false;
                enhance_feedback_txt_amazing.setTextColor(activity.getResources().getColor(R.color.enhance_feedback_Amazing_up));
                enhance_feedback_txt_bad.setTextColor(activity.getResources().getColor(R.color.enhance_feedback_Amazing_up));
                enhance_feedback_bad2.setVisibility(View.GONE);
                enhance_feedback_amazing2.setVisibility(View.GONE);
                dialog_enhance_feedback.setVisibility(View.VISIBLE);
            }
        });
        enhance_feedback_bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first tap after opening counts; the dialog then closes 1000 ms later,
                // via a new Handler, once the animation has started.
                if (!isUserChose) {
                    isUserChose = true;
                    FlurryEventUtils.sendFlurryEvent("ai_effect_feedback_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                            "bad_click");
                    enhance_feedback_txt_bad.setTextColor(activity.getResources().getColor(R.color.enhance_feedback_Amazing_down));
                    enhance_feedback_bad2.setVisibility(View.VISIBLE);
                    enhanceFeedBackBadAnmi.start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog_enhance_feedback.setVisibility(View.GONE);
                        }
                    }, 1000);
                }

            }
        });
        enhance_feedback_amazing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the bad choice: highlights the text, starts the animation and closes the
                // dialog after 1000 ms; isUserChose blocks a second tap in the meantime.
                if (!isUserChose) {
                    isUserChose = true;
                    FlurryEventUtils.sendFlurryEvent("ai_effect_feedback_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                            "amazing_click");
                    enhance_feedback_txt_amazing.setTextColor(activity.getResources().getColor(R.color.enhance_feedback_Amazing_down));
                    enhance_feedback_amazing2.setVisibility(View.VISIBLE);
                    enhanceFeedBackAmazingAnmi.start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog_enhance_feedback.setVisibility(View.GONE);
                        }
                    }, 1000);
                }

            }
        });
        enhance_feedback_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlurryEventUtils.sendFlurryEvent("ai_effect_feedback_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                        "close_click");
                dialog_enhance_feedback.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Counts the display, shows the result bitmap and clears the unlock flag, so a later success
     * or ad-close callback of the same attempt does not show the page again.
     */
    public void showAISuccessPage() {
        enhanceSuccessTimes += 1;
        activity.findViewById(R.id.view_enhance_successful).setVisibility(View.VISIBLE);
        enhanceSrcOrResultImage.setImageBitmap(enhanceScaledResultBmp);
        FlurryEventUtils.sendFlurryEvent("ai_effect_use_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                "ai_success_show");
        unLockSucccessfulPage = false;
    }

    /**
     * INVISIBLE rather than GONE keeps the space of the button, text and icon, so the layout does
     * not shift while processing runs.
     */
    public void showEnhanceTaskProcessing() {
        if (mTextSwitcherAnim != null) {
            mTextSwitcherAnim.startFlipping();
        }
        dialog_enhance_task_processing.setVisibility(View.VISIBLE);
        mBtnVerifyApply.setVisibility(View.INVISIBLE);
        watch_ad_text.setVisibility(View.INVISIBLE);
        icon_free.setVisibility(View.INVISIBLE);
    }

    /**
     * One overlay instance is created lazily and reused. It is detached from any parent before
     * being added, because adding a view that already has a parent throws. Its size is set after
     * addView, since addView supplies the layout params that are then resized to the screen.
     */
    public void showLoadingAd() {
        if (loadindAdView == null) {
            loadindAdView = new LoadindAdView(activity);
        }
        if (loadindAdView != null && loadindAdView.getParent() != null) {
            ((ViewGroup) loadindAdView.getParent()).removeView(loadindAdView);
        }
        ((ViewGroup) activity.findViewById(R.id.empty_root)).addView(loadindAdView);
        loadindAdView.getLayoutParams().width = DensityUtil.getScreenWidth(activity);
        loadindAdView.getLayoutParams().height = DensityUtil.getScreenHeight(activity);
        isLoadingAdShowing = true;
    }

    /**
     * Shows the source bitmap on the watch page and logs the page view together with the current
     * button text.
     */
    public void showWatchAdPage() {
        if (ly_beforeafter_view2 != null) {
            ly_beforeafter_view2.setVisibility(View.VISIBLE);
        }
        enhanceSrcImage.setImageBitmap(enhanceSrcBmp);
        FlurryEventUtils.sendFlurryButtonContentEvent(mBtnVerifyApply);
        FlurryEventUtils.sendFlurryEvent("ai_adwatch_page_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(),
                "show");
    }
}
