/*
 * Photo editing screen built on the square-photo base activity, adding a GPU effect editor, a
 * sticker panel, banner and reward ads, and a save-then-share step. Opening the editor copies the
 * base class's sourceBitmap into the working bitmap and shows it in the GPU view with a no-op base
 * filter. EditorMenuListener then swaps or tunes the filter on that view. onConfirm bakes the
 * filter into the working bitmap, and onCancel hands a changed working bitmap back to
 * onBitmapLoaded. The static accessors let the listener and anonymous callbacks reach the private
 * fields, and the lifecycle methods log analytics and pause, resume or destroy the banner.
 */
package com.miribex.StylePhotoCartoonFrame.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.startup.AppInitializer;

import app.analytics.FirebaseLogger;
import app.analytics.ThinkingLogger;
import app.material.AppConfig;
import app.material.MaterialConfig;
import progress.ProgressValues;
import org.obvivex.instafilter.filter.gpu.AsyncGPUFilter23;
import org.obvivex.instafilter.filter.gpu.GPUFilterFactory;
import effect.LeakRes;
import effect.RetroRes;
import resource.Ids;
import resource.Strings;
import save.BitmapSaver;
import save.OnBitmapSaveListener;
import app.sticker.StickerItem2;
import stats.AnalyticsAgent;
import tracker.PageTracker;
import util.DensityUtil;
import util.PrefUtil;

import com.applovin.mediation.MaxAd;
import com.miribex.StylePhotoCartoonFrame.ShareActivity;
import com.miribex.StylePhotoCartoonFrame.activity.part.Bar_AMenu_Editor;
import com.miribex.StylePhotoCartoonFrame.activity.part.Bar_BMenu_Editor_Bright;
import com.miribex.StylePhotoCartoonFrame.activity.part.Bar_BMenu_Editor_Color;
import com.miribex.StylePhotoCartoonFrame.view.ConstRelativeLayout;
import com.miribex.levelad.bannerad.BannerAdManager;
import com.miribex.levelad.bannerad.PicsJoinBannerAd;
import com.miribex.levelad.nativead.BoxNatvieAdManager;
import com.miribex.levelad.rewardad.RewardAdManager;
import com.miribex.sticker.StickerBarView;
import com.bramerel.suit.collage.activity.StickerInitializer;
import com.bramerel.suit.square.activity.SquarePicActivity;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.obvivex.instafilter.filter.OnPostFilteredListener;
import org.obvivex.instafilter.filter.gpu.GPUImageView;
import org.obvivex.instafilter.filter.gpu.adjust.GPUImageBrightnessFilter;
import org.obvivex.instafilter.filter.gpu.adjust.GPUImageContrastFilter;
import org.obvivex.instafilter.filter.gpu.adjust.GPUImageHighlightShadowFilter;
import org.obvivex.instafilter.filter.gpu.adjust.GPUImageHueFilter;
import org.obvivex.instafilter.filter.gpu.adjust.GPUImageRGBFilter;
import org.obvivex.instafilter.filter.gpu.adjust.GPUImageSaturationFilter;
import org.obvivex.instafilter.filter.gpu.adjust.GPUImageSharpenFilter;
import org.obvivex.instafilter.filter.gpu.adjust.GPUImageWhiteBalanceFilter;
import org.obvivex.instafilter.filter.gpu.blend.GPUImageScreenBlendFilter;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilterGroup;
import org.obvivex.instafilter.filter.gpu.normal.GPUImageNoFilter;
import org.obvivex.instafilter.filter.gpu.vignette.GPUImageVignetteFilter;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;
import org.json.JSONException;
import org.json.JSONObject;

public class SquareActivity extends SquarePicActivity {

    private GPUImageFilter baseFilter;
    /**
     * Non-null only while the editor bar is attached to rootLayout; hideAllPanels uses it as the
     * sign that the editor is open.
     */
    private Bar_AMenu_Editor aMenuEditor;
    private GPUImageView gpuView;
    private ImageView resultView;
    /**
     * Working bitmap the editor filters: it starts as the base class's sourceBitmap each time the
     * editor opens and is replaced by every baked result from onConfirm.
     */
    private Bitmap sourceBitmap2;
    /**
     * Non-null only while the sticker bar is attached; hideAllPanels removes and releases it, then
     * clears this field.
     */
    private StickerBarView stickerBar;


    /**
     * Taken from the launching intent's "sItemType" extra and passed on to analytics and
     * ShareActivity; it may be null when the extra is absent.
     */
    String itemType;
    /**
     * Receives every editor menu event and drives the shared gpuView: each choice replaces or
     * adjusts the view's current filter, and refreshEditor then hides the static result image so
     * the live preview underneath shows. Light-slider filters collect in brightnessGroup and
     * color-slider filters in colorGroup, and both groups live only as long as this listener,
     * which is rebuilt each time the editor panel opens.
     */
    private class EditorMenuListener implements Bar_AMenu_Editor.EditorAMenuListener {

        /**
         * Backing list of brightnessGroup; a new list and group replace both whenever a light
         * slider finds some other filter on screen.
         */
        List filterList = new LinkedList();
        GPUImageFilterGroup brightnessGroup = new GPUImageFilterGroup(filterList);
        /**
         * Backing list of colorGroup, renewed together with it by the color sliders under the same
         * rule.
         */
        List blendFilterList = new LinkedList();
        GPUImageFilterGroup colorGroup = new GPUImageFilterGroup(blendFilterList);
        /**
         * One vignette filter reused for every color pick, so onColorChanged only retints it
         * instead of building a new one.
         */
        final GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter();
        /**
         * Retro item last chosen; it is compared by reference, so tapping the same item again does
         * not reload its image.
         */
        RetroRes currentItem;
        /**
         * LUT filter built for currentItem; it stays null until that item's image has loaded,
         * which onRetroAlphaChanged checks before using it.
         */
        GPUImageFilter lastFilter;
        /**
         * Leaves the editor and slides the toolbar back in. If the working bitmap exists, is not
         * recycled and is a different object from the base class's sourceBitmap, as after an
         * onConfirm, it goes to onBitmapLoaded so the baked edits become the main image; otherwise
         * the main image is left as it was.
         */
        @Override
        public void onCancel() {
            hideAllPanels();
            animatePanels(-toolbarHeight, 0);
            if (getSourceBitmap(SquareActivity.this) != null && !getSourceBitmap(SquareActivity.this).isRecycled() && getSourceBitmap(SquareActivity.this) != sourceBitmap) {
                onBitmapLoaded(getSourceBitmap(SquareActivity.this));
            }

        }

        /**
         * Bakes the live filter into the working bitmap. When no filter is set, or when it is
         * still baseFilter, there is nothing to apply and the method returns. Otherwise
         * AsyncGPUFilter23 runs the filter over the working bitmap and the callback makes the
         * result both the shown image and the new working bitmap. Example: confirm a retro filter,
         * then move the brightness slider; brightness now works on the retro-colored image.
         */
        @Override
        public void onConfirm() {
            GPUImageFilter filter = getGpuView(SquareActivity.this).getFilter();
            if (filter == null) return;
            if (filter == getBaseFilter(SquareActivity.this)) {
                return;
            }

            AsyncGPUFilter23.executeAsyncFilter(getSourceBitmap(SquareActivity.this), filter, new OnPostFilteredListener() {
                @Override
                public void postFiltered(Bitmap b) {
                    // resultView covers the GPU view with the baked image, so the new image is
                    // visible without waiting for a GPU render.
                    getResultView(SquareActivity.this).setImageBitmap(b);
                    getResultView(SquareActivity.this).setVisibility(View.VISIBLE);
                    // The GPU view takes the baked bitmap without rendering, so it is ready as
                    // input for the next effect.
                    getGpuView(SquareActivity.this).setImageWithOutRender(b);
                    setSourceBitmap(SquareActivity.this,null);
                    setSourceBitmap(SquareActivity.this,b);

                    //要设回没有滤镜
                    getGpuView(SquareActivity.this).setFilter(getBaseFilter(SquareActivity.this));
                    getGpuView(SquareActivity.this).setFilterWithOutRender(getBaseFilter(SquareActivity.this));
                }
            });
        }

        /**
         * A scene replaces whatever filter is on screen, including any light or color group. A
         * null scene falls back to baseFilter so the working bitmap shows unchanged.
         */
        @Override
        public void onSceneSelected(GPUImageFilter filter) {
            if (filter != null) {
                getGpuView(SquareActivity.this).setFilter(filter);
            } else {
                getGpuView(SquareActivity.this).setFilter(getBaseFilter(SquareActivity.this));
            }
            refreshEditor(SquareActivity.this);
        }

        /**
         * The slider value is used directly as the mix of whatever filter is on screen, unlike the
         * leak and retro sliders, which pass percentages and divide by 100.
         */
        @Override
        public void onFilterAlphaChanged(float value) {
            getGpuView(SquareActivity.this).getFilter().setMix(value);
            getGpuView(SquareActivity.this).requestRender();
            refreshEditor(SquareActivity.this);
        }

        /**
         * Same replacement rule as scenes: the chosen filter takes over the view, and a null
         * choice restores baseFilter.
         */
        @Override
        public void onFilterSelected(GPUImageFilter filter) {
            if (filter != null) {
                getGpuView(SquareActivity.this).setFilter(filter);
            } else {
                getGpuView(SquareActivity.this).setFilter(getBaseFilter(SquareActivity.this));
            }
            refreshEditor(SquareActivity.this);
        }

        /**
         * Turns the percent slider into a mix fraction, for example 40 becomes 0.4, and applies it
         * to the filter on screen, which after a leak pick is the screen blend filter.
         */
        @Override
        public void onLeakAlphaChanged(int value) {
            float alpha = value / 100f;
            getGpuView(SquareActivity.this).getFilter().setMix(alpha);
            getGpuView(SquareActivity.this).requestRender();
            refreshEditor(SquareActivity.this);
        }

        /**
         * Loads the leak image and overlays it on the photo with a screen blend filter. The item's
         * stored mix percentage sets the starting strength, so a mix of 70 gives 0.7. If the image
         * fails to load, the view goes back to baseFilter.
         */
        @Override
        public void onLeakItemSelected(final LeakRes item) {
            item.getImageBitmap(getApplication(), new WBImageRes.OnImageLoadListener() {
                @Override
                public void onImageLoadFinish(Bitmap bitmap) {
                    GPUImageScreenBlendFilter filter = new GPUImageScreenBlendFilter();
                    filter.setBitmap(bitmap);
                    float alpha = item.getMix() / 100f;
                    filter.setMix(alpha);
                    getGpuView(SquareActivity.this).setFilter(filter);
                    getGpuView(SquareActivity.this).requestRender();
                    refreshEditor(SquareActivity.this);

                }

                @Override
                public void onImageLoadFaile() {
                    getGpuView(SquareActivity.this).setFilter(getBaseFilter(SquareActivity.this));
                    refreshEditor(SquareActivity.this);
                }
            });
        }

        /**
         * Only lastFilter is tuned. Until a retro item has been chosen and its image has loaded,
         * one of the two fields is null and the slider has no effect.
         */
        @Override
        public void onRetroAlphaChanged(int value) {
            if( currentItem == null || lastFilter == null){
                return;
            }
            lastFilter.setMix(value/100f);
            getGpuView(SquareActivity.this).requestRender();
            refreshEditor(SquareActivity.this);
        }

        /**
         * Null and the item already selected are ignored. currentItem is set before the image load
         * starts, and the callback reads currentItem rather than item.
         */
        @Override
        public void onRetroItemSelected(RetroRes item) {
            if (item == null||currentItem==item) return;
            currentItem = item;
            item.getImageBitmap(getApplication(), new WBImageRes.OnImageLoadListener() {
                @Override
                public void onImageLoadFinish(Bitmap bitmap) {
                    if (bitmap == null || bitmap.isRecycled()) return;
                    // The loaded LUT image is copied into a mutable ARGB_8888 bitmap and the
                    // loaded one is recycled at once, so only the copy feeds the filter and the
                    // loaded bitmap must not be used after this point.
                    Bitmap lutbitmap = bitmap.copy(Bitmap.Config.ARGB_8888,true);
                    bitmap.recycle();
                    // Filter type comes from the current item and strength from its mix percentage
                    // divided by 100. The filter is kept in lastFilter so the retro slider can
                    // retune it later.
                    GPUImageFilter filter = GPUFilterFactory.createLutFilter(getApplication(), currentItem.getFilterType(), lutbitmap);
                    float mix = currentItem.getMix();
                    filter.setMix(mix/100f);
                    lastFilter = filter;
                    getGpuView(outerActivity()).setFilter(lastFilter);
                    if (lutbitmap != null) {
                        if (!lutbitmap.isRecycled()) {
                            getGpuView(SquareActivity.this).requestRender();
                            refreshEditor(SquareActivity.this);
                        }
                    }
                }

                @Override
                public void onImageLoadFaile() {
                    getGpuView(SquareActivity.this).setFilter(getBaseFilter(SquareActivity.this));
                    refreshEditor(SquareActivity.this);
                }
            });

        }

        /**
         * Applies one light-slider value. If the view is not showing a group, it is first reset to
         * baseFilter, so the code below sees either a group or the no-op filter. The check just
         * below then decides whether brightnessGroup can keep collecting filters.
         */
        @Override
        public void onBrightItemSelected(Bar_BMenu_Editor_Bright.BrightBMenuItem item, int value) {
            if (!(getGpuView(SquareActivity.this).getFilter() instanceof GPUImageFilterGroup)) {
                getGpuView(SquareActivity.this).setFilter(getBaseFilter(SquareActivity.this));
            }
            refreshEditor(SquareActivity.this);
            // A group no longer shown was baked or dropped. Its filters also sit in GPUImage's own
            // group, so clearing the list would still draw them; a fresh group is started instead.
            if (getGpuView(SquareActivity.this).getFilter() != brightnessGroup) {
                filterList = new LinkedList();
                brightnessGroup = new GPUImageFilterGroup(filterList);
            }
            // When the view shows colorGroup, the searches below find no light filter, so a new
            // brightnessGroup replaces colorGroup on screen, and the color adjustments stop
            // showing unless they were confirmed first.
            float fvlue;
            // Each case converts the raw slider value through ProgressValues and searches the
            // filters of the group on screen for one of the matching type. A match is updated in
            // place; otherwise a new filter joins brightnessGroup and that group is shown. Trace:
            // the first Brightness move finds the no-op filter, skips the search and adds a
            // brightness filter; the next move updates it; a later Contrast move adds a second
            // filter to the same group. Exceptions are swallowed and a render is requested either
            // way.
            switch (item) {
                case Brightness:
                    fvlue = ProgressValues.toBrightness(value);
                    Boolean t = false;
                    try {
                        if (!(getGpuView(SquareActivity.this).getFilter() instanceof GPUImageNoFilter)) {
                            GPUImageFilterGroup filters = (GPUImageFilterGroup) getGpuView(SquareActivity.this).getFilter();
                            for (GPUImageFilter f : filters.getFilters()) {
                                if (f instanceof GPUImageBrightnessFilter) {
                                    ((GPUImageBrightnessFilter) f).setBrightness(fvlue);
                                    t = true;
                                }
                            }
                            getGpuView(SquareActivity.this).setFilter(filters);
                        }

                        if (!t) {
                            GPUImageBrightnessFilter filter = new GPUImageBrightnessFilter(fvlue);
                            brightnessGroup.addFilter(filter);
                            getGpuView(SquareActivity.this).setFilter(brightnessGroup);
                        }
                    } catch (Exception e) {
                    }
                    getGpuView(SquareActivity.this).requestRender();
                    break;
                // Highlight and Shadow share one highlight/shadow filter. Whichever slider creates
                // it fixes the other argument at 0 or 1, and later moves of either slider update
                // that same filter through its setter.
                case Highlight:

                    //  收集数据
                    fvlue = ProgressValues.toHighlight(value);
                    t = false;
                    //  并设置到
                    try {
                        if (!(getGpuView(SquareActivity.this).getFilter() instanceof GPUImageNoFilter)) {
                            for (GPUImageFilter f : ((GPUImageFilterGroup) getGpuView(SquareActivity.this).getFilter()).getFilters()) {
                                if (f instanceof GPUImageHighlightShadowFilter) {
                                    ((GPUImageHighlightShadowFilter) f).setHighlights(fvlue);
                                    t = true;
                                }
                            }
                        }
                        if (!t) {
                            GPUImageHighlightShadowFilter filter = new GPUImageHighlightShadowFilter(0, fvlue);
                            brightnessGroup.addFilter(filter);
                            getGpuView(SquareActivity.this).setFilter(brightnessGroup);
                        }
                    } catch (Exception e) {
                    }
                    getGpuView(SquareActivity.this).requestRender();
                    break;
                // If the Highlight slider already created the highlight/shadow filter, this only
                // changes its shadows value and adds no second filter.
                case Shadow:

                    //  收集数据
                    fvlue = ProgressValues.toShadow(value);
                    t = false;
                    //  并设置到
                    try {
                        if (!(getGpuView(SquareActivity.this).getFilter() instanceof GPUImageNoFilter)) {
                            for (GPUImageFilter f : ((GPUImageFilterGroup) getGpuView(SquareActivity.this).getFilter()).getFilters()) {
                                if (f instanceof GPUImageHighlightShadowFilter) {
                                    ((GPUImageHighlightShadowFilter) f).setShadows(fvlue);
                                    t = true;
                                }
                            }
                        }
                        if (!t) {
                            GPUImageHighlightShadowFilter filter = new GPUImageHighlightShadowFilter(fvlue, 1);
                            brightnessGroup.addFilter(filter);
                            getGpuView(SquareActivity.this).setFilter(brightnessGroup);
                        }
                    } catch (Exception e) {
                    }
                    getGpuView(SquareActivity.this).requestRender();
                    break;
                case Contrast:

                    //  收集数据
                    fvlue = ProgressValues.toContrast(value);
                    t = false;
                    //  并设置到
                    try {
                        if (!(getGpuView(SquareActivity.this).getFilter() instanceof GPUImageNoFilter)) {
                            for (GPUImageFilter f : ((GPUImageFilterGroup) getGpuView(SquareActivity.this).getFilter()).getFilters()) {
                                if (f instanceof GPUImageContrastFilter) {
                                    ((GPUImageContrastFilter) f).setContrast(fvlue);
                                    t = true;
                                }
                            }
                        }
                        if (!t) {
                            GPUImageContrastFilter filter = new GPUImageContrastFilter(fvlue);
                            brightnessGroup.addFilter(filter);
                            getGpuView(SquareActivity.this).setFilter(brightnessGroup);
                        }
                    } catch (Exception e) {
                    }
                    getGpuView(SquareActivity.this).requestRender();
                    break;
                // Sharpen follows the same find-or-add rule, keeping at most one sharpen filter in
                // the group.
                case Sharpen:

                    // 收集数据
                    fvlue = ProgressValues.toSharpness(value);
                    t = false;
                    //  并设置到
                    try {
                        if (!(getGpuView(SquareActivity.this).getFilter() instanceof GPUImageNoFilter)) {
                            for (GPUImageFilter f : ((GPUImageFilterGroup) getGpuView(SquareActivity.this).getFilter()).getFilters()) {
                                if (f instanceof GPUImageSharpenFilter) {
                                    ((GPUImageSharpenFilter) f).setSharpness(fvlue);
                                    t = true;
                                }
                            }
                        }
                        if (!t) {
                            GPUImageSharpenFilter filter = new GPUImageSharpenFilter(fvlue);
                            brightnessGroup.addFilter(filter);
                            getGpuView(SquareActivity.this).setFilter(brightnessGroup);
                        }
                    } catch (Exception e) {
                    }
                    getGpuView(SquareActivity.this).requestRender();
                    break;

            }

        }

        /**
         * Leaving a sub menu drops its live, unconfirmed effect by putting baseFilter back on the
         * view, once with a render and once without.
         */
        @Override
        public void onBackFromSubMenu() {
            getGpuView(SquareActivity.this).setFilter(getBaseFilter(SquareActivity.this));
            getGpuView(SquareActivity.this).setFilterWithOutRender(getBaseFilter(SquareActivity.this));
        }

        /**
         * Logs which top menu was opened as the "editor_effect" event; items outside the listed
         * seven are not logged. The GPU view is made visible again because hideAllPanels leaves it
         * INVISIBLE.
         */
        @Override
        public void onMenuItemSelected(Bar_AMenu_Editor.EditorAMenuItem item) {
            if(item == Bar_AMenu_Editor.EditorAMenuItem.Scene){
            logEffect("effect","Scene");
            }else  if(item == Bar_AMenu_Editor.EditorAMenuItem.Filter){
                logEffect("effect","Filter");
            }else  if(item == Bar_AMenu_Editor.EditorAMenuItem.Leak){
                logEffect("effect","Leak");
            }else  if(item == Bar_AMenu_Editor.EditorAMenuItem.Retro){
                logEffect("effect","Retro");
            }else  if(item == Bar_AMenu_Editor.EditorAMenuItem.Light){
                logEffect("effect","Light");
            }else  if(item == Bar_AMenu_Editor.EditorAMenuItem.Color){
                logEffect("effect","Color");
            }else  if(item == Bar_AMenu_Editor.EditorAMenuItem.Vignette){
                logEffect("effect","Vignette");
            }
            if (getGpuView(SquareActivity.this).getVisibility() == View.INVISIBLE)
                getGpuView(SquareActivity.this).setVisibility(View.VISIBLE);

        }

        /**
         * Unlike onCancel, closing never hands the working bitmap back to onBitmapLoaded; it only
         * hides the panels and restores baseFilter on the view.
         */
        @Override
        public void onClose() {
            hideAllPanels();
            animatePanels(-toolbarHeight, 0);
            getGpuView(SquareActivity.this).setFilter(getBaseFilter(SquareActivity.this));
        }

        /**
         * Same structure as onBrightItemSelected, but color filters collect in colorGroup, and a
         * light group on screen is replaced in the same way.
         */
        @Override
        public void onColorItemSelected(Bar_BMenu_Editor_Color.ColorBMenuItem item, int value) {
            if (!(getGpuView(SquareActivity.this).getFilter() instanceof GPUImageFilterGroup)) {
                getGpuView(SquareActivity.this).setFilter(getBaseFilter(SquareActivity.this));
            }
            refreshEditor(SquareActivity.this);
            if (getGpuView(SquareActivity.this).getFilter() != colorGroup) {
                blendFilterList = new LinkedList();
                colorGroup = new GPUImageFilterGroup(blendFilterList);
            }
            float fvalue;
            Boolean t;
            // Temperature, hue and saturation each keep one filter of their own type. The three
            // channel sliders share one RGB filter: whichever creates it sets the other two
            // channels to 1, and later moves update that same filter.
            switch (item) {
                case Temperature:
                    fvalue = ProgressValues.toTemperature(value);
                    t = false;
                    if (!(getGpuView(SquareActivity.this).getFilter() instanceof GPUImageNoFilter)) {
                        try {
                            for (GPUImageFilter f : ((GPUImageFilterGroup) getGpuView(SquareActivity.this).getFilter()).getFilters()) {
                                if (f instanceof GPUImageWhiteBalanceFilter) {
                                    ((GPUImageWhiteBalanceFilter) f).setTemperature(fvalue);
                                    t = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!t) {
                        GPUImageWhiteBalanceFilter filter = new GPUImageWhiteBalanceFilter(fvalue);
                        colorGroup.addFilter(filter);
                        getGpuView(SquareActivity.this).setFilter(colorGroup);
                    }
                    getGpuView(SquareActivity.this).requestRender();
                    break;
                case Hue:

                    fvalue = ProgressValues.toHue(value);
                    t = false;
                    if (!(getGpuView(SquareActivity.this).getFilter() instanceof GPUImageNoFilter)) {
                        try {
                            for (GPUImageFilter f : ((GPUImageFilterGroup) getGpuView(SquareActivity.this).getFilter()).getFilters()) {
                                if (f instanceof GPUImageHueFilter) {
                                    ((GPUImageHueFilter) f).setHue(fvalue);
                                    t = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!t) {
                        GPUImageHueFilter filter = new GPUImageHueFilter(fvalue);
                        colorGroup.addFilter(filter);
                        getGpuView(SquareActivity.this).setFilter(colorGroup);
                    }
                    getGpuView(SquareActivity.this).requestRender();
                    break;
                case BChannel:

                    fvalue = ProgressValues.toBlue(value);
                    t = false;
                    if (!(getGpuView(SquareActivity.this).getFilter() instanceof GPUImageNoFilter)) {
                        try {
                            for (GPUImageFilter f : ((GPUImageFilterGroup) getGpuView(SquareActivity.this).getFilter()).getFilters()) {
                                if (f instanceof GPUImageRGBFilter) {
                                    ((GPUImageRGBFilter) f).setBlue(fvalue);
                                    t = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    if (!t) {
                        GPUImageRGBFilter filter = new GPUImageRGBFilter(1, 1, fvalue);
                        colorGroup.addFilter(filter);
                        getGpuView(SquareActivity.this).setFilter(colorGroup);
                    }
                    getGpuView(SquareActivity.this).requestRender();
                    break;
                case GChannel:

                    fvalue = ProgressValues.toGreen(value);
                    t = false;
                    if (!(getGpuView(SquareActivity.this).getFilter() instanceof GPUImageNoFilter)) {
                        try {
                            for (GPUImageFilter f : ((GPUImageFilterGroup) getGpuView(SquareActivity.this).getFilter()).getFilters()) {
                                if (f instanceof GPUImageRGBFilter) {
                                    ((GPUImageRGBFilter) f).setGreen(fvalue);
                                    t = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!t) {
                        GPUImageRGBFilter filter = new GPUImageRGBFilter(1, fvalue, 1);
                        colorGroup.addFilter(filter);
                        getGpuView(SquareActivity.this).setFilter(colorGroup);
                    }
                    getGpuView(SquareActivity.this).requestRender();
                    break;
                case RChannel:

                    fvalue = ProgressValues.toRed(value);
                    t = false;
                    if (!(getGpuView(SquareActivity.this).getFilter() instanceof GPUImageNoFilter)) {
                        try {
                            for (GPUImageFilter f : ((GPUImageFilterGroup) getGpuView(SquareActivity.this).getFilter()).getFilters()) {
                                if (f instanceof GPUImageRGBFilter) {
                                    ((GPUImageRGBFilter) f).setRed(fvalue);
                                    t = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!t) {
                        GPUImageRGBFilter filter = new GPUImageRGBFilter(fvalue, 1, 1);
                        colorGroup.addFilter(filter);
                        getGpuView(SquareActivity.this).setFilter(colorGroup);
                    }
                    getGpuView(SquareActivity.this).requestRender();
                    break;
                case Saturation:

                    fvalue = ProgressValues.toSaturation(value);
                    t = false;
                    if (!(getGpuView(SquareActivity.this).getFilter() instanceof GPUImageNoFilter)) {
                        try {
                            GPUImageFilterGroup filters = (GPUImageFilterGroup) getGpuView(SquareActivity.this).getFilter();
                            for (GPUImageFilter f : filters.getFilters()) {
                                if (f instanceof GPUImageSaturationFilter) {
                                    ((GPUImageSaturationFilter) f).setSaturation(fvalue);
                                    t = true;
                                }
                            }
                            getGpuView(SquareActivity.this).setFilter(filters);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                    if (!t) {
                        GPUImageSaturationFilter filter = new GPUImageSaturationFilter(fvalue);
                        colorGroup.addFilter(filter);
                        getGpuView(SquareActivity.this).setFilter(colorGroup);
                    }
                    getGpuView(SquareActivity.this).requestRender();
                    break;

            }
        }

        /**
         * Switches the view to the shared vignette filter unless it is already showing, which
         * replaces any other filter. The color int is split into 0–1 floats: 0xFF8040 gives red
         * 255, green 128 and blue 64, that is about 1.0, 0.502 and 0.251.
         */
        @Override
        public void onColorChanged(int c) {
            if (!(getGpuView(SquareActivity.this).getFilter() instanceof GPUImageVignetteFilter)) {
                getGpuView(SquareActivity.this).setFilter(vignetteFilter);
            }

            int red = Color.red(c);
            int green = Color.green(c);
            int blue = Color.blue(c);
            float[] rgb = {(float) red / 255f, (float) green / 255f, (float) blue / 255f};
            vignetteFilter.setVignetteColor(rgb);


            getGpuView(SquareActivity.this).requestRender();
            refreshEditor(SquareActivity.this);


        }

        /**
         * Gives the retro load callback an explicit handle to the enclosing activity.
         */
        final SquareActivity outerActivity() {
            return SquareActivity.this;
        }
    }

    /**
     * Set by a successful save and required by shareResult; a later save that returns no uri
     * leaves the earlier value in place.
     */
    Uri resultUri = null;
    LinearLayout bannerContainer;

    /**
     * These static accessors let the inner listener and the anonymous callbacks read and write
     * this activity's private fields.
     */
    static GPUImageFilter getBaseFilter(SquareActivity a) {
        return a.baseFilter;
    }

    static ImageView getResultView(SquareActivity a) {
        return a.resultView;
    }

    static GPUImageView getGpuView(SquareActivity a) {
        return a.gpuView;
    }

    static Bitmap getSourceBitmap(SquareActivity a) {
        return a.sourceBitmap2;
    }

    static void setSourceBitmap(SquareActivity a,Bitmap sourceBitmap) {
        a.sourceBitmap2 = sourceBitmap;
    }

    /**
     * Despite its name, this only hides resultView so the live GPU preview underneath becomes
     * visible; every filter change calls it.
     */
    static void refreshEditor(SquareActivity a) {
        a.hideResultView();
    }

    static void openShare(SquareActivity a) {
        a.shareResult();
    }

    private void hideResultView() {
        resultView.setVisibility(View.GONE);
    }

    /**
     * Opens ShareActivity only after a save has produced a uri, passing the uri as a string
     * together with itemType.
     */
    private void shareResult() {
        if (resultUri != null) {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("uri", resultUri.toString());
            intent.putExtra("sItemType", itemType);
            startActivity(intent);
        }
    }

    /**
     * Adds to the base cleanup. When the editor is open it is detached, the result image is
     * hidden, the GPU view turns INVISIBLE and the main view shows again. An open sticker bar is
     * detached and released. Both fields are then null, so the next open builds a new panel.
     */
    @Override
    protected void hideAllPanels() {
        super.hideAllPanels();
        if (aMenuEditor != null) {
            rootLayout.removeView(aMenuEditor);
            aMenuEditor = null;
            resultView.setVisibility(View.GONE);
            gpuView.setVisibility(View.INVISIBLE);
            mainView.setVisibility(View.VISIBLE);
        }
        if (stickerBar != null) {
            rootLayout.removeView(stickerBar);
            stickerBar.release();
            stickerBar = null;
        }
    }

    /**
     * Logs a "back" page action after the base class has done its pre-finish work.
     */
    @Override
    protected void onBeforeFinish() {
        super.onBeforeFinish();
        PageTracker.logAction(this, "back");
    }

    /**
     * Native ads on this screen use the "square_enhance_native" placement.
     */
    @Override
    protected BoxNatvieAdManager getNativeAdManager() {
        return BoxNatvieAdManager.getInstance(getApplicationContext(), "square_enhance_native");
    }
    /**
     * Reward ads on this screen use the "square_enhance_reward" placement.
     */
    @Override
    protected RewardAdManager getRewardAdManager() {
        return RewardAdManager.getInstance( "square_enhance_reward");
    }

    /**
     * The name passed in is ignored; the base text tool always receives "photo collage".
     */
    @Override
    protected void initTextTool(String name) {
        super.initTextTool("photo collage");
    }

    /**
     * Hook read by the base class: this screen offers no remove option.
     */
    @Override
    protected boolean supportsRemove() {
        return false;
    }

    /**
     * Hook read by the base class: this screen offers the tools panel.
     */
    @Override
    protected boolean supportsTools()
    {
        return true;
    }

    /**
     * Opens the GPU effect editor. The canvas gets a 50dp bottom margin and canvasHeight becomes
     * screenHeight minus 150dp; at density 3 with a 2400px screen that is 2400 − 450 = 1950px. The
     * toolbar is then animated out of view.
     */
    @Override
    public void showLightLeakPanel() {
        hideAllPanels();
        //改变画布的长度
        RelativeLayout.LayoutParams imageContainerParams = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        imageContainerParams.bottomMargin = DensityUtil.dip2px(SquareActivity.this, 50f);
        imageContainerParams.topMargin = 0;
        canvasHeight = screenHeight - DensityUtil.dip2px(SquareActivity.this, 50f + 100f);
        updateImageLayout();
        animatePanels(0, -toolbarHeight);
        // hideAllPanels above has just cleared aMenuEditor, so each open builds a new editor and a
        // fresh EditorMenuListener with empty groups and no retro selection.
        if (aMenuEditor == null) {
            aMenuEditor = new Bar_AMenu_Editor(this);
            aMenuEditor.setOnAMenuClickListener(new EditorMenuListener());
        }
        rootLayout.addView(aMenuEditor);
        RelativeLayout.LayoutParams btllp = (RelativeLayout.LayoutParams) aMenuEditor.getLayoutParams();
        if (btllp == null) {
            btllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        btllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The editor slides in over 150dp from the bottom edge.
        slideInView(aMenuEditor, DensityUtil.dip2px(SquareActivity.this, 150f));
        // The working bitmap restarts from the base class's sourceBitmap, and resultView shows it
        // until the first filter change hides it.
        sourceBitmap2 = sourceBitmap;
        resultView.setImageBitmap(sourceBitmap2);
        resultView.setVisibility(View.VISIBLE);
        gpuView.setImage(sourceBitmap);
        // The main view is hidden while the editor is open; hideAllPanels shows it again.
        mainView.setVisibility(View.GONE);
        // A new baseFilter is made on each open, and onConfirm's identity check compares against
        // this instance.
        baseFilter = new GPUImageNoFilter();
        gpuView.setFilter(baseFilter);

    }

    ///////////////////////////////////////////////////////////////////////////
    // Activity function
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page-enter action is logged before super.onCreate runs.
        PageTracker.logAction(this, "enter");
        super.onCreate(savedInstanceState);
        itemType = getIntent().getStringExtra("sItemType");
        try {
            JSONObject params2 = new JSONObject();
            params2.put("action_Type", "mainEnter");
            ThinkingLogger.track2(this,itemType, params2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The GPU view gets a no-op base filter here, so baseFilter is already set before the
        // editor is first opened.
        gpuView = (GPUImageView) findViewById(Ids.gpu_image_view);
        baseFilter = new GPUImageNoFilter();
        gpuView.setFilter(baseFilter);
        resultView = (ImageView) findViewById(Ids.result_image_view);
        loadBanner();
    }

    /**
     * Holds the banner only after showSucc has delivered it; the lifecycle methods below manage it
     * through this field.
     */
    PicsJoinBannerAd bannerAd;

    /**
     * The banner is destroyed and the field cleared, so later pause and resume calls skip it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        bannerAd = null;
    }

    /**
     * Banner auto-refresh stops while the screen is paused.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(bannerAd != null){
            bannerAd.stopAutoRefresh();
        }
    }

    /**
     * After state restore, the online material config is initialized again from the application
     * context.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        MaterialConfig.initOnlineMaterials(getApplicationContext());
    }

    /**
     * Restarts banner refresh, records the page resume and initializes the sticker component
     * through androidx startup before the sticker panel can be used.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(bannerAd != null){
            bannerAd.startAutoRefresh();
        }
        PageTracker.onPageResume(this);
        AppInitializer.getInstance( this ).initializeComponent( StickerInitializer.class );
    }

    /**
     * Sends one analytics event named "editor_" plus the key, with a single key/value entry;
     * logEffect("effect", "Leak") sends "editor_effect" with {effect=Leak}.
     */
    protected void logEffect(String key, String value)
    {
        HashMap<String,String> map=new HashMap<String,String>();
        map.put(key, value);
        AnalyticsAgent.onEvent("editor_"+key,map);
    }

    /**
     * Separate "base_rewardad" placement, preloaded each time the sticker panel opens.
     */
    protected RewardAdManager getBaseRewardAd() {

        return RewardAdManager.getInstance("base_rewardad");
    }

    /**
     * Opens the sticker panel. The canvas is given a 305dp bottom margin and canvasHeight becomes
     * screenHeight minus 305dp, then the panels animate up by panelHeight. panelOpen marks the
     * panel as open for the base class.
     */
    @Override
    public void onStickerItemClicked() {
        hideAllPanels();
        panelOpen = true;

        RelativeLayout.LayoutParams imageContainerParams = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        imageContainerParams.bottomMargin = DensityUtil.dip2px(SquareActivity.this, 305f);
        imageContainerParams.topMargin = 0;
        canvasHeight = screenHeight - DensityUtil.dip2px(SquareActivity.this, 305f);
        updateImageLayout();
        animatePanels(0, -panelHeight);

        stickerBar = new StickerBarView(this);
        stickerBar.setOnStickerItemClickListener(new StickerBarView.OnStickerClickListener() {
            @Override
            public void onStickerItemClicked(WBRes watermarkRes, int pos, String sizeStr) {
                // The cast relies on the sticker bar delivering StickerItem2 resources.
                StickerItem2 stickerRes = (StickerItem2) watermarkRes;
                stickerRes.getImageBitmap(SquareActivity.this, new WBImageRes.OnImageLoadListener() {
                    @Override
                    public void onImageLoadFaile() {
                        Toast.makeText(SquareActivity.this, "Resource loading failed!", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onImageLoadFinish(Bitmap bitmap) {
                        // Caps stickers at 10: once the view holds 10 or more, a new sticker is
                        // refused with a tip toast and a logged event, so this path adds at most
                        // 10.
                        if (textStickerView.getStickerCount() >= 10) {
                            String maxStr = getResources().getString(Strings.sticker_max_tip);
                            Toast.makeText(SquareActivity.this, maxStr, Toast.LENGTH_LONG).show();
                            FirebaseLogger.logEvent("edit_main_sticker_max_show");
                            return;
                        }
                        textStickerView.addSticker(bitmap, sizeStr);
                    }
                });
            }

            // Closing removes the bar and reverses the panel animation.
            @Override
            public void onStickersClose() {
                hideAllPanels();
                animatePanels(-panelHeight, 0);
            }
        });

        stickerBar.setCleanLayoutState(new StickerBarView.OnCleanLayoutListener() {
            @Override
            public void onCleanLayout(View view) {

                // Layout state is cleared only when the root is a ConstRelativeLayout; otherwise
                // the callback does nothing.
                if (rootLayout instanceof ConstRelativeLayout) {
                    ((ConstRelativeLayout) rootLayout).clearLayoutState(view);
                }
            }
        });

        rootLayout.addView(stickerBar);
        RelativeLayout.LayoutParams blurBarLayoutParams = (RelativeLayout.LayoutParams) stickerBar.getLayoutParams();
        if (blurBarLayoutParams == null) {
            blurBarLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        blurBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        stickerBar.setLayoutParams(blurBarLayoutParams);
        rootLayout.invalidate();

        // Preloads the reward ad; any exception is ignored so the sticker panel still opens.
        try {
            getBaseRewardAd().load(SquareActivity.this, null);
        } catch (Exception e) {
        }
    }

    /**
     * Clears the banner container, then asks the "editor_banner" manager to fill it. Only showSucc
     * keeps the banner, for the lifecycle methods; the other callbacks do nothing.
     */
    void loadBanner(){
        bannerContainer = (LinearLayout) findViewById(Ids.ad_banner);
        bannerContainer.removeAllViews();
        BannerAdManager.getInstance("editor_banner").showAd(SquareActivity.this, 10000L, bannerContainer, new BannerAdManager.OnBannerAdManagerShowAdListener(){

            @Override
            public void showSucc(PicsJoinBannerAd banner) {
                bannerAd = banner;


            }

            @Override
            public void showFail(int code) {

            }

            @Override
            public void onAdClick() {


            }

            @Override
            public void onAdColse() {

            }

            @Override
            public void onAdDisplayed(PicsJoinBannerAd banner, MaxAd maxAd){

            }
            @Override
            public void onAdTimeOut() {

            }

            @Override
            public void reloadAd() {

            }
        });
    }

    /**
     * Despite its name, this saves the given bitmap as a JPEG under the app name in the Pictures
     * directory while a progress dialog is shown, then shares it. The bitmap is recycled on both
     * success and failure, so the caller must not use bmp afterwards.
     */
    @Override
    public void sendStickerCountEvent(Bitmap bmp) {
        showProcessDialog();
        shareBitmap = bmp;
        FirebaseLogger.logEventWithParam("ab_home_save","function_name","edit");
        BitmapSaver.saveBitmap(this, shareBitmap, SaveDIR.PICTURES, AppConfig.getAppName(), Bitmap.CompressFormat.JPEG, new OnBitmapSaveListener() {
            @Override
            public void onSaveDone(Uri uri) {
                // A null uri keeps any earlier resultUri, so sharing then opens with the
                // previously saved image; if nothing was ever saved, no share starts.
                if (uri != null) {
                    resultUri = uri;
                }
                dismissProcessDialog();
                if (resultUri != null) {
                    openShare(SquareActivity.this);
                }
                if (shareBitmap != null && !shareBitmap.isRecycled()) {
                    shareBitmap.recycle();
                }
                shareBitmap = null;
            }

            // On failure shareBusy is cleared, the bitmap is freed and the dialog closes, so a
            // later save can start again.
            @Override
            public void onSaveFail(Exception e) {
                shareBusy = false;
                if (shareBitmap != null && !shareBitmap.isRecycled()) {
                    shareBitmap.recycle();
                }
                shareBitmap = null;
                dismissProcessDialog();
            }
        });
    }

    /**
     * The first time the enhance panel opens while the tip is showing, the tip and its text are
     * hidden and "true" is stored under "square_tip"/"enhance_tip_btn", so showToolsPanel stops
     * showing the tip.
     */
    @Override
    public void showEnhancePanel(){
        super.showEnhancePanel();
        if( findViewById(Ids.enhance_tip).getVisibility() == View.VISIBLE ){
            findViewById(Ids.enhance_tip).setVisibility(View.GONE);
            findViewById(Ids.enhance_tip_text).setVisibility(View.GONE);
            PrefUtil.putValue(this, "square_tip", "enhance_tip_btn", "true");
        }
    }

    /**
     * The enhance tip is shown only while that preference is still empty, that is, until the
     * enhance panel has been opened with the tip visible; any exception here is ignored.
     */
    @Override
    public void showToolsPanel(){
        super.showToolsPanel();
        try {
            if (TextUtils.isEmpty( PrefUtil.getValue(this, "square_tip", "enhance_tip_btn")) ) {
                findViewById(Ids.enhance_tip).setVisibility(View.VISIBLE);
            } else {
                findViewById(Ids.enhance_tip).setVisibility(View.GONE);
            }
        }catch (Exception e){

        }
    }
}
