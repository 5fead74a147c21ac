/*
 * Runs one image effect for a material and reports the outcome to an EnhanceProcessListener.
 * startProcess may downscale the bitmap to a pixel-area limit, then startEnhanceProcess either
 * applies a local GPU sketch filter or sends the image to an AIImageProcess pointed at a randomly
 * chosen server URL. Success from either path goes through aiSuccess. A remote failure goes
 * through the listener's failure callback. Both clear isProcessingImage, log analytics events and
 * forward the result unless the run was cancelled. enhanceImageErrorCode holds the code returned
 * at once by processImage and is overwritten by a later failure code.
 */
package com.garnobex.ai.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.garnobex.ai.beans.AIEffectBeanMaterial;
import com.garnobex.ai.sketch.GPUImageSketchFilter;
import com.garnobex.ai.utis.FlurryEventUtils;

import bitmaputil.BitmapUtil;

import java.util.Random;

import org.aurona.aiimage.AIImageError;
import org.aurona.aiimage.AIImageProcess;
import org.obvivex.instafilter.filter.OnPostFilteredListener;
import org.obvivex.instafilter.filter.gpu.AsyncGPUFilter23;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;

public class AIProcess {

    Context context;
    private EnhanceProcessListener mEnhanceProcessLitener;
    AIImageProcess mAiEnhanceProcess;
    AIImageProcess.Listener mAiProcessListener;
    /**
     * Reset to false at the start of every run and set by cancelEnhanceProcess; callbacks read it
     * when they fire and drop the result if it is true.
     */
    private boolean isCancelProcess = false;
    /**
     * True from the start of startEnhanceProcess until a success callback, a failure callback or
     * an immediate rejection handled in pointInstantError.
     */
    private boolean isProcessingImage = false;
    Toast toast;
    private long mProcessId;
    AIEffectBeanMaterial proceedMaterial;

    public AIProcess(Context context, EnhanceProcessListener mEnhanceProcessLitener, AIEffectBeanMaterial proceedMaterial) {
        this.context = context;
        this.mEnhanceProcessLitener = mEnhanceProcessLitener;
        this.proceedMaterial = proceedMaterial;
    }

    private void showToast(String s) {
        if (toast == null) {
            toast = Toast.makeText(context, s, Toast.LENGTH_LONG);
        }
        toast.setText(s);
        toast.show();
    }

    /**
     * Shared success path for both the local filter and the remote callback. isProcessingImage is
     * cleared before the cancel check, so a cancelled run still reads as finished.
     */
    private void aiSuccess(Bitmap bitmap, long mProcessId, boolean isCancelProcess) {
        isProcessingImage = false;

        AIViewConfig.showStateToast("处理成功");
        if (isCancelProcess) return;
        if (proceedMaterial == null) return;

        // The bitmap goes through BackFromSeverTypeNormal with the material's output scale before
        // the listener sees it.
        float scale = proceedMaterial.getAi_output_scale();
        BackFromSever backFromSever = new BackFromSeverTypeNormal();
        backFromSever.setScaleToRestore(scale);

        if ((mEnhanceProcessLitener != null) && (!this.isCancelProcess)) {
            FlurryEventUtils.sendFlurryEvent("ai_effect_response_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(), "process_SUCCESS");
            mEnhanceProcessLitener.onImageProcessed(backFromSever.getResultBmp(bitmap), mProcessId, isCancelProcess);
        }
    }

    /**
     * Null before the first remote request, and never set by the local path.
     */
    AIImageError.AIImageErrorCode enhanceImageErrorCode;

    // 处理图片
    private void startEnhanceProcess(Bitmap bmp) {
        // Exceptions are printed and swallowed here; isProcessingImage is not reset by this catch.
        try {
            isCancelProcess = false;
            isProcessingImage = true;

            // A type of "local", in any letter case, uses an on-device sketch filter with two
            // asset textures instead of a server. The return keeps the remote processor from being
            // created.
            if ("local".equalsIgnoreCase(proceedMaterial.getAi_type())) {
                AsyncGPUFilter23.executeAsyncFilter(bmp, new GPUImageFilter(new GPUImageSketchFilter(
                        BitmapUtil.getImageFromAssets(context.getResources(), "sketch/sketch_texture.data"),
                        BitmapUtil.getImageFromAssets(context.getResources(), "sketch/sketch_texture_b.data"),
                        false,
                        context
                )), new OnPostFilteredListener() {
                    @Override
                    public void postFiltered(Bitmap bm) {
                        aiSuccess(bm, mProcessId, isCancelProcess);
                    }
                });
                return;
            }

            // The remote listener is built only when an EnhanceProcessListener exists; otherwise
            // mAiProcessListener keeps its earlier value, null on the first run.
            if (mEnhanceProcessLitener != null) {
                mAiProcessListener = new AIImageProcess.Listener() {
                    @Override
                    public void onImageProcessFailed(AIImageError error) {
                        // The failure is logged before the cancel check, so cancelled runs are
                        // still counted.
                        isProcessingImage = false;
                        AIViewConfig.showStateToast("处理失败");
                        flurryPointProcessError(error);
                        if (isCancelProcess) return;
                        if (mEnhanceProcessLitener != null) {
                            mEnhanceProcessLitener.onImageProcessFailed(error, mProcessId, isCancelProcess);
                        }
                    }

                    @Override
                    public void onImageProcessed(Bitmap bitmap) {
                        aiSuccess(bitmap, mProcessId, isCancelProcess);
                    }


                };
            }
            mAiEnhanceProcess = new AIImageProcess(context, mAiProcessListener);

            // Picks one URL uniformly at random; with 3 URLs nextInt(3) gives 0, 1 or 2. A null or
            // empty array throws here, which is swallowed and leaves the base URL unchanged.
            try {
                String[] strUrls = proceedMaterial.getAi_url();
                Random random = new Random();
                int serverId = random.nextInt(strUrls.length);
                String strBaseUrl = strUrls[serverId];
                mAiEnhanceProcess.updateBaseUrl(strBaseUrl);
            } catch (Exception e) {
            }
            // The returned code describes the request itself; pointInstantError logs it straight
            // away.
            enhanceImageErrorCode = mAiEnhanceProcess.processImage(bmp, proceedMaterial.getAi_type());

            pointInstantError();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the asynchronous failure code, then logs one event under ai_effect_response_ plus the
     * group name. SERVER and LOCAL errors append mRefCode. Codes not listed log nothing. A null
     * error is ignored and leaves the stored code as it was.
     */
    public void flurryPointProcessError(AIImageError error) {
        if (error == null) return;
        enhanceImageErrorCode = error.mCode;
        switch (enhanceImageErrorCode) {
            case AIIMAGE_UNKNOWN_ERROR:
                FlurryEventUtils.sendFlurryEvent("ai_effect_response_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(), "process_FAIL_UNKNOWN_ERROR");
                break;
            case AIIMAGE_SERVER_ERROR:
                FlurryEventUtils.sendFlurryEvent("ai_effect_response_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(), "process_FAIL_SERVER_ERROR" + error.mRefCode);
                break;
            case AIIMAGE_BUSY:
                FlurryEventUtils.sendFlurryEvent("ai_effect_response_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(), "process_FAIL_BUSY");
                break;
            case AIIMAGE_HTTP_ERROR:
                FlurryEventUtils.sendFlurryEvent("ai_effect_response_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(), "process_FAIL_HTTP_ERROR");
                break;
            case AIIMAGE_LOCAL_ERROR:
                FlurryEventUtils.sendFlurryEvent("ai_effect_response_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(), "process_FAIL_LOCAL_ERROR_" + error.mRefCode);
                break;
            case AIIMAGE_NETWORK_ERROR:
                FlurryEventUtils.sendFlurryEvent("ai_effect_response_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(), "process_FAIL_NETWORK_ERROR");
                break;
            case AIIMAGE_TIMEOUT:
                FlurryEventUtils.sendFlurryEvent("ai_effect_response_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(), "process_FAIL_TIMEOUT");
                break;
            case AIIMAGE_UNSUPPORTED_TYPE:
                FlurryEventUtils.sendFlurryEvent("ai_effect_response_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(), "process_FAIL_UNSUPPORTED_TYPE");
                break;
            case AIIMAGE_IMAGE_INVALID:
                FlurryEventUtils.sendFlurryEvent("ai_effect_response_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(), "process_FAIL_IMAGE_INVALID");
                break;
            case AIIMAGE_IMAGE_THREAD_FAIL:
                FlurryEventUtils.sendFlurryEvent("ai_effect_response_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(), "process_FAIL_IMAGE_THREAD_FAIL");
                break;
        }
    }

    public AIImageError.AIImageErrorCode getEnhanceImageErrorCode() {
        return enhanceImageErrorCode;
    }

    public boolean isProcessingImage() {
        return isProcessingImage;
    }

    // 处理图片
    public void startProcess(Bitmap bmp) {
        // Without a material or with an empty ai_type, nothing starts and no callback ever fires.
        if (proceedMaterial == null || TextUtils.isEmpty(proceedMaterial.getAi_type())) {
            return;
        }

        try {
            // Default limit is 1920 * 1080 = 2,073,600 pixels; a positive ai_request_area from the
            // material replaces it.
            Long maxPic2RequestArea = 1920 * 1080L;

            long ai_request_area = proceedMaterial.getAi_request_area();
            if (ai_request_area > 0)
                maxPic2RequestArea = ai_request_area;

            RequestToSeverTypeNormal requestToSever = new RequestToSeverTypeNormal();
            float request_scale = requestToSever.getScale(bmp, maxPic2RequestArea);

            // A scale of 1.0 or 0 sends the original bitmap; any other value sends the copy from
            // getScaledBmp.
            if (request_scale != 1.0f && request_scale != 0) {
                Bitmap bmpResult = requestToSever.getScaledBmp(bmp);
                startEnhanceProcess(bmpResult);
            } else {
                startEnhanceProcess(bmp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the immediate result under ai_effect_request_. SUCCESS leaves isProcessingImage true
     * because the callback is still pending, while INVALID, BUSY and THREAD_FAIL clear it. A null
     * code makes the switch throw, and the catch swallows it.
     */
    public void pointInstantError() {
        try {
            switch (getEnhanceImageErrorCode()) {
                case AIIMAGE_SUCCESS:
                    FlurryEventUtils.sendFlurryEvent("ai_effect_request_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(), "request_SUCCESS");
                    break;
                case AIIMAGE_IMAGE_INVALID:
                    isProcessingImage = false;
                    FlurryEventUtils.sendFlurryEvent("ai_effect_request_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(), "request_FAIL_AIIMAGE_IMAGE_INVALID");
                    break;
                case AIIMAGE_BUSY:
                    isProcessingImage = false;
                    FlurryEventUtils.sendFlurryEvent("ai_effect_request_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(), "request_FAIL_AIIMAGE_BUSY");
                    break;
                case AIIMAGE_IMAGE_THREAD_FAIL:
                    isProcessingImage = false;
                    FlurryEventUtils.sendFlurryEvent("ai_effect_request_" + proceedMaterial.getGroup_name(), proceedMaterial.getName(), "request_FAIL_AIIMAGE_IMAGE_THREAD_FAIL");

                    break;
            }
        } catch (Exception e) {

        }


    }

    /**
     * mProcessId and isCancelProcess are passed through from this object's fields when each
     * callback fires.
     */
    public interface EnhanceProcessListener {
        void onImageProcessed(Bitmap resultbmp, long mProcessId, boolean isCancelProcess);

        void onImageProcessFailed(AIImageError mError, long mProcessId, boolean isCancelProcess);
    }

    /**
     * Releases the remote processor without setting the cancel flag.
     */
    public void cleanAndRelease() {
        if (mAiEnhanceProcess != null) mAiEnhanceProcess.releaseAndClean();
    }

    /**
     * The flag is set first so any callback arriving afterwards is dropped. The local filter has
     * no handle here and is held back only by the flag, which the next startEnhanceProcess resets
     * to false.
     */
    public void cancelEnhanceProcess() {
        isCancelProcess = true;
        if (mAiEnhanceProcess != null) {
            mAiEnhanceProcess.cancelProcess();
            mAiEnhanceProcess.releaseAndClean();
        }
    }

}
