/*
 * Applies collage backgrounds (solid colour, gradient, bundled or downloaded image, or a blurred
 * photo) to a CollageLayoutView. The static blur routine shrinks and blurs a bitmap before setting
 * it as the square background. The nested listener reacts to the background panel's callbacks. It
 * tracks which image feeds the blur, whether blur mode is active, and which background name was
 * last applied and last confirmed. Those names drive analytics events and let a repeated pick of
 * the confirmed background skip redrawing.
 */
package com.bramerel.suit.collage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bramerel.suit.collage.widget.CollageLayoutView;
import com.bramerel.suit.collage.widget.groupbg.CollageBgGroupView;
import com.bramerel.suit.collage.widget.groupbg.CollageBgRes;
import com.bramerel.suit.collage.widget.groupbg.CollageGradientRes;

import java.util.HashMap;
import java.util.Map;

import bitmaputil.BitmapUtil;

import analytics.AnalyticsAgent;

import org.obvivex.instafilter.filter.cpu.normal.FastBlurFilter;
import org.obvivex.sysresource.resource.WBColorRes;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;

public class CollageBgHelper {
    /**
     * set background
     */
    public static void setBlurBackground(@NonNull Activity activity, @NonNull CollageLayoutView collageView, Bitmap bgBitmap, float progress) {
        // progress is a 0–1 fraction; with a null bitmap nothing changes and the current
        // background stays.
        if (bgBitmap == null) {
            Log.e("CollageBgHelper", "setBlurBackground: bgBitmap is null");
            return;
        }

        // Works on a copy scaled toward 400x400 and retries at 200x200 if that yields null or a
        // recycled bitmap, so blurring never runs on the full-size image.
        Bitmap tempBitmap = BitmapUtil.scaleBitmap(bgBitmap, 400, 400);
        if (tempBitmap == null || tempBitmap.isRecycled()) {
            tempBitmap = BitmapUtil.scaleBitmap(bgBitmap, 200, 200);
        }

        // Zero progress skips blurring; otherwise the radius is progress * 55 truncated, e.g. 0.5
        // gives 27 and 1.0 gives 55.
        if (progress != 0 && tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap = FastBlurFilter.blur(tempBitmap, (int) (progress * 55), true);
        }

        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            BitmapDrawable bd = new BitmapDrawable(activity.getResources(), tempBitmap);
            bd.setDither(true);
            collageView.setSquareBackground(bd);
        }
    }

    /**
     * Holds the background panel's state for one activity; its owner must pass images in through
     * setUserImage and setBgImage and call release to recycle the picked background.
     */
    static class OnBgChangedListener implements CollageBgGroupView.OnViewBgItemChangeListener {
        private final Activity mActivity;
        private final CollageLayoutView mCollageView;
        private final CollageBgGroupView mBgView;
        /**
         * Bitmap picked from the gallery for blurring; owned here and recycled when replaced or on
         * release.
         */
        private Bitmap mBgBitmap;
        /**
         * Doubles as the analytics event name: "bg_color", "bg_gradient", "bg_" plus the resource
         * name, or "bg_local" after a blur.
         */
        private String bgGroupName = "";
        private int nowHueProgress = 50;
        /**
         * Name of the background last confirmed with onSureClick; compared in applyBgRes to detect
         * a repeated pick.
         */
        private String nowBgString = "";
        /**
         * Name of the background most recently applied; blurBgImage clears it so blur actions log
         * no click event.
         */
        private String mLastUseBgName = "";
        public enum BgImageMode {
            IMAGE_MODE_BG,
            IMAGE_MODE_USER,
        }

        /**
         * Selects the blur source: IMAGE_MODE_BG uses the gallery pick, IMAGE_MODE_USER uses the
         * user's photo.
         */
        private BgImageMode mCurrentMode = BgImageMode.IMAGE_MODE_USER;
        /**
         * Last blur slider value on a 0–100 scale, divided by 100 before blurring.
         */
        private int mBlurProgress = 50;
        private boolean mIsUseBlurBg = false;
        private Bitmap mUserImage;

        public OnBgChangedListener(@NonNull Activity activity, @NonNull CollageLayoutView collageView, @NonNull CollageBgGroupView bgView) {
            mActivity = activity;
            mCollageView = collageView;
            mBgView = bgView;
        }

        /**
         * Redraws the blurred background from the current source and marks blur mode, so later
         * slider moves in onBgBlur keep re-blurring.
         */
        private void blurBgImage(int progress) {
            Bitmap bgBitmap = getBgImage();
            setBlurBackground(mActivity, mCollageView, bgBitmap, progress / 100.0f);
            mIsUseBlurBg = true;
            bgGroupName = "bg_local";
            mLastUseBgName = "";
            mBlurProgress = progress;
        }

        private Bitmap getBgImage() {
            Bitmap bitmap;
            // Falls back to the user image when in user mode or when the picked bitmap is missing
            // or already recycled.
            if (mCurrentMode == BgImageMode.IMAGE_MODE_BG && mBgBitmap != null && !mBgBitmap.isRecycled()) {
                bitmap = mBgBitmap;
            } else {
                bitmap = mUserImage;
            }
            return bitmap;
        }

        @Override
        public void onBgBlur(int progress) {
            // Slider moves are ignored until a blur has been applied by onBlurSelect or
            // setBgImage.
            if (mIsUseBlurBg) {
                blurBgImage(progress);
            }
        }

        @Override
        public void onBgHue(float hue) {
            mCollageView.setBgHueValue(hue);
        }

        @Override
        public void onBgItemChange(WBRes res, String itemName) {
            if (res == null) return;
            // The flag is cleared after applying, so a failed apply still ends blur mode. Errors
            // are swallowed so the click is still logged.
            try {
                applyBgRes(res);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mIsUseBlurBg = false;

            if (!TextUtils.isEmpty(mLastUseBgName) && !TextUtils.isEmpty(bgGroupName)) {
                Map<String, String> params = new HashMap<>();
                params.put("Click", mLastUseBgName);
                AnalyticsAgent.logEvent(bgGroupName, params);
            }
        }

        @Override
        public void onBgSelect() {
            // The picked image comes back to the activity under CollagePicActivity.BG_PICK_IMAGE.
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            mActivity.startActivityForResult(intent, CollagePicActivity.BG_PICK_IMAGE);

            Map<String, String> params = new HashMap<>();
            params.put("BgClick", "select");
            AnalyticsAgent.logEvent("Collage", params);

            // Set right after launching, so a later getBgImage prefers the picked bitmap once
            // setBgImage supplies it.
            mCurrentMode = BgImageMode.IMAGE_MODE_BG;
        }

        @Override
        public void onBlurSelect(int progress) {
            // Switches the blur source back to the user's photo before blurring it.
            mCurrentMode = BgImageMode.IMAGE_MODE_USER;
            blurBgImage(progress);
        }

        @Override
        public void onSureClick() {
            // Commits the applied background as the confirmed one; the cast means mActivity must
            // be a CollagePicActivity.
            if (!TextUtils.isEmpty(mLastUseBgName)) {
                nowBgString = mLastUseBgName;
            }
            ((CollagePicActivity) mActivity).hideBottomFunctionView();
        }

        @Override
        public void hideProgress() {
            ActivityHelp.hideDownloading(mActivity);
        }

        @Override
        public void showProgress() {
            ActivityHelp.showDownloading(mActivity);
        }

        private void applyBgRes(WBRes bgRes) {
            mLastUseBgName = bgRes.getName();
            if (!TextUtils.isEmpty(mLastUseBgName) && !TextUtils.isEmpty(nowBgString)) {
                // The check runs before onBgItemChange clears the blur flag, so re-picking the
                // confirmed background while blurred still redraws it.
                if (mLastUseBgName.equals(nowBgString) && !mIsUseBlurBg) {
                    // same background again: only restore the hue slider
                    mBgView.setSeekBarProgress(nowHueProgress);
                    return;
                }
                nowBgString = mLastUseBgName;
            }

            if (bgRes instanceof WBColorRes) {
                WBColorRes wbColorRes = (WBColorRes) bgRes;
                wbColorRes.setContext(mActivity);
                ColorDrawable cd = new ColorDrawable(wbColorRes.getColor());
                // Stores the colour on the view as well as drawing it.
                mCollageView.backgroundColor = wbColorRes.getColor();
                mCollageView.resetPopupWindow();
                mCollageView.setSquareBackground(cd);
                bgGroupName = "bg_color";
            } else if (bgRes instanceof CollageGradientRes) {
                CollageGradientRes gradientBgRes = (CollageGradientRes) bgRes;
                gradientBgRes.setContext(mActivity);
                GradientDrawable gradientDrawable = gradientBgRes.getGradientDrawable();
                mCollageView.resetPopupWindow();
                mCollageView.setSquareBackground(gradientDrawable);
                bgGroupName = "bg_gradient";
            } else if (bgRes instanceof CollageBgRes) {
                CollageBgRes wbBgRes = (CollageBgRes) bgRes;
                wbBgRes.setContext(mActivity);
                // Downloaded backgrounds are decoded from their file; if decoding yields null the
                // old background stays but bgGroupName is still updated below.
                if (wbBgRes.getImageType() == WBRes.LocationType.ONLINE) {
                    Bitmap tempBitmap = BitmapFactory.decodeFile(wbBgRes.getImageFileName());
                    if (tempBitmap != null && !tempBitmap.isRecycled()) {
                        BitmapDrawable bd = new BitmapDrawable(mActivity.getResources(), tempBitmap);
                        bd.setDither(true);
                        mCollageView.resetPopupWindow();
                        mCollageView.setSquareBackground(bd);
                    }
                } else {
                    Bitmap bmp = wbBgRes.getLocalImageBitmap();
                    if (bmp != null && !bmp.isRecycled()) {
                        BitmapDrawable bitmapDrawable = new BitmapDrawable(mActivity.getResources(), bmp);
                        // FitType.TITLE tiles the bitmap in both directions instead of stretching
                        // it.
                        if (wbBgRes.getFitType() == WBImageRes.FitType.TITLE) {
                            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        }
                        bitmapDrawable.setDither(true);
                        mCollageView.resetPopupWindow();
                        mCollageView.setSquareBackground(bitmapDrawable);
                    }
                }
                bgGroupName = "bg_" + bgRes.getName();
            }
        }

        /**
         * Recycles the previous picked bitmap before taking the new one, so callers must not keep
         * using the old bitmap after this call.
         */
        public void setBgImage(@Nullable Bitmap bitmap) {
            if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
                mBgBitmap.recycle();
            }
            mBgBitmap = bitmap;
            // A null bitmap blurs the user image instead, using the last blur progress, and blur
            // mode is switched on either way.
            bitmap = (mBgBitmap != null) ? mBgBitmap : mUserImage;
            setBlurBackground(mActivity, mCollageView, bitmap, mBlurProgress / 100.0f);
            mIsUseBlurBg = true;
        }

        public void setUserImage(@NonNull Bitmap userImage) {
            mUserImage = userImage;
        }

        /**
         * Only the picked bitmap is recycled; the user image passed to setUserImage is left alone.
         */
        public void release() {
            if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
                mBgBitmap.recycle();
                mBgBitmap = null;
            }
        }

        public void logEvent() {
            // Logs the confirmed background under its group; nothing is sent until a background
            // has been both applied and confirmed.
            if (TextUtils.isEmpty(bgGroupName) || TextUtils.isEmpty(nowBgString)) {
                return;
            }

            Map<String, String> params = new HashMap<>();
            params.put("use", nowBgString);
            AnalyticsAgent.logEvent(bgGroupName, params);
        }

        public int getBlurProgress() {
            return mBlurProgress;
        }

        public boolean isUseBlurBg() {
            return mIsUseBlurBg;
        }
    }
}
