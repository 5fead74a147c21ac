/*
 * Static helpers that create the collage editor's bottom bars (filters, stickers, photo editing,
 * text, border adjustment) and wire their callbacks to a CollageLayoutView. Many callbacks cast
 * the given Context or Activity to CollagePicActivity, so callers must pass that activity. The
 * filter path runs onFilterChanged or onMixValueChanged, then applyFilter, then
 * filterValueChanged, all sharing the static filter resource, index and isFiltering flag.
 * isFiltering is raised when a GPU filter job starts and cleared in its completion callback, which
 * drops overlapping requests. The rest covers the download indicator, the failure toast,
 * asynchronous image cropping and click analytics.
 */
package com.bramerel.suit.collage.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.miribex.sticker.StickerBarView;
import com.bramerel.suit.collage.R;
import com.bramerel.pics.freecollagemodule.utils.AsyncBitmapCut;
import com.bramerel.suit.collage.util.CollageUtil;
import com.bramerel.suit.collage.util.ShuEventUtil;
import com.bramerel.suit.collage.widget.CollageLayoutView;
import com.bramerel.suit.collage.widget.CollageViewAdjustBar;
import com.bramerel.suit.collage.widget.filters.AdjustableFilterRes;
import com.bramerel.suit.collage.widget.filters.CollageViewFiltersBar;
import com.bramerel.suit.collage.widget.filters.FilterAdapter;
import com.bramerel.suit.collage.widget.sticker.CollageTextStickerView;
import com.bramerel.suit.collage.widget.toolbar.PhotoEditBarAdapter;
import com.bramerel.suit.collage.widget.toolbar.PhotoEditBarManager;
import com.bramerel.suit.collage.widget.toolbar.PhotoEditBarView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.AnalyticsAgent;

import org.obvivex.collagelayout.CollageLayout;
import org.obvivex.collagelayout.FilterInfo;
import org.obvivex.instafilter.filter.gpu.GPUFilterFactory;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.systext.EditTextUtil;
import org.obvivex.systext.util.AndroidBug5497Workaround;

import app.sticker.StickerItem2;

public class ActivityHelp {
    /**
     * -1 means no filter has been picked yet; filterValueChanged passes this value to setFilter as
     * the target filter index.
     */
    private static int mFilterIndex = -1;
    private static AdjustableFilterRes mFilterRes;
    /**
     * While true, onFilterChanged and filterValueChanged return at once, so filter taps or slider
     * moves made during a running job are dropped, not queued.
     */
    private static boolean isFiltering = false;

    /**
     * Written only inside runOnUiThread blocks by showDownloading and hideDownloading.
     */
    public static boolean isShowLoading = false;

    /**
     * asyncCropImage hands this value back unchanged in onComplete, so the caller knows what the
     * cropped bitmaps are for.
     */
    public enum ImageModeEnum {
        INIT, //初始化
        ADD, //添加图片
        REPLACE, //替换图片
        BG // 底图
    }

    public interface OnImageCropListener {
        void onComplete(List<Bitmap> bitmaps, ImageModeEnum imageModeEnum);
    }

    static void setFilterIndex(int filterIndex) {
        mFilterIndex = filterIndex;
    }

    static void setFilterRes(AdjustableFilterRes filterRes) {
        mFilterRes = filterRes;
    }

    static void setFiltering(boolean filtering) {
        isFiltering = filtering;
    }

    static boolean isFiltering() {
        return isFiltering;
    }

    static AdjustableFilterRes getFilterRes() {
        return mFilterRes;
    }

    /**
     * 构建滤镜调整视图
     *
     * @param activity
     * @param templateView
     */
    public static CollageViewFiltersBar buildFilterView(@NonNull Context activity, @NonNull CollageLayoutView templateView) {
        CollageViewFiltersBar collageViewFiltersBar = new CollageViewFiltersBar(activity);
        collageViewFiltersBar.setOnFilterChangeListener(new FilterAdapter.OnFilterChangeListener() {
            @Override
            public void onFilterChanged(AdjustableFilterRes filterRes, final int pos) {
                // A null resource or a job already in progress makes the tap do nothing, including
                // leaving the slider and index as they were.
                if (isFiltering() || filterRes == null) {
                    return;
                }
                if (getFilterRes() != filterRes) {
                    setFilterRes(filterRes);
                }
                collageViewFiltersBar.setSeekBarVisible(View.VISIBLE);
                setFilterIndex(pos);
                // A newly picked filter starts at its own default mix rather than the slider's
                // current position.
                applyFilter(activity, templateView, filterRes.getMix());
            }

            @Override
            public void onMixValueChanged(int mixProgress) {
                // The index comes from the view, not the last tap, so the slider adjusts the
                // filter currently applied to the collage.
                int index = templateView.getFilterIndex();
                AdjustableFilterRes adjustableFilterRes = collageViewFiltersBar.getFilterByIndex(index);
                if (adjustableFilterRes != null && getFilterRes() != adjustableFilterRes) {
                    setFilterRes(adjustableFilterRes);
                }
                setFilterIndex(index);
                applyFilter(activity, templateView, mixProgress);
            }

            @Override
            public void onRestoreOrigin() {
                templateView.restoreOriginImage();
                // -1 clears the selection in the bar, matching the restored unfiltered images.
                collageViewFiltersBar.setFilterSelectedPos(-1);
                collageViewFiltersBar.setSeekBarVisible(View.GONE);
                ShuEventUtil.logFilter("collage_click", "cancel", "cancel");
            }

            @Override
            public void onFilterConfirmClick() {
                ((CollagePicActivity) activity).hideBottomFunctionView();
                logFilterWithShuShu("collage_click", templateView, collageViewFiltersBar);
                // Clearing the resource makes later filterValueChanged calls no-ops until a filter
                // is picked or the slider re-resolves one.
                setFilterRes(null);
            }
        });
        return collageViewFiltersBar;
    }

    static void applyFilter(Context activity, CollageLayoutView templateView, int progressValue) {
        filterValueChanged(activity, templateView, progressValue);
    }

    public static void logFilterWithShuShu(String eventId, CollageLayoutView collageLayoutView, CollageViewFiltersBar collageViewFiltersBar) {
        // Emits one analytics event per applied filter; getFilterByIndex is dereferenced, so each
        // recorded index must exist in the bar.
        collageLayoutView.getAllFilterInfo().forEach(info -> {
            final int index = info.getIndex();
            String filterGroupType = collageViewFiltersBar.getFilterGroupName(index);
            String filterName = collageViewFiltersBar.getFilterByIndex(index).getName();
            ShuEventUtil.logFilter(eventId, filterGroupType, filterName);
        });
    }

    private static void filterValueChanged(@NonNull Context activity, @NonNull CollageLayoutView templateView, int mix) {
        if (isFiltering()) return;
        if (getFilterRes() != null) {
            setFiltering(true);
            GPUImageFilter gpuImageFilter = GPUFilterFactory.createFilterForType(activity, getFilterRes().getFilterType());
            // The slider range 0–100 maps to a 0–1 mix: progress 75 gives 0.75. The raw integer is
            // also passed to setFilter below.
            gpuImageFilter.setMix(mix / 100f);
            templateView.setFilter(gpuImageFilter, new CollageLayoutView.OnAllFiltersChange() {
                @Override
                public void onCompleted(boolean sucess) {
                    ((CollagePicActivity) activity).dismissProcessDialog();
                    // The flag is cleared whatever the success value, so a failed job does not
                    // block later filter requests.
                    setFiltering(false);
                }

                @Override
                public void onStart() {
                    ((CollagePicActivity) activity).showProcessDialog();
                }
            }, mFilterIndex, mix);
        }
    }

    /**
     * 构建贴纸栏
     *
     * @param activity
     * @param templateView
     */
    public static StickerBarView buildStickerView(@NonNull Context activity, @NonNull CollageLayoutView templateView) {

        StickerBarView stickerBar = new StickerBarView(activity);
        stickerBar.setOnStickerItemClickListener(new StickerBarView.OnStickerClickListener() {
            @Override
            public void onStickerItemClicked(WBRes iconRes, int pos, String group_type) {
                ((StickerItem2) iconRes).getImageBitmap(activity, new WBImageRes.OnImageLoadListener() {
                    @Override
                    public void onImageLoadFinish(Bitmap bitmap) {
                        // The limit is checked only after the bitmap has loaded; with 10 stickers
                        // present the eleventh is rejected with a toast.
                        if (templateView.getStickerCount() >= 10) { // 最多只能添加10个贴纸
                            String text = activity.getResources().getString(R.string.max_sticker_add_toast);
                            Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
                            return;
                        }
                        // group_type is passed to the view alongside the bitmap.
                        templateView.addSticker(bitmap, group_type);
                    }

                    @Override
                    public void onImageLoadFaile() {
                        Toast.makeText(activity, "Resource load failed !", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onStickersClose() {
                ((CollagePicActivity) activity).hideBottomFunctionView();
            }
        });
        return stickerBar;
    }

    /**
     * 构建图片编辑栏
     *
     * @param activity
     * @param templateView
     */
    public static PhotoEditBarView buildPhotoEditBar(@NonNull Context activity, @NonNull CollageLayoutView templateView) {
        PhotoEditBarView photoEditBar = new PhotoEditBarView(activity);
        photoEditBar.setOnPhotoEditBarListener(new PhotoEditBarAdapter.OnPhotoEditBarListener() {
            @Override
            public void onBarClick(PhotoEditBarManager.EditBarEnum type) {
                switch (type) {
                    case Left_Rotate:
                        // Negative degrees rotate left and positive rotate right, in 90° steps.
                        templateView.rotateUserImage(-90);
                        break;
                    case Right_Rotate:
                        templateView.rotateUserImage(90);
                        break;
                    case Move_Up:
                        templateView.translate(CollageLayout.OrientationEnum.MOVE_U);
                        break;
                    case Move_Down:
                        templateView.translate(CollageLayout.OrientationEnum.MOVE_D);
                        break;
                    case Move_Left:
                        templateView.translate(CollageLayout.OrientationEnum.MOVE_L);
                        break;
                    case Move_Right:
                        templateView.translate(CollageLayout.OrientationEnum.MOVE_R);
                        break;
                    case Zoom_Out:
                        templateView.scale(CollageLayout.ZoomEnum.ZOOM_OUT);
                        break;
                    case Zoom_In:
                        templateView.scale(CollageLayout.ZoomEnum.ZOOM_IN);
                        break;
                    case Flip: // 上下翻转
                        templateView.doReversal(0);
                        break;
                    case Mirror: // 左右翻转
                        templateView.doReversal(-180);
                        break;
                    case Replace:
                        ((CollagePicActivity) activity).replaceUserImage();
                        ((CollagePicActivity) activity).hidePhotoEditor();
                        break;
                    case Swap:
                        templateView.swapUserImage();
                        break;
                    case Filter:
                        ((CollagePicActivity) activity).onFilterItemClick();
                        break;
                    case Delete:
                        ((CollagePicActivity) activity).deleteItem();
                        break;
                }
                // Every bar click is logged by its enum name, including types the switch does not
                // handle.
                onLogClickType(type.name());
            }
        });
        return photoEditBar;
    }

    /**
     * 构建文字编辑视图
     *
     * @param activity
     * @param templateView
     */
    public static EditTextUtil buildTextView(@NonNull Activity activity, @NonNull CollageLayoutView templateView,
                                             @NonNull CollageViewUtil collageViewUtil) {
        FrameLayout text_root = activity.findViewById(R.id.text_root);
        CollageTextStickerView textStickerView = templateView.getTextStickerView();
        // The editor is hosted in text_root and edits the collage's text sticker view; the app
        // name string is also passed to the constructor.
        EditTextUtil editTextUtil = new EditTextUtil(text_root, textStickerView, activity.getString(R.string.app_name));
        editTextUtil.setOnEditingListener(new EditTextUtil.OnEditingListener() {
            @Override
            public void startEditing() {
                // Starting an edit and tapping a sticker both scroll the collage to the top;
                // finishing resets the scroll.
                collageViewUtil.scrollTop();
            }

            @Override
            public void findshEditing() {
                collageViewUtil.scrollReset();
            }

            @Override
            public void clickSticker() {
                collageViewUtil.scrollTop();
            }
        });
        // Runs on every call to buildTextView, against the same activity.
        AndroidBug5497Workaround.assistActivity(activity);
        editTextUtil.getShowTextView().setStickerCanvasView(templateView.getTextStickerCanvasView());
        // Links both ways: the text view draws on the collage's sticker canvas, and the collage
        // holds the text view as a canvas.
        templateView.addTextStickerCanvas(editTextUtil.getShowTextView());
        return editTextUtil;
    }

    /**
     * 构建联合视图
     *
     * @param activity
     */
    @NonNull
    public static CollageLayoutView buildCollageView(@NonNull Activity activity) {
        CollageLayoutView collageLayoutView = activity.findViewById(R.id.templateView);
        // Editor bar show and hide events and swap completion are forwarded to the activity; the
        // RelativeLayout arguments are ignored.
        collageLayoutView.setPhotoEditorClickListener(new CollageLayoutView.onPhotoEditorClickListener() {
            @Override
            public void addEditorBar(RelativeLayout editorBar) {
                ((CollagePicActivity) activity).AddPhotoEditor();
            }

            @Override
            public void removeEditorBar(RelativeLayout editorBar) {
                ((CollagePicActivity) activity).hidePhotoEditor(false);
            }

            @Override
            public void onSwapFinish(int fromPos, int toPos) {
                ((CollagePicActivity) activity).onSwapFinish(fromPos, toPos);
            }
        });
        collageLayoutView.setFocusBorderColor(activity.getColor(R.color.collage_focus_border_color));
        CollageUtil instance = CollageUtil.getInstance(activity);
        // Starting border values come from CollageUtil in the order inner width, outer width,
        // corner radius.
        collageLayoutView.setInitValue(instance.getMaskInner(), instance.getMaskOuter(), instance.getMaskRadius());
        return collageLayoutView;
    }

    public static CollageViewAdjustBar buildAdjustView(@NonNull Context activity, @NonNull CollageLayoutView collageLayoutView, boolean newLayout) {
        CollageViewAdjustBar adjustBar = new CollageViewAdjustBar(activity, newLayout);
        adjustBar.setOnSeekBarChangedListener(new CollageViewAdjustBar.OnSeekBarChangedListener() {
            @Override
            public void onProgressChanged(CollageViewAdjustBar.AdjustModeEnum modeenum, int progress) {
                // The popup is reset before each slider step, so it does not stay over a layout
                // that is changing.
                collageLayoutView.resetPopupWindow();
                if (modeenum == CollageViewAdjustBar.AdjustModeEnum.ADJUST_MODE_OUTER) {
                    collageLayoutView.changeOuterWidth(progress);
                } else if (modeenum == CollageViewAdjustBar.AdjustModeEnum.ADJUST_MODE_INNER) {
                    collageLayoutView.changeInnerWidth(progress);
                } else if (modeenum == CollageViewAdjustBar.AdjustModeEnum.ADJUST_MODE_CORNER) {
                    collageLayoutView.changeRadius(progress);
                }
            }

            @Override
            public void onStartTouch() {
                // startAdjust and stopAdjust bracket a slider drag, so the view knows when
                // continuous changes begin and end.
                collageLayoutView.startAdjust();
            }

            @Override
            public void onStopTouch() {
                collageLayoutView.stopAdjust();
            }
        });
        adjustBar.setOnResetListener(() -> {
            // Reset restores fixed defaults in the same order as setInitValue above: inner 6.0,
            // outer 2.0, radius 0.
            collageLayoutView.setInitValue(6.0f, 2.0f, 0);
            collageLayoutView.resetAdjust();
        });

        return adjustBar;
    }

    public static void showDownloading(@NonNull Activity activity) {
        // Runs on the UI thread, so download callbacks from other threads can call it; the flag is
        // written on that thread too.
        activity.runOnUiThread(() -> {
            isShowLoading = true;
            activity.findViewById(R.id.download_anim).setVisibility(View.VISIBLE);
        });
    }

    public static void hideDownloading(@NonNull Activity activity) {
        activity.runOnUiThread(() -> {
            isShowLoading = false;
            activity.findViewById(R.id.download_anim).setVisibility(View.GONE);
        });
    }

    private static View getToastView(@NonNull Activity activity) {
        return activity.findViewById(R.id.res_download_fail_toast);
    }

    public static void downloadFailed(@NonNull Activity activity) {
        activity.runOnUiThread(() -> {
            View view = getToastView(activity);
            // While the toast is already showing, further failures neither re-show it nor extend
            // its 2000 ms timer.
            if (view.getVisibility() == View.VISIBLE) return;
            view.setVisibility(View.VISIBLE);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            }, 2000);
        });
    }

    /**
     * 裁剪图片
     *
     * @param activity
     * @param list
     * @param count
     * @param imageModeEnum
     * @param cropListener
     */
    public static void asyncCropImage(@NonNull Activity activity, List<Uri> list, int count, ImageModeEnum imageModeEnum, OnImageCropListener cropListener) {
        // Every cut callback is posted to the UI thread before it touches dialogs, toasts or the
        // listener.
        AsyncBitmapCut.AsyncBitmapCutExecute(activity, list, count, new AsyncBitmapCut.OnBitmapCutListener() {
            @Override
            public void onBitmapCutStart() {
                activity.runOnUiThread(() -> ((CollagePicActivity) activity).showProcessDialog());
            }

            @Override
            public void onBitmapCutSuccess(List<Bitmap> bitmaps) {
                activity.runOnUiThread(() -> {
                    // A null or empty result shows a toast and closes the dialog without calling
                    // the listener.
                    if (bitmaps == null || bitmaps.size() < 1) {
                        Toast.makeText(activity, "Image is not exist!", Toast.LENGTH_LONG).show();
                        ((CollagePicActivity) activity).dismissProcessDialog();
                        return;
                    }
                    if (cropListener != null) {
                        cropListener.onComplete(bitmaps, imageModeEnum);
                    }
                    ((CollagePicActivity) activity).dismissProcessDialog();
                });
            }

            @Override
            public void onBitmapCutFail() {
                activity.runOnUiThread(() -> ((CollagePicActivity) activity).dismissProcessDialog());
            }
        });
    }

    private static void replaceUserImage(@NonNull Activity activity) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Intent intent = new Intent(Intent.ACTION_PICK, uri);
        intent.setDataAndType(uri, "image/*");
        activity.startActivityForResult(intent, 2);
    }


    public static void onLogClickType(String clickType) {
        Map<String, String> map = new HashMap<>();
        map.put("collage", clickType);
        // Each click becomes a "function_click" event whose "collage" key holds the click type.
        AnalyticsAgent.logEvent("function_click", map);
    }
}
