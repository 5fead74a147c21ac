/*
 * Runs a single-picture collage editor: it loads the image named by the launching intent's "uri"
 * extra, lays it out in a PIPView sized from the screen, and lets the user change template, frame,
 * background, filter, adjustments, shadow and text from a bottom bar. Each tool view is built on
 * demand inside barContainer, or inside canvasContainer for seek bars. closeAllBars tears every
 * tool down, which is why most openers call it first, and toolOpen records whether one is showing.
 * onCreate wires the views before starting the asynchronous crop, whose callback fills images and
 * calls onImagesReady to apply the first template. Sharing renders through pipView.outputImage and
 * passes the result to the subclass's onShareClick; subclasses also decide the ad placement and
 * what back does.
 */
package com.miribex.libpip.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miribex.libpip.filter.LibCollageFilterBarView;
import com.bramerel.pics.freecollagemodule.widget.frame.FrameBorderRes;
import com.miribex.libpip.view.PIPView;
import com.miribex.libpip.widget.background.PipBackgroundView;
import com.miribex.libpip.widget.collage.CommonBarView;
import com.miribex.libpip.widget.collage.TemplateTopBar;
import com.miribex.libpip.widget.collage.ViewShadowBar;
import com.miribex.libpip.widget.collage.ViewTemplateAdjust;
import com.miribex.libpip.widget.collage.ViewTemplateBottomBar;
import com.miribex.libcollage.widget.collage.ViewTemplateFilter;
import com.miribex.libcollage.widget.collage.ViewTemplateFrame;
import com.miribex.libpip.widget.collage.ViewTemplateHorizonList;
import com.miribex.libpip.widget.gradient.GradientBarView;

import app.pip.PipResourceProvider;
import templates.TemplateRes;
import app.pip.background.BackgroundList;
import pipres.LayoutIds;
import pipres.PipHelper;
import pipres.StringRes;
import pipres.ViewIds;
import bitmapload.OnBitmapCropListener;
import bitmaputil.BitmapUtil;
import bitmapload.AsyncBitmapCropper;
import com.bramerel.suit.collage.widget.groupbg.CollageBgRes;
import com.bramerel.suit.collage.widget.groupbg.CollageGradientRes;
import filters.FilterBitmapProcessor;
import stickers.StickerHelper;
import org.obvivex.systext.font.FontManager;
import util.DensityUtil;
import analytics.AnalyticsAgent;
import keyhandler.BgKeyHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.obvivex.instafilter.filter.cpu.normal.FastBlurFilter;
import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.instatextview.textview.InstaTextView;
import org.obvivex.sysresource.resource.ColorRes;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.sysutillib.activity.BaseActivity;

/**
 * Acts as the listener for common-bar clicks, template-list selections and PIPView filter clicks,
 * so those views call back into the methods below.
 */
public abstract class TemplatePIPActivity extends BaseActivity implements CommonBarView.OnCommonClickedListener, ViewTemplateHorizonList.OnTemplateChangedListener, PIPView.FilterClickListener {
    /**
     * Ad placement returned by getAdType: NoAD makes onCreate call adjustLayoutForNoAd, TopAD
     * makes it call addAdView, and BottomAD takes neither branch here.
     */
    public enum EnumAd {
        TopAD,
        BottomAD,
        NoAD
    }

    /**
     * frameName and templateName are sent as analytics events when sharing; templateName is set on
     * each template selection.
     */
    private String frameName = "";
    private String templateName = "";
    /**
     * Shadow state that onTemplateSelected passes to pipView again, so a new template keeps the
     * shadow; common item 4 toggles it and resetShadow clears it.
     */
    private boolean shadowEnabled = false;
    /**
     * Holds the tool bars; its bottomMargin is changed while some bars are showing.
     */
    private RelativeLayout barContainer;
    /**
     * Holds the blur and shadow seek bars; closeAllBars empties it together with barContainer.
     */
    private FrameLayout canvasContainer;
    private ViewTemplateBottomBar bottomBar;
    private CommonBarView commonBar;
    private ViewTemplateFilter filterView;
    private LibCollageFilterBarView filterBar;
    private PIPView pipView;
    private InstaTextView stickerTextView;
    private View bottomView;
    private TextView hintText;
    /**
     * Both are set in initView and read again by changeScale to fit a new aspect ratio.
     */
    int maxCollageHeight = 0;
    int screenWidth = 0;
    private View backButton;
    /**
     * Template provider. initView creates it only for more than one uri, and onCreate always
     * supplies exactly one, so applyTemplate normally creates it with count 3.
     */
    private PipResourceProvider templateManager;
    /**
     * True while the template list shows templates and false while it shows frames; closeAllBars
     * sets it back to true.
     */
    private boolean templateMode = true;

    /**
     * When set, onResume reopens the background bar and then clears the flag.
     */
    private boolean backgroundPending;
    private GradientBarView gradientBar;
    private Uri imageUri;
    /**
     * Passed as the first argument of getMaxImageSize in onCreate.
     */
    int maxImageSize = 960;
    List uriList;
    private int fallbackSize = 291;
    /**
     * Loaded bitmaps; entry 0 is the source for the blur background and for filters.
     */
    public List images;
    private TemplateTopBar topBar;
    /**
     * onKeyDown asks this first about the back key; closeAllBars clears it.
     */
    BgKeyHandler keyListener;
    private ViewTemplateAdjust adjustBar;
    private PipBackgroundView backgroundView;
    private ViewTemplateFrame frameView;
    private ViewTemplateHorizonList templateList;
    /**
     * True while a tool bar is open, so the back key closes the tools instead of leaving the
     * screen.
     */
    boolean toolOpen = false;
    int extraOffset = 0;
    /**
     * Last rendered share image; it is recycled before the next render and in onDestroy.
     */
    Bitmap outputBitmap = null;
    /**
     * Frame border that onResume and changeScale apply again after layout changes.
     */
    FrameBorderRes frameBorder = null;
    private int collageWidth;
    int collageHeight = 0;
    /**
     * Height-to-width ratio of the collage: changeScale computes height as width times scale.
     */
    float scale = 1.0f;
    int animDuration = 300;
    /**
     * Blocks a second share while one is rendering; it is cleared on render failure and in
     * onResume.
     */
    boolean shareInProgress = false;
    private EnumAd adPosition = EnumAd.TopAD;
    /**
     * Bar-container bottom margin in dp, applied when most bars open.
     */
    private int bottomMargin = 50;

    /**
     * Hides the bottom-bar items that the subclass lists; the default null list leaves every item
     * visible.
     */
    private void applyUnshowItems() {
        List<ViewTemplateBottomBar.TemplateBottomItem> unshowItems = getUnshowItems();
        if (unshowItems != null) {
            bottomBar.setUnShowItems(unshowItems);
        }
    }

    /**
     * Despite the toggle name, it always removes any existing blur seek bar, inflates a new one
     * starting at blurProgress, and applies the blur right away. For example, the default 20 gives
     * 0.2.
     */
    private void toggleBlurBar() {
        if (blurSeekBar != null) {
            blurSeekBar.destroyDrawingCache();
            canvasContainer.removeView(blurSeekBar);
            blurSeekBar = null;
        }
        if (blurSeekBar == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(this);
            View view = layoutInflater.inflate(LayoutIds.pip_seekbar, null);
            blurSeekBar = (SeekBar) view.findViewById(ViewIds.seekbar);
            blurSeekBar.setMax(100);
            blurSeekBar.setProgress(blurProgress);
            blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // Redraws during a drag only when the slider reaches 0, so the full blur runs
                // once, on release, and not on every step.
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    float percent = blurSeekBar.getProgress() / 100f;
                    if (percent == 0) {
                        applyBlurBackground(percent);
                    }
                }

                // Stores the released value so the next blur seek bar starts from it.
                public void onStopTrackingTouch(SeekBar seekBar) {
                    blurProgress = blurSeekBar.getProgress();
                    float percent = blurSeekBar.getProgress() / 100f;
                    applyBlurBackground(percent);
                }
            });
        }
        // A freshly inflated view has no layout params, so match-parent width and wrap-content
        // height are supplied.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) blurSeekBar.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Keeps the bar from being added twice to the container.
        if (canvasContainer.indexOfChild(blurSeekBar) < 0) {
            canvasContainer.addView(blurSeekBar, params);
        }

        float percent = blurProgress / 100f;
        applyBlurBackground(percent);
    }

    /**
     * Closes every tool if the common bar is present; otherwise it creates the bar 70dp below the
     * top of the container and slides it in. The Frame item calls it right after
     * showTemplateList(false), whose closeAllBars has already cleared commonBar.
     */
    private void toggleFrameBar() {
        if (commonBar != null) {
            closeAllBars();
            commonBar = null;
            return;
        }else {
            if (commonBar == null) {
                commonBar = new CommonBarView(this);
                commonBar.setOnCommonClickedListener(this);

            }
            toolOpen = true;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commonBar.getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            // The 70dp offset places the common bar under the 70dp frame list opened just before
            // it.
            params.topMargin = DensityUtil.dip2px(this, 70);
            if (barContainer.indexOfChild(commonBar) < 0) {
                int height = DensityUtil.dip2px(this, 70);
                float fromY;
                float toY;
                // Slides the bar up from 70dp below its final place to 0 over animDuration ms.
                fromY = height;
                toY = 0;
                Animation am = new TranslateAnimation(0, 0, fromY, toY);
                am.setDuration(this.animDuration);
                barContainer.addView(commonBar, params);
                RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) barContainer.getLayoutParams();
                int imgMargin = DensityUtil.dip2px(this, this.bottomMargin);
                params2.bottomMargin = imgMargin;
                commonBar.startAnimation(am);
            }
            // Keeps the Frame item highlighted while the bar is shown.
            bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Frame, true);
        }

    }

    /**
     * Blur slider value from 0 to 100, default 20. shadowProgress is the shadow slider value from
     * 0 to 25, default 10.
     */
    int blurProgress = 20;
    int spareValue = 0;
    int shadowProgress = 10;
    private SeekBar blurSeekBar;
    private SeekBar shadowSeekBar;
    private ViewShadowBar shadowBar;

    /**
     * Turns the shadow off and also resets the collage background to white.
     */
    private void resetShadow() {
        shadowEnabled = false;
        pipView.setShadow(false);
        pipView.setBackgroundColor(Color.WHITE);
    }

    /**
     * Scales the first image to 300 by 300 and blurs it with radius 55 times blur_value before
     * setting it as the collage background. For example, 0.2 gives radius 11 and 1.0 gives 55. A
     * value of 0 uses the scaled image unblurred, and with no images nothing changes.
     */
    private void applyBlurBackground(float blur_value) {
        Bitmap image;
        if (images != null && images.size() > 0) {
            Bitmap bitmap = BitmapUtil.scaleBitmap((Bitmap) images.get(0), 300, 300);
            Log.i("blur", "BlurStart");
            if (blur_value != 0.0f) {
                // The cast truncates, so values below about 0.019, such as 0.01 giving 0.55,
                // produce radius 0.
                image = FastBlurFilter.blur(bitmap, (int) (55.0f * blur_value), true);
            } else {
                image = bitmap;
            }
            Log.i("blur", "BlurEnd");

            // Only a live bitmap is wrapped and handed to the view.
            if (image != null && !image.isRecycled()) {
                BitmapDrawable drawable = new BitmapDrawable(this.getResources(), image);
                drawable.setDither(true);
                pipView.setBackgroundBitmapDrawable(drawable, image);
            }
        }
    }

    /**
     * Applies template 0 from the provider to the loaded images at the current collage size. The
     * template's background is applied only when it defines one (type not -1) and the list is in
     * template mode. Callers must ensure images is non-null, which onImagesReady checks.
     */
    private void applyTemplate() {
        if (templateManager == null) {
            templateManager = new PipResourceProvider(this, 3);
        }
        TemplateRes templateRes = templateManager.getRes(0);
        if (templateRes == null) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("TemplateResIsNull", "TemplateResIsNull_" + images.size());
        }
        if (templateRes != null && images.size() > 0) {
            // The view's mode is the image count, which is 1 for the single image onCreate loads.
            pipView.currentMode = images.size();
            pipView.setCollageStyle(templateRes, collageHeight, collageWidth);
            pipView.setBitmapList(images);
            boolean isCollageHeight = true;
            pipView.setCollageImages(images, isCollageHeight);
            if (templateRes.getBackgroundType() != -1 && templateMode != false) {
                BackgroundList bgMgr = new BackgroundList(this, 1);
                // Background resources are looked up at the template's type plus 5, so type 2
                // reads entry 7 of the list.
                pipView.setBackground(1, bgMgr.getRes(templateRes.getBackgroundType() + 5));
            }
        }
    }

    /**
     * Finds and wires the bars, buttons and hint, then sizes pipView as a square at the current
     * sizes. It must run before any image arrives, because the load callback uses pipView.
     */
    private void initView() {
        barContainer = (RelativeLayout) findViewById(ViewIds.bar_container);
        canvasContainer = (FrameLayout) findViewById(ViewIds.canvas_container);
        if (this.uriList.size() > 1) {
            templateManager = new PipResourceProvider(this, this.uriList.size());
        }
        bottomBar = (ViewTemplateBottomBar) findViewById(ViewIds.bottom_bar);
        bottomBar.setOnTemplateBottomBarItemClickListener(new ViewTemplateBottomBar.OnBottomBarItemClickListener() {
            @Override
            public void onItemClick(ViewTemplateBottomBar.TemplateBottomItem item) {
                // Routes each bottom-bar item to its tool opener; items with no branch do nothing.
                if (item == ViewTemplateBottomBar.TemplateBottomItem.Template) {
                    showTemplateList(true);
                } else if (item == ViewTemplateBottomBar.TemplateBottomItem.Adjust) {
                    onAdjustItemClicked();
                } else if (item == ViewTemplateBottomBar.TemplateBottomItem.Background) {
                    toggleBackgroundBar();
                } else if (item == ViewTemplateBottomBar.TemplateBottomItem.label) {
                    toggleTextBar();
                }
                else if (item == ViewTemplateBottomBar.TemplateBottomItem.Filter) {
                    toggleFilterBar();
                }

                else if (item == ViewTemplateBottomBar.TemplateBottomItem.Sticker) {
                    onStickerItemClicked();
                }

                else if (item == ViewTemplateBottomBar.TemplateBottomItem.Frame) {
                    // The frame-mode list first (it closes every bar), then the common bar below it.
                    showTemplateList(false);
                    if (templateList != null) toggleFrameBar();
                }
            }
        });
        topBar = (TemplateTopBar) findViewById(ViewIds.top_bar);
        topBar.setOnTemplateTopBarListener(new TemplateTopBar.OnTemplateTopBarListener() {
            @Override
            public void onTopBarItemClick(TemplateTopBar.TemplateTopBarType item) {
                if (item == TemplateTopBar.TemplateTopBarType.TOP_SHARE) {
                    onTopShareClick();
                }
            }
        });
        backButton = findViewById(ViewIds.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackImpl();
            }
        });
        pipView = (PIPView) findViewById(ViewIds.pip_view);
        pipView.setFilterOnClickListener(this);
        hintText = (TextView) findViewById(ViewIds.txt_hint);
        // With a single image the hint starts hidden, and the long-click callback shows it only
        // when there is more than one uri.
        if (uriList != null && uriList.size() == 1) {
            hintText.setVisibility(View.INVISIBLE);
        }
        pipView.clickListener = new PIPView.ItemSelectListener() {
            public void onItemSelected(View view, String str) {
                hintText.setVisibility(View.INVISIBLE);
            }
        };
        pipView.longClickListener = new PIPView.LongClickCallback() {
            public void onItemLongClick(View view, int positon, String str) {
                String hintStr = getString(StringRes.long_click_hint);
                hintText.setText(hintStr);
                if (uriList != null && uriList.size() != 1) {
                    hintText.setVisibility(View.VISIBLE);
                }
            }
        };
        bottomView = findViewById(ViewIds.bottom_panel);
        // The collage may use the screen height less 230dp. If that exceeds the screen width the
        // collage is a square of screen width, otherwise a square of that height. For example,
        // with maxCollageHeight 1590 and width 1080 it is 1080 by 1080; with 810 and 1080 it is
        // 810 by 810.
        maxCollageHeight = DensityUtil.dip2px(this, DensityUtil.getScreenHeightDp(this) - 230);
        screenWidth = DensityUtil.getScreenWidth(this);
        if (maxCollageHeight > (int) (screenWidth + 0.5f)) {
            ViewGroup.LayoutParams params = pipView.getLayoutParams();
            FrameLayout.LayoutParams paramsLayout = (FrameLayout.LayoutParams) params;

            paramsLayout.width = screenWidth;
            paramsLayout.height = (int) (screenWidth + 0.5f);
            scale = 1.0f;
            collageWidth = screenWidth;
            collageHeight = paramsLayout.height;
        } else {
            ViewGroup.LayoutParams params = pipView.getLayoutParams();
            FrameLayout.LayoutParams paramsLayout = (FrameLayout.LayoutParams) params;
            paramsLayout.width = (int) (maxCollageHeight + 0.5f);
            paramsLayout.height = maxCollageHeight;
            scale = 1.0f;
            collageWidth = paramsLayout.width;
            collageHeight = paramsLayout.height;
        }
    }

    /**
     * Shows the progress dialog, then returns early if a share is already running, leaving the
     * dialog up. Otherwise it logs analytics, recycles the previous output and renders at
     * PipHelper's output size.
     */
    private void onTopShareClick() {
        showProcessDialog();
        if (shareInProgress == true) {
            return;
        }
        shareInProgress = true;
        HashMap<String, String> map;
        if (frameName != null && frameName != "") {
            map = new HashMap<String, String>();
            map.put("FrameUse", frameName);
            AnalyticsAgent.logEvent("FFrameUse", map);
        }
        if (templateName != null && templateName != "") {
            map = new HashMap<String, String>();
            map.put("TemplateUse", templateName);
            AnalyticsAgent.logEvent("FTemplateUse", map);
        }
        int maxSize = PipHelper.getOutputSize(this);
        if (outputBitmap != null) {
            if (outputBitmap.isRecycled() == false) {
                outputBitmap.recycle();
            }
            outputBitmap = null;
        }
        this.pipView.outputImage(maxSize, new PIPView.OutputCallback() {
            public void onOutputImageFinish(final Bitmap bitmap) {
                // On failure, the toast, dialog dismissal and flag reset are posted to the view's
                // thread.
                if (bitmap == null || bitmap.isRecycled() == true) {
                    pipView.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(TemplatePIPActivity.this, "sorry,the memory is too low to save", Toast.LENGTH_SHORT).show();
                            dismissProcessDialog();
                            shareInProgress = false;
                        }
                    });
                } else {
                    // On success the bitmap is kept in outputBitmap and handed to onShareClick 100
                    // ms later. shareInProgress stays set until onResume clears it.
                    outputBitmap = bitmap;
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onShareClick(outputBitmap);
                        }
                    }, 100);
                }
            }
        });
    }

    /**
     * Lets the subclass fill the ad container; onCreate calls it only for TopAD.
     */
    public abstract boolean addAdView(LinearLayout linearLayout);

    /**
     * Bottom-bar items to hide; the default null hides none.
     */
    public List getUnshowItems() {
        return null;
    }

    /**
     * Read in onCreate to choose the ad layout.
     */
    public abstract EnumAd getAdType();

    /**
     * Caps the image side length from the app memory class and the number of images; the size
     * argument is not read. For counts 1 to 4 the thresholds are inclusive; for 5 to 9 they are
     * strict, so a class of exactly 256 with 6 images gives 1200, not 1440. For example, count 3
     * with class 192 gives 1280. Other counts use the formula in the default branch.
     */
    public int getMaxImageSize(int size, int modeCount) {
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = am.getMemoryClass();
        int maxSize = 1920;
        switch (modeCount) {
            case 1:
            case 2:
                if (memoryClass >= 256) {
                    maxSize = 1920;
                } else if (memoryClass >= 128) {
                    maxSize = 1600;
                } else if (memoryClass >= 64) {
                    maxSize = 1280;
                } else if (memoryClass >= 32) {
                    maxSize = 960;
                } else {
                    maxSize = 800;
                }
                break;
            case 3:
                if (memoryClass >= 384) {
                    maxSize = 1920;
                } else if (memoryClass >= 256) {
                    maxSize = 1600;
                } else if (memoryClass >= 128) {
                    maxSize = 1280;
                } else if (memoryClass >= 64) {
                    maxSize = 1080;
                } else if (memoryClass >= 32) {
                    maxSize = 800;
                } else {
                    maxSize = 600;
                }
                break;
            case 4:
                if (memoryClass >= 384) {
                    maxSize = 1920;
                } else if (memoryClass >= 256) {
                    maxSize = 1600;
                } else if (memoryClass >= 128) {
                    maxSize = 1280;
                } else if (memoryClass >= 64) {
                    maxSize = 1080;
                } else if (memoryClass >= 32) {
                    maxSize = 800;
                } else {
                    maxSize = 500;
                }
                break;
            case 5:
            case 6:
            case 7:
                if (memoryClass > 384) {
                    maxSize = 1920;
                } else if (memoryClass > 256) {
                    maxSize = 1440;
                } else if (memoryClass > 128) {
                    maxSize = 1200;
                } else if (memoryClass > 64) {
                    maxSize = 1080;
                } else if (memoryClass > 32) {
                    maxSize = 800;
                } else {
                    maxSize = 500;
                }
                break;
            case 8:
            case 9:
                if (memoryClass > 384) {
                    maxSize = 1600;
                } else if (memoryClass > 256) {
                    maxSize = 1280;
                } else if (memoryClass > 128) {
                    maxSize = 1080;
                } else if (memoryClass > 64) {
                    maxSize = 800;
                } else if (memoryClass > 32) {
                    maxSize = 480;
                } else {
                    maxSize = 360;
                }
                break;

            default:
                // side length that fits the image count into a share of the memory class
                maxSize = (int) Math.ceil(Math.sqrt(memoryClass * 1024 * 1024 / 4 / 4 / (modeCount + 2)));
        }
        return maxSize;
    }

    /**
     * Hook called before onImagesReady when the intent has no uri; empty by default.
     */
    public void onNoImageLoaded() {
    }

    /**
     * Applies the first template and opens the template list once images hold a bitmap. With none
     * it only shows a toast, which is what happens after onNoImageLoaded.
     */
    public void onImagesReady() {
        if (this.images == null || this.images.size() < 1) {
            Toast.makeText(this, "Image is not exist!", Toast.LENGTH_LONG).show();
            return;
        }
        applyTemplate();
        showTemplateList(true);
    }

    /**
     * Hook for the Sticker item; empty by default.
     */
    public void onStickerItemClicked() {
    }

    /**
     * Only opens the gradient bar: it does nothing if one already exists. While the bar is
     * showing, the bar container's bottom margin is 0; its close callback restores the margin and
     * drops the reference.
     */
    protected void toggleGradientBar() {
        if (gradientBar == null) {
            this.gradientBar = new GradientBarView(this, null);
            this.gradientBar.setOnGradientBgChangedListener(new GradientBarView.OnGradientBgChangedListener() {
                @Override
                public void onGradientChanged(WBRes gradientres) {
                    // Chosen and previewed gradients are both applied straight to the collage
                    // background.
                    CollageGradientRes gr = ((CollageGradientRes) gradientres);
                    pipView.setViewGradientBackground(gr.getGradientDrawable());
                }

                @Override
                public void onGradientClosed() {

                    if (gradientBar != null) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) barContainer.getLayoutParams();
                        int customMargin = DensityUtil.dip2px(TemplatePIPActivity.this, bottomMargin);
                        params.bottomMargin = customMargin;
                        barContainer.removeView(gradientBar);
                        barContainer.removeView(gradientBar);
                        gradientBar = null;
                    }
                }

                @Override
                public void onHueChanged(float hueValue) {
                    pipView.setHueValue(hueValue);
                    pipView.applyHueFilter();
                }

                @Override
                public void onGradientPreview(WBRes wbRes) {
                    CollageGradientRes gr = ((CollageGradientRes) wbRes);
                    pipView.setViewGradientBackground(gr.getGradientDrawable());
                }
            });
            barContainer.addView(gradientBar);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) barContainer.getLayoutParams();
            params.bottomMargin=0;
        }
    }

    /**
     * Closes the filter bar if it is open. Otherwise it closes the other tools and opens a 70dp
     * filter bar, whose thumbnail comes from the assets and is recycled by closeAllBars.
     */
    public void toggleFilterBar() {
        if (filterBar != null) {
            closeAllBars();
        } else {
            closeAllBars();
            bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Filter, true);
            toolOpen = true;
            filterThumbnail = BitmapUtil.getImageFromAssets(getResources(), "filter/mm.jpg");
            filterBar = new LibCollageFilterBarView(this, filterThumbnail);
            filterBar.setOnFilterBarViewListener(new LibCollageFilterBarView.FilterBarListener() {
                @Override
                public void onCloseClick() {

                }

                @Override
                public void onResourceChanged(WBRes wbRes, String filterResName, int filterResIndex, int action) {
                    filterProgress = 0;
                    if (images == null || images.size() < 1) {
                        return;
                    }
                    final FilterRes ar = (FilterRes) wbRes;
                    showProcessDialog();
                    if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
                        // The previous result is recycled only when it is not the source image
                        // itself, so a filter that returns its input never destroys images.get(0).
                        if (filteredBitmap != images.get(0)) {
                            filteredBitmap.recycle();
                            filteredBitmap = null;
                        }
                    }
                    filteredBitmap = FilterBitmapProcessor.applyFilter(TemplatePIPActivity.this, (Bitmap) images.get(0), ar.getFilterType());
                    // Sets the picture without resetting the view, so the current placement is
                    // kept.
                    pipView.setPictureImageBitmapNoReset(filteredBitmap);
                    dismissProcessDialog();

                }
            });


            // A new bar has no params, so it gets full width and 70dp height.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) filterBar.getLayoutParams();
            int height = DensityUtil.dip2px(this, 70);
            if (params == null) {
                params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        height);
            }
            filterBar.setLayoutParams(params);
            barContainer.addView(filterBar);
        }
    }

    /**
     * Adds an empty text item to the text view and highlights the label item only briefly. The
     * highlight is cleared 500 ms later, and any exception during that is printed, not thrown.
     */
    public void toggleTextBar() {
        closeAllBars();
        bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.label, true);
        if (stickerTextView != null) {
            stickerTextView.addText("");
        }
        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.label, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }

    /**
     * Closes the background bar if it is open; otherwise it opens it with a 120dp slide-in.
     */
    public void toggleBackgroundBar() {
        if (backgroundView != null) {
            closeAllBars();
            bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Background, false);
        } else {
            closeAllBars();
            bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Background, true);
            toolOpen = true;
            backgroundView = new PipBackgroundView(this, null);
            int height = DensityUtil.dip2px(this, 120.0f);
            float fromY;
            float toY;
            fromY = height;
            toY = 0;

            Animation am = new TranslateAnimation(0, 0, fromY, toY);
            am.setDuration(this.animDuration);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) barContainer.getLayoutParams();
            int customMargin = DensityUtil.dip2px(TemplatePIPActivity.this, bottomMargin);
            params.bottomMargin = customMargin;
            barContainer.addView(backgroundView);
            backgroundView.setOnNewBgItemClickListener(new PipBackgroundView.OnNewBgItemClickListener() {
                @Override
                public void onBgItemClick(WBRes res, int position) {
                    if (blurSeekBar != null) {
                        blurSeekBar.destroyDrawingCache();
                        canvasContainer.removeView(blurSeekBar);
                        blurSeekBar = null;
                    }
                    if (res instanceof ColorRes) {
                        ColorRes cr = (ColorRes) res;
                        pipView.setBackgroundColor(cr.getColor());
                    } else if (res instanceof CollageGradientRes) {
                        CollageGradientRes gradientres = (CollageGradientRes) res;
                        pipView.setViewGradientBackground(gradientres.getGradientDrawable());
                    } else if (res instanceof CollageBgRes) {
                        // The picked image is copied into a new CollageBgRes, keeping only the
                        // asset or cache location and the tile or scale fit.
                        WBImageRes imageres = (WBImageRes) res;
                        CollageBgRes fir = new CollageBgRes();
                        fir.setContext(TemplatePIPActivity.this);
                        fir.setImageFileName(imageres.getImageFileName());
                        if (imageres.getImageType() == WBRes.LocationType.ASSERT) {
                            fir.setImageType(WBRes.LocationType.ASSERT);
                        } else if (imageres.getImageType() == WBRes.LocationType.CACHE) {
                            fir.setImageType(WBRes.LocationType.CACHE);
                        }
                        if (imageres.getFitType() == WBImageRes.FitType.TITLE) {
                            fir.setScaleType(WBImageRes.FitType.TITLE);
                        } else if (imageres.getFitType() == WBImageRes.FitType.SCALE) {
                            fir.setScaleType(WBImageRes.FitType.SCALE);
                        }
                        // For image resources, positions 0 and 1 are entries that open the blur
                        // slider and the gradient bar; every later position sets the copied image
                        // as the background.
                        if (position == 0) {
                            toggleBlurBar();
                        } else if (position == 1) {
                            toggleGradientBar();
                        }
                        else {
                            pipView.setBackground(1, fir);
                        }

                    }


                }

            });

            backgroundView.startAnimation(am);
        }


    }

    /**
     * Toggles the template list: asking again for the mode already shown closes every tool.
     * Otherwise it opens a 70dp list in the requested mode, where true lists templateManager's
     * templates and false lists frames from a provider built with false.
     */
    public void showTemplateList(boolean templateMode) {
        int height;
        int imgMargin;
        Animation am;
        if (templateList != null && this.templateMode == templateMode) {
            if (this.templateMode) {
                bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Template, false);
            } else {
                bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Frame, false);
            }
            closeAllBars();
        } else {
            closeAllBars();
            // Assigned after closeAllBars, because closeAllBars sets the field back to true.
            this.templateMode = templateMode;
            toolOpen = true;
            if (templateMode) {
                bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Template, true);
            } else {
                bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Frame, true);
            }
            templateList = new ViewTemplateHorizonList(this, null);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) templateList.getLayoutParams();

            height = DensityUtil.dip2px(this, 70);
            if (params == null) {
                params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        height);
            }
            templateList.setLayoutParams(params);
            float fromY;
            float toY;
            fromY = height;
            toY = 0;
            am = new TranslateAnimation(0, 0, fromY, toY);
            am.setDuration(this.animDuration);

            // The list is added before its manager and listener are set; selections arrive in
            // onTemplateSelected.
            barContainer.addView(templateList);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) barContainer.getLayoutParams();
            imgMargin = DensityUtil.dip2px(this, bottomMargin);
            params2.bottomMargin = imgMargin;

            if (templateMode) {
                templateList.setManager(templateManager);
            } else {
                PipResourceProvider fm = new PipResourceProvider(this, false);
                templateList.setManager(fm);
            }
            templateList.setOnTemplateChangedListener(this);
            templateList.startAnimation(am);
        }

    }

    /**
     * Removes every view from both containers, releases each tool that has a release method,
     * recycles the filter thumbnail and resets the selection, toolOpen, keyListener and
     * templateMode. Every opener relies on it to start from an empty bar container, and onDestroy
     * calls it as well.
     */
    public void closeAllBars() {
        barContainer.removeAllViews();
        canvasContainer.removeAllViews();
        blurSeekBar = null;
        gradientBar = null;
        shadowBar = null;
        if (adjustBar != null) {
            adjustBar = null;
        }
        if (templateList != null) {
            // Any error from releasing the list is swallowed, so closing still finishes.
            try {
                templateList.release();
                templateList = null;
            } catch (Throwable throwable) {

            }
        }
        if (frameView != null) {
            frameView.release();
            frameView = null;
        }
        if (backgroundView != null) {
            backgroundView.releaseAdapters();
            backgroundView = null;
        }
        if (commonBar != null) {
            commonBar = null;
        }
        if (filterView != null) {
            filterView.release();
            filterView = null;
        }
        if (filterBar != null) {
            filterBar.releaseSelector();
            filterBar = null;
        }
        if (filterThumbnail != null && !filterThumbnail.isRecycled()) {
            filterThumbnail.recycle();
        }
        filterThumbnail = null;
        bottomBar.clearSelection();
        toolOpen = false;
        keyListener = null;
        templateMode = true;
    }

    /**
     * Without an ad, it sets the bottom panel and canvas margins to 120dp, the bar container's to
     * 50dp and the bottom bar's to 0, and hides the ad layout.
     */
    protected void adjustLayoutForNoAd() {
        RelativeLayout.LayoutParams paramBottompanel = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
        if (paramBottompanel != null) {
            paramBottompanel.bottomMargin = DensityUtil.dip2px(TemplatePIPActivity.this, 120.0f);
        }

        RelativeLayout layoutConatainer = (RelativeLayout) findViewById(ViewIds.bar_container);
        paramBottompanel = (RelativeLayout.LayoutParams) layoutConatainer.getLayoutParams();
        if (paramBottompanel != null) {
            paramBottompanel.bottomMargin = DensityUtil.dip2px(TemplatePIPActivity.this, 50.0f);
        }

        View layoutPipContainer = findViewById(ViewIds.canvas_container);
        paramBottompanel = (RelativeLayout.LayoutParams) layoutPipContainer.getLayoutParams();
        if (paramBottompanel != null) {
            paramBottompanel.bottomMargin = DensityUtil.dip2px(TemplatePIPActivity.this, 120.0f);
        }
        layoutPipContainer.setLayoutParams(paramBottompanel);

        View bottomBarLayout = findViewById(ViewIds.bottom_bar);
        paramBottompanel = (RelativeLayout.LayoutParams) bottomBarLayout.getLayoutParams();
        if (paramBottompanel != null) {
            paramBottompanel.bottomMargin = DensityUtil.dip2px(TemplatePIPActivity.this, 0.0f);
        }
        findViewById(ViewIds.ad_layout).setVisibility(View.INVISIBLE);
    }


    /**
     * Removes any shadow slider or shadow bar first, then handles the common bar's item: 0 resets
     * the shadow, 1 changes the aspect ratio, 2 shows the blur slider, 3 opens the gradient bar,
     * and 4 toggles the shadow.
     */
    @Override
    public void onCommonClicked(int commonType) {
        if (shadowSeekBar != null) {
            shadowSeekBar.destroyDrawingCache();
            canvasContainer.removeView(shadowSeekBar);
            shadowSeekBar = null;
        }
        if (shadowBar != null) {
            shadowBar.destroyDrawingCache();
            canvasContainer.removeView(shadowBar);
            shadowBar = null;
        }
        if (commonType == 0) {
            resetShadow();
        } else if (commonType == 1) {
            // cycle the aspect ratio between square, 3:4 and 4:3
            if (this.scale == 1.0f) {
                changeScale(4.0f / 3.0f);
            } else if (this.scale == (4.0f / 3.0f)) {
                changeScale(3.0f / 4.0f);
            } else {
                changeScale(1.0f);
            }
        } else if (commonType == 2) {
            // Unlike toggleBlurBar, an existing blur slider is reused and only applied again.
            if (blurSeekBar == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(this);
                View view = layoutInflater.inflate(LayoutIds.pip_seekbar, null);
                blurSeekBar = (SeekBar) view.findViewById(ViewIds.seekbar);
                blurSeekBar.setMax(100);
                blurSeekBar.setProgress(blurProgress);
                blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        float percent = blurSeekBar.getProgress() / 100f;
                        if (percent == 0) {
                            applyBlurBackground(percent);
                        }
                    }

                    public void onStopTrackingTouch(SeekBar seekBar) {
                        blurProgress = blurSeekBar.getProgress();
                        float percent = blurSeekBar.getProgress() / 100f;
                        applyBlurBackground(percent);
                    }
                });
            }
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) blurSeekBar.getLayoutParams();
            if (params == null) {
                params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (canvasContainer.indexOfChild(blurSeekBar) < 0) {
                canvasContainer.addView(blurSeekBar, params);
            }

            float percent = blurProgress / 100f;
            applyBlurBackground(percent);
        } else if (commonType == 3) {
            toggleGradientBar();
        }
        else if (commonType == 4) {
            // The first press turns the shadow on and adds a slider from 0 to 25 that updates it
            // live; the next press turns it off. The slider itself was already removed at the top
            // of this method.
            if (shadowEnabled == false) {
                shadowEnabled = true;
                if (shadowSeekBar == null) {
                    LayoutInflater layoutInflater = LayoutInflater.from(this);
                    View view = layoutInflater.inflate(LayoutIds.pip_seekbar, null);
                    shadowSeekBar = (SeekBar) view.findViewById(ViewIds.seekbar);
                    shadowSeekBar.setMax(25);
                    shadowSeekBar.setProgress(shadowProgress);
                    shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            shadowProgress = progress;
                            pipView.setShadowValue(progress);
                        }

                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shadowSeekBar.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                }
                if (canvasContainer.indexOfChild(shadowSeekBar) < 0) {
                    canvasContainer.addView(shadowSeekBar, layoutParams);
                }
                pipView.setShadow(shadowEnabled);

            } else {
                shadowEnabled = false;
                pipView.setShadow(false);
            }
        }
    }

    @Override
    public void onFilterClicked(RelativeLayout layoutContainer) {
        // Removes the container PIPView passes in from the bar container.
        barContainer.removeView(layoutContainer);
    }


    /**
     * Records the template name for analytics, applies the template at the current size, resets
     * rotation to 0 and reapplies the shadow state. A template background applies only in template
     * mode.
     */
    @Override
    public void onTemplateSelected(Bitmap previewImage, WBRes tmpRes) {
        TemplateRes collageTempRes = (TemplateRes) tmpRes;
        templateName = "template_" + tmpRes.getName();
        pipView.setCollageStyle(collageTempRes, collageHeight, collageWidth);
        pipView.setRotationDegree(0);
        pipView.setShadow(shadowEnabled);
        if (collageTempRes.getBackgroundType() != -1 && templateMode != false) {
            // Type -9 applies the blur background at the stored progress; the slider that
            // toggleBlurBar adds is removed straight away, so no slider stays on screen.
            if (collageTempRes.getBackgroundType() == -9) {
                toggleBlurBar();
                if (blurSeekBar != null) {
                    blurSeekBar.destroyDrawingCache();
                    canvasContainer.removeView(blurSeekBar);
                    blurSeekBar = null;
                }
            } else {
                BackgroundList bgMgr = new BackgroundList(this, 1);
                pipView.setBackground(1, bgMgr.getRes(collageTempRes.getBackgroundType() + 5));
            }

        }
    }

    /**
     * Resizes the collage to height = width × s within maxCollageHeight. With width 1080 and max
     * 1590, s = 4/3 gives 1080 by 1440. With max 1300 the height wins: width is 1300 / (4/3) +
     * 0.5, truncated to 975, and height is 1300.
     */
    public void changeScale(float s) {
        scale = s;
        if (maxCollageHeight > (int) (screenWidth * s + 0.5f)) {
            ViewGroup.LayoutParams params = this.pipView.getLayoutParams();
            FrameLayout.LayoutParams paramsLayout = (FrameLayout.LayoutParams) params;
            paramsLayout.width = this.screenWidth;
            paramsLayout.height = (int) (this.screenWidth * s + 0.5f);
            collageWidth = screenWidth;
            collageHeight = paramsLayout.height;
        } else {
            ViewGroup.LayoutParams params = this.pipView.getLayoutParams();
            FrameLayout.LayoutParams paramsLayout = (FrameLayout.LayoutParams) params;
            paramsLayout.width = (int) (this.maxCollageHeight / s + 0.5f);
            paramsLayout.height = this.maxCollageHeight;

            collageWidth = paramsLayout.width;
            collageHeight = paramsLayout.height;
        }
        this.pipView.setCollageStyle(null, collageHeight, collageWidth);
        pipView.setRotationDegree(pipView.getRotaitonDegree());

        // After 10 ms the frame, sized to the new dimensions, and the rotation are applied again,
        // once the new layout params have been posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (frameBorder != null) {
                    pipView.setFrameWithSize(frameBorder, collageWidth, collageHeight);
                }
                pipView.setRotationDegree(pipView.getRotaitonDegree());
            }
        }, 10);
    }

    /**
     * Created when the activity is constructed, so changeScale can use it, even though it is
     * declared below that method.
     */
    Handler handler = new Handler();

    /**
     * Toggles the adjust bar. When opening, it seeds the bar with the view's current outer and
     * inner widths and routes slider changes to border, shadow opacity, corner radius or rotation.
     */
    public void onAdjustItemClicked() {
        if (adjustBar != null) {
            closeAllBars();
            bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Adjust, false);
        } else {
            closeAllBars();
            toolOpen = true;
            bottomBar.setInSelectorStat(ViewTemplateBottomBar.TemplateBottomItem.Adjust, true);

            adjustBar = new ViewTemplateAdjust(this);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adjustBar.getLayoutParams();
            int height = DensityUtil.dip2px(this, 80.0f);
            if (params == null) {
                params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        height);
            }
            adjustBar.setLayoutParams(params);
            float fromY;
            float toY;
            fromY = height;
            toY = 0;
            Animation am = new TranslateAnimation(0, 0, fromY, toY);
            am.setDuration(this.animDuration);
            barContainer.addView(adjustBar);

            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) barContainer.getLayoutParams();
            int imgMargin = DensityUtil.dip2px(TemplatePIPActivity.this, bottomMargin);
            params2.bottomMargin = imgMargin;
            adjustBar.setOuterValue((int) pipView.getOuterWidth());
            adjustBar.setInnerValue((int) pipView.getInnerWidth());
            adjustBar.adjustListener = new ViewTemplateAdjust.OnAdjustChangedListener() {

                public void onAdjustValueChanged(int type, int value) {
                    if (type == 1) {
                        // Border change: the value is passed as the first argument, -1 as the
                        // second and double the value as the third, then rotation is reapplied.
                        pipView.relayoutCollageBorders(value, -1, value * 2);
                        pipView.setRotationDegree(pipView.getRotaitonDegree());
                    } else if (type == 2) {
                        pipView.setShadowOpacity(value);
                    } else if (type == 3) {
                        pipView.setCornerRadius(DensityUtil.dip2px(TemplatePIPActivity.this, value));
                    } else {
                        // snap to no rotation near the middle of the slider
                        if (value >= (15 - 2) && value <= (15 + 2)) {
                            value = 15;
                        }
                        // The slider centre 15 is no rotation: a value of 20 gives 5 degrees, 5
                        // gives -10, and 16 is snapped to 0.
                        pipView.setRotationDegree(value - 15);
                    }
                }
            };
            adjustBar.startAnimation(am);
        }

    }

    /**
     * Sets up a full-screen window, collects every font for InstaTextView and wires the views
     * before starting the image load. The load callback fills images and calls onImagesReady; with
     * no uri the two hooks run at once instead. The text view is then joined to the collage's
     * sticker canvas, and the ad layout is chosen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature is requested before setContentView, as Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.activity_template_pip);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//no bar

        PipHelper.init(this);
        imageUri = (Uri) getIntent().getParcelableExtra("uri");
        List uriList = new ArrayList();
        this.uriList = uriList;
        uriList.add(imageUri);
        List<Typeface> tfList = new LinkedList<Typeface>();
        FontManager fontmanage = new FontManager(this);
        int fontcount = fontmanage.getCount();
        // Each font from FontManager is added to the static list that InstaTextView draws text
        // from.
        for (int i = 0; i < fontcount; i++) {
            Typeface font = fontmanage.getRes(i).getFontTypeface(this);
            tfList.add(font);

        }
        InstaTextView.setTfList(tfList);
        initView();

        LinearLayout layoutAds = (LinearLayout) findViewById(ViewIds.ad_layout);
        layoutAds.removeAllViews();
        // Side cap computed for a count of 3 from the memory class; for example, class 192 gives
        // 1280.
        int size = getMaxImageSize(maxImageSize, 3);
        if (imageUri != null) {
            AsyncBitmapCropper.load(this, imageUri, size, new OnBitmapCropListener() {
                public void onBitmapCropFinish(Bitmap bitmap) {
                    images = new ArrayList();
                    images.add(bitmap);
                    onImagesReady();
                }
            });
        } else {
            onNoImageLoaded();
            onImagesReady();
        }
        stickerTextView = (InstaTextView) findViewById(ViewIds.insta_text_view);
        StickerHelper.init(this);
        stickerTextView.getShowTextView().setStickerCanvasView(pipView.getSfcView_faces());
        pipView.addStickerView(stickerTextView.getShowTextView());
        if (getAdType() == EnumAd.NoAD) {
            adjustLayoutForNoAd();
        } else if (getAdType() == EnumAd.TopAD) {
            addAdView(layoutAds);
        }
        applyUnshowItems();
    }


    /**
     * Recycles the view's bitmaps, the output, the loaded images, the filter result and the filter
     * thumbnail, then closes the tools before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (pipView != null) {
            pipView.clearListeners();
            pipView.recycleAll();
            if (pipView.bitmapList != null) {
                for (int i = 0; i < pipView.bitmapList.size(); i++) {
                    Bitmap tmpBmp = (Bitmap) pipView.bitmapList.get(i);
                    if (tmpBmp != null) {
                        // pipView received images as its bitmap list, so the same bitmap can
                        // appear in both; the isRecycled checks keep it from being recycled twice.
                        if (tmpBmp.isRecycled() == false) {
                            tmpBmp.recycle();
                        }
                    }

                }
            }
        }

        if (outputBitmap != null) {
            if (outputBitmap.isRecycled() == false) {
                outputBitmap.recycle();
            }
            outputBitmap = null;
        }


        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i) != null && ((Bitmap) images.get(i)).isRecycled() == false) {
                    ((Bitmap) images.get(i)).recycle();
                }
            }
            images.clear();
            images = null;
        }
        if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
            filteredBitmap.recycle();
            filteredBitmap = null;
        }
        if (filterThumbnail != null && !filterThumbnail.isRecycled()) {
            filterThumbnail.recycle();
        }
        filterThumbnail = null;
        closeAllBars();
        super.onDestroy();
    }

    /**
     * Receives the rendered image; the activity keeps the reference and recycles it at the next
     * share or in onDestroy.
     */
    public abstract void onShareClick(Bitmap bitmap);


    private Bitmap filterThumbnail;


    /**
     * filterProgress is reset on each filter choice. filteredBitmap holds the current filter
     * result, which is recycled before the next one and in onDestroy.
     */
    int filterProgress = 0;
    Bitmap filteredBitmap = null;

    /**
     * Back is handled in order: the text view first, then keyListener, then an open tool is
     * closed, and only with no tool open does onBackImpl run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (stickerTextView != null && stickerTextView.handleBack() == true) {
                return false;
            }
            if (keyListener != null && keyListener.onMyKeyDown(keyCode, event) == true) {

            } else {
                if (toolOpen) {
                    closeAllBars();
                } else {
                    onBackImpl();
                }
            }
        }
        return false;
    }

    /**
     * Subclass exit behaviour, called by the back button and by the back key when no tool is open.
     */
    protected abstract void onBackImpl();


    /**
     * Clears the share guard, reapplies the frame and background drawable, and reapplies rotation
     * once images and the template provider exist. If a background reopen is pending, it reopens
     * the background bar from a clean state.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.shareInProgress = false;
        if (this.frameBorder != null) {
            this.pipView.setFrame(this.frameBorder);
        }
        this.pipView.applyBackgroundDrawable();
        if (this.images != null && this.templateManager != null && this.pipView != null) {
            this.pipView.setRotationDegree(this.pipView.getRotaitonDegree());
        }
        if (backgroundPending) {
            closeAllBars();
            toggleBackgroundBar();
            backgroundPending = false;
        }
    }

}
