/*
 * Runs the photo editing screen. It loads one image from the intent's "uri" extra and places it on
 * the resizable sizeView canvas. The user can change the background (colour, picture, gradient,
 * blur, mosaic) and add filters, frames, light leaks, GPU effects, stickers and text, then the
 * screen renders and saves a JPEG and opens the share screen. Panels are swapped in one pattern:
 * an opener calls hideAllPanels, sets canvasSize for its own panel height, calls updateLayoutSize,
 * lifts the top bar, banner and image container by menuHeight, and slides its panel in; closing
 * drops the chrome back. The photo is loaded once in onResume, and sourceBitmap, originalBitmap
 * and blurSourceBitmap often point at the same bitmap, so releases check isRecycled and compare
 * references. Interstitial ads are prepared in onCreate and shown after a save or a confirmed
 * exit.
 */
package com.miribex.StylePhotoCartoonFrame.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import lib.base.app.AppSizeConfig;
import lib.base.app.LoadingController;
import lib.base.app.SaveRecorder;
import lib.base.app.activity.BaseFragmentActivity;

import com.alibaba.fastjson.JSON;
import com.miribex.StylePhotoCartoonFrame.Application.AdConfig;
import com.miribex.StylePhotoCartoonFrame.Application.StylePhotoCartoonFrameApplication;
import com.miribex.StylePhotoCartoonFrame.MainActivity;
import com.miribex.StylePhotoCartoonFrame.ShareActivity;
import com.miribex.StylePhotoCartoonFrame.ad.banner.BannerAdManager;
import com.miribex.StylePhotoCartoonFrame.ads.AdRateConfig;
import com.miribex.StylePhotoCartoonFrame.ads.interstitial.InterstitialAdManager;
import bitmapload.AsyncBitmapCropper;
import bitmapload.OnBitmapCropListener;
import com.miribex.StylePhotoCartoonFrame.prefs.UsageTracker;
import com.miribex.StylePhotoCartoonFrame.res.BlendRes;
import com.miribex.StylePhotoCartoonFrame.res.TextureRes;
import com.miribex.StylePhotoCartoonFrame.stat.EventLogger;
import com.miribex.StylePhotoCartoonFrame.activity.part.Bar_AMenu_Editor;
import com.miribex.StylePhotoCartoonFrame.activity.part.Bar_BMenu_Editor_Bright;
import com.miribex.StylePhotoCartoonFrame.activity.part.Bar_BMenu_Editor_Color;
import com.miribex.StylePhotoCartoonFrame.view.ConstRelativeLayout;
import com.miribex.StylePhotoCartoonFrame.widget.filterbar.FilterUsage;
import com.miribex.StylePhotoCartoonFrame.widget.filterbar.SquareUILidowFilterView;
import com.miribex.StylePhotoCartoonFrame.widget.groupbg.ViewGroupBgNew;
import com.miribex.StylePhotoCartoonFrame.widget.leak.LeakView;
import com.miribex.sticker.material.LibMaterialsActivity;
import app.sticker.StickerItem2;
import com.miribex.sticker.StickerBarView;
import com.miribex.sticker.online.DownloadActivity;
import com.miribex.sticker.online.DownloadRewardActivity;
import com.miribex.sticker.list.GroupRes;
import com.miribex.libcollage.widget.collage.TemplateTopBar;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import com.bramerel.suit.collage.widget.groupbg.CollageGradientRes;
import com.miribex.libsquare.manager.image.ImageBgRes;
import com.miribex.libsquare.view.LeakRes;
import com.miribex.libsquare.view.SizeViewRename;
import com.miribex.libsquare.widget.CommonBarView;
import com.miribex.libsquare.widget.FilterBarView;
import com.miribex.libsquare.widget.GradientBarView;
import com.miribex.libsquare.widget.LibSquareBottomBar;
import com.miribex.libsquare.widget.MosaicUtil;
import com.miribex.libsquare.widget.SizeEditBarView;
import com.miribex.libsquare.widget.SquareFrameBarView;
import com.miribex.libsquare.widget.label.ISShowTextStickerView;
import com.miribex.libsquare.widget.scale.ScaleView;
import com.bumptech.glide.Glide;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.galmerix.photocartoonframe.R;

import progress.ProgressValues;
import sdk.lib.filter.GPUFilterFactory;
import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.instafilter.filter.gpu.AsyncGPUFilter23;
import sdk.lib.text.font.FontRes;
import sdk.lib.text.font.manager.FontManager;
import bitmaputil.BitmapUtil;
import sdk.lib.util.dialog.TextDialogFragment;
import org.obvivex.sysutillib.util.ScreenInfoUtil;
import sdk.lib.widget.square.listener.OnSquareBgListener;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.obvivex.instafilter.filter.OnFilterFinishedListener;
import org.obvivex.instafilter.filter.OnPostFilteredListener;
import org.obvivex.instafilter.filter.cpu.normal.FastBlurFilter;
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
import org.obvivex.instatextview.textview.InstaTextInit;
import org.obvivex.sysresource.resource.WBColorRes;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.systext.TextStickerEditor;
import org.obvivex.systext.font.SysFontList;
import save.OnBitmapSaveListener;
import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;
import save.BitmapSaver;
import org.obvivex.sysutillib.io.UriUtil;

/**
 * The GPU effect editor, made of gpuImageView under displayImage, works apart from the sizeView
 * canvas: while it is open the canvas is hidden, and only a bitmap baked by onApplyFilter and then
 * confirmed by onEditorConfirm reaches sourceBitmap. The other panels act on sizeView directly
 * through the listener interfaces this class implements.
 */
public class SquarePicActivity extends BaseFragmentActivity implements SizeEditBarView.OnSizeEditBarViewListener, OnSquareBgListener, CommonBarView.OnCommonClickedListener, SquareFrameBarView.OnSquareFrameChangedListener, TemplateTopBar.OnTemplateTopBarListener, FilterBarView.OnFilterBarViewListener, GradientBarView.OnGradientBgChangedListener {
    /**
     * Frame picker. toggleFrameBar adds it to toolbarLayout, and hideAllPanels disposes of it,
     * removes it and drops the reference.
     */
    private SquareFrameBarView frameBarView;
    LoadingController loadingView;
    /**
     * Bitmap the blurred background is made from. It is either sourceBitmap itself or a separate
     * gallery pick set in onActivityResult, so code there compares it with sourceBitmap before
     * recycling it, to keep the photo alive.
     */
    private Bitmap blurSourceBitmap;
    /**
     * Sticker and text layer taken from sizeView in initTextEditor; the sticker bar adds image
     * stickers to it, and saveImage logs how many it holds.
     */
    public ISShowTextStickerView textStickerView;
    private TextStickerEditor textEditor;
    public RelativeLayout rootLayout;
    /**
     * Frame container that hosts the background and leak panels; the other bars go into rootLayout
     * or toolbarLayout.
     */
    public FrameLayout containerLayout;
    private GradientBarView gradientBarView;

    private SquareUILidowFilterView filterView;
    View switchButton;
    /**
     * Pass-through filter that the effect editor falls back to on reset, cancel and failed
     * resource loads. showEditorMenu swaps in a fresh instance each time the editor opens, and
     * onApplyFilter does nothing while this is the current filter.
     */
    private GPUImageFilter emptyFilter;
    /**
     * Common-bar reset (order 0): turns off colour picking, shadow and mosaic and paints a plain
     * white background. bgColor is set to white too, so code that reads sizeView.bgColor agrees
     * with what is drawn.
     */
    private void resetBackground() {
        sizeView.setStrawable(false);
        sizeView.setShadow(0);
        sizeView.setMosaicIntensity(0);
        shadowOn = false;
        ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
        sizeView.bgColor = Color.WHITE;
        sizeView.setSquareBackground(colorDrawable);
        if (commonBar != null) commonBar.setShadowSelected(shadowOn);
    }

    /**
     * Builds the blurred background from blurSourceBitmap. strength is a 0..1 fraction, normally
     * blurProgress / 100. The image is scaled to 400x400 (200x200 if that fails), so the blur runs
     * on a small bitmap, then blurred with radius strength * 55. The default progress 20 gives 0.2
     * * 55 = radius 11, and 100 gives 55. If no usable bitmap results, the previous background
     * stays.
     */
    private void applyBlurBackground(float strength) {
        sizeView.setStrawable(false);
        // With no separate pick, or a recycled one, the photo itself is blurred.
        if (blurSourceBitmap == null || blurSourceBitmap.isRecycled()) {
            blurSourceBitmap = sourceBitmap;
        }
        // The small copy is what the blur and the background use, whatever the photo's size.
        Bitmap small = BitmapUtil.scaleBitmap(blurSourceBitmap, 400, 400);
        if (small == null || small.isRecycled()) {
            try {
                small = BitmapUtil.scaleBitmap(blurSourceBitmap, 200, 200);
            } catch (Exception e) {
            }
        }
        // A strength of 0 skips the blur, so the background is just the downscaled photo.
        if(strength != 0f) {
            if(small != null && !small.isRecycled()) {
                // The cast truncates: strength 0.33 gives 18.15, so the radius is 18.
                int radius = (int) (strength * 55f);
                try {
                    // If blurring throws, small keeps its unblurred value and is still used below.
                    small = FastBlurFilter.blur(small, radius, true);
                } catch (Exception e) {
                }
            }
        }
        if(small != null && !small.isRecycled()) {

            BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), small);
            // Dithering reduces colour banding when the small bitmap is stretched over the canvas.
            bitmapDrawable.setDither(true);
            sizeView.setSquareBackground(bitmapDrawable);
        }
    }


    /**
     * Sticker picker; hideAllPanels and onDestroy release it and drop the reference.
     */
    private StickerBarView stickerBarView;
    /**
     * Central canvas holding the photo and its background, frame, filter, leak, shadow, mosaic and
     * stickers. Most panels write to it, and shareImage renders it to the output bitmap.
     */
    private SizeViewRename sizeView;
    /**
     * Live GPU preview used only by the effect editor. hideAllPanels makes it invisible and
     * onMenuItemClicked shows it again.
     */
    private GPUImageView gpuImageView;

    /**
     * Static view of originalBitmap shown over the GPU preview until an effect changes the
     * preview.
     */
    private ImageView displayImage;


    /**
     * Working image of the effect editor. showEditorMenu points it at sourceBitmap, onApplyFilter
     * swaps in each baked result, and onEditorConfirm commits it when it is no longer
     * sourceBitmap.
     */
    private Bitmap originalBitmap;
    /**
     * The loaded photo. It is assigned only in setSourceImage and recycled in onDestroy.
     */
    private Bitmap sourceBitmap;

    private Bitmap tempBitmap;

    LeakView leakView;
    FrameLayout seekBarLayout;
    private Bar_AMenu_Editor editorMenu;
    private CommonBarView commonBar;
    ViewGroupBgNew bgView;


    private TextView messageText;
    private ScaleView scaleView;

    private FrameLayout toolbarLayout;
    private LibSquareBottomBar bottomBar;
    LinearLayout adBannerLayout;
    protected TemplateTopBar topBar;
    /**
     * 102dp in pixels, set in onCreate; the distance animateBottomViews moves the top bar, banner
     * and image container when a panel opens or closes.
     */
    protected int menuHeight;
    protected FrameLayout imageContainer;
    private SizeEditBarView sizeEditBar;


    BannerAdManager adBanner;
    /**
     * Guards the one-time asynchronous image load in onResume.
     */
    private boolean imageLoaded = false;
    /**
     * Last rendered output. It is recycled before each new render and in onDestroy.
     */
    Bitmap shareBitmap = null;
    /**
     * Uri of the last successful save, handed to the share screen as a string.
     */
    Uri savedUri;
    private Context context;
    /**
     * While true, Back closes the open panel instead of showing the exit dialog; hideAllPanels
     * clears it.
     */
    public boolean barOpen = false;

    /**
     * Product of the zoom steps applied by onSizeEditClick, so each step knows which side of 1.0
     * the picture is on.
     */
    private float zoomScale = 1f;//for zoom in/out
    /**
     * Blur slider value on a 0..100 scale, default 20; it is divided by 100 before it reaches
     * applyBlurBackground.
     */
    int blurProgress = 20;
    /**
     * Mosaic slider value on a 0..10 scale, default 2; applyMosaic raises anything below 2 to 2.
     */
    int mosaicProgress = 2;
    /**
     * Set to 0 for picture, colour and gradient backgrounds, 1 for blur and 2 for mosaic.
     */
    int editMode = 0;
    boolean mosaicEnabled = false;
    private Uri imageUri;

    private String filterName = "";
    private String shotName = "";
    private String frameName = "";
    private String commonName = "";

    private boolean shadowOn = false;
    private boolean adjustDismissed = false;
    /**
     * Longer side of the mosaic source divided by 9, set in applyMosaic's callback; an 1800x1200
     * photo gives 200.
     */
    private int mosaicIntensity = 0;
    /**
     * Order of the last filter chosen in the filter panel, passed to the next filter view so it
     * opens at the same place.
     */
    int filterIndex = 0;
    /**
     * Publishes squareMode; the observer set up in initView selects the switch button whenever the
     * canvas is not square.
     */
    private MutableLiveData<Boolean> ratioLiveData = new MutableLiveData<>();

    private int screenHeight = 0;
    private int screenWidth = 0;
    /**
     * True while the canvas is square. switchSquareMode flips it, and updateLayoutSize and the
     * canvas panel derive it from the ratio.
     */
    boolean squareMode = true;
    /**
     * Canvas width divided by height; 1 means square. updateLayoutSize fits the canvas to this
     * ratio.
     */
    private float aspectRatio = 1.0f;
    /**
     * Tallest the canvas may be, in pixels. Each panel opener sets it to the screen height minus
     * its own dp offset before calling updateLayoutSize.
     */
    protected int canvasSize = 720;
    /**
     * Texture chosen in the effect editor, kept so onTextureMixChanged can rebuild its filter with
     * a new mix.
     */
    TextureRes selectedResource;

    private SeekBar blurSeekBar;
    private SeekBar mosaicSeekBar;
    /**
     * Decides whether the background panel's slider opens at blurProgress (blur in use) or at 0
     * (another background was picked).
     */
    boolean seekProgressEnabled = true;

    /**
     * Label of the last background choice, such as "blur", "color", "gradient", "select" or "bg_"
     * plus the title; shareImage logs it when it is not empty.
     */
    protected String bgUse = "";
    /**
     * Colour-picker state that toggleStrawMode flips and pushes to sizeView.
     */
    private boolean strawMode = false;
    /**
     * Duration in milliseconds for slideInView and animateBottomViews.
     */
    int animDuration = 300;
    /**
     * Set by checkBackAd when an interstitial may be shown after a confirmed exit.
     */
    boolean backAdReady = false;
    /**
     * Set by checkSaveAd when an interstitial may be shown after a save.
     */
    boolean saveAdReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_activity_size);
        context =this;
        screenHeight = ScreenInfoUtil.getScreenHeight(this);
        screenWidth = ScreenInfoUtil.getScreenWidth(this);
        // initView sizes the canvas from screenWidth, so the screen metrics must be read first.
        initView();
        // Both checks can start loading the shared interstitial list; the save check skips loading
        // when the back check has already done it.
        checkBackAd();
        checkSaveAd();
        // Must be set before any panel opens, because every open and close animation moves the
        // chrome by this amount.
        menuHeight = ScreenInfoUtil.dip2px(this, 102.0f);
        // Runs after initView because it takes the text sticker view from sizeView.
        initTextEditor();
        Intent intent = getIntent();
        // Only the Uri is read here; the bitmap itself is loaded in onResume.
        imageUri = intent.getParcelableExtra("uri");

        if (imageUri == null) {
            imageUri = intent.getParcelableExtra("uri");
        }

        // With no Uri there is nothing to edit: the failure is logged, a toast is shown and the
        // activity finishes before fonts or banner are set up.
        if (imageUri == null) {
            FirebaseAnalytics.getInstance(this).logEvent("effect_show_img_none",null);
            Toast.makeText(this, "load image failed", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        FirebaseAnalytics.getInstance(this).logEvent("editor_show",null);
        if(!StylePhotoCartoonFrameApplication.skipVersionEvents) EventLogger.logEvent("EditV1_50_editor_show");

        // Loads the AsyncTask class before requesting the banner; any Throwable from either step
        // is swallowed, so the editor still opens without a banner.
        try {
            Class.forName("android.os.AsyncTask");
            if (getAdPosition() == EADEnum.TOP) {
                loadBannerAd(adBannerLayout);
            }
        } catch (Throwable e) {
        }
        // Font
        List<Typeface> fonts = new LinkedList<Typeface>();
        // Collects every typeface the font manager provides, skipping those that resolve to null,
        // and hands the list to SysFontList for the text editor.
        FontManager systemResManager = new FontManager(this);
        for (int i = 0, count = systemResManager.getCount(); i < count; i++) {
            FontRes res = systemResManager.getRes(i);
            if(res.getTypeface(getApplicationContext()) !=null)
                fonts.add(res.getTypeface(getApplicationContext()));
        }
        SysFontList.setFonts(fonts);
    }

    /**
     * Banner placement hook. This class returns TOP, so onCreate loads the banner into
     * adBannerLayout; a subclass returning another value skips that load.
     */
    protected EADEnum getAdPosition() {
        return EADEnum.TOP;
    }



    /**
     * Looks up the views and wires their listeners, installs the pass-through GPU filter, and
     * sizes the canvas as a square. The square side is the smaller of the screen width and the
     * default height limit.
     */
    protected void initView() {
        rootLayout = (RelativeLayout) findViewById(R.id.square_root);
        containerLayout = (FrameLayout) findViewById(R.id.fl_root);
        adBannerLayout = (LinearLayout) findViewById(R.id.ad_banner);
        switchButton = findViewById(R.id.square_switch);
        // The switch button toggles between a square canvas and the photo's own ratio.
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("btn", "switch");
                switchSquareMode();
            }
        });
        displayImage = (ImageView) findViewById(R.id.display);
        toolbarLayout = (FrameLayout) findViewById(R.id.toolbar);
        seekBarLayout = (FrameLayout) findViewById(R.id.seekbarlayout);

        messageText = (TextView) findViewById(R.id.txtmessage);
        bottomBar = (LibSquareBottomBar) findViewById(R.id.libsquare_bottom_bar);
        // Bottom-bar taps are routed by id through onBottomBarItemSelected.
        bottomBar.setOnBottomBarListener(new LibSquareBottomBar.OnBottomBarListener() {

            @Override
            public void onBottomBarItemClick(int type) {
                onBottomBarItemSelected(type);
            }
        });
        // The sticker badge is shown only for new installs; if the badge view cannot be found, the
        // error is printed and ignored.
        try {
        if (StylePhotoCartoonFrameApplication.isNewInstall) {
            ((View) bottomBar.findViewById(R.id.sticker_red)).setVisibility(View.VISIBLE);
        }else {
            ((View) bottomBar.findViewById(R.id.sticker_red)).setVisibility(View.GONE);
        }
        }catch (Exception ee){
            ee.printStackTrace();
        }
        topBar = (TemplateTopBar) findViewById(R.id.top_Bar);
        topBar.setOnTemplateTopBarListener(this);
        imageContainer = (FrameLayout) findViewById(R.id.image_container);

        gpuImageView = (GPUImageView) findViewById(R.id.editor);
        // Starts the GPU view with a filter that changes nothing, so later code always finds a
        // filter to compare against.
        GPUImageFilter nofilter = new GPUImageNoFilter();
        emptyFilter = nofilter;
        gpuImageView.setFilter(nofilter);

        sizeView = (SizeViewRename) findViewById(R.id.size);
        // An empty listener makes sizeView clickable, so taps on it are consumed there.
        sizeView.setOnClickListener(new EmptyClickListener());

        // Default height limit: screen height in dp minus 180, converted to pixels. On an
        // 800dp-tall screen at density 3 that is 620dp, or 1860px; with a 1080px-wide screen the
        // square canvas below is capped at 1080x1080.
        canvasSize = ScreenInfoUtil.dip2px(this, ScreenInfoUtil.getScreenHeightDp(this) - 180);
        RelativeLayout.LayoutParams layout1 = (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        // 75dp is the same bottom margin hideAllPanels restores when no panel is open.
        layout1.bottomMargin = ScreenInfoUtil.dip2px(this, 75.0f);

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
        if (canvasSize > screenWidth) {
            layoutParams.width = screenWidth;
            layoutParams.height = screenWidth;
        } else {
            layoutParams.width = canvasSize;
            layoutParams.height = canvasSize;
        }

        // The observer is tied to this activity's lifecycle, so it stops once the activity is
        // destroyed.
        ratioLiveData.observe(this,new Observer<Boolean>() {

            @Override
            public void onChanged(Boolean aBoolean) {
                switchButton.setSelected(!aBoolean);
            }
        });
        // Seeds the LiveData so the switch button starts in the right state.
        ratioLiveData.setValue(squareMode);
    }


    /**
     * Creates the text editor over text_root; when it shows or hides, the activity enters or
     * leaves edit mode. The last two calls link the text sticker view and sizeView's sticker
     * canvas both ways, so each can reach the other.
     */
    private void initTextEditor() {
        FrameLayout textLayout = (FrameLayout) findViewById(R.id.text_root);
        textStickerView = sizeView.getShowTextStickerView();
        textEditor = new TextStickerEditor(textLayout, textStickerView, "PicsJoin");
        InstaTextInit.init(this);

        textEditor.setOnEditStateListener(new TextStickerEditor.OnEditStateListener() {

            @Override
            public void onEditShow() {
                enterEditMode();
            }

            @Override
            public void onEditHide() {
                exitEditMode();
            }
        });

        textEditor.getShowTextStickerView().setStickerCanvasView(sizeView.getStickerCanvasView());
        sizeView.getStickerCanvasView().setStickerCallBack(textEditor.getShowTextStickerView());
    }

    /**
     * Enables the exit interstitial when ads are on, the app has been used at least
     * "inter_first_show" times and the "back_inter_rate" check passes (default 100). It then hands
     * the remote ad-unit list to the shared manager and starts loading.
     */
    protected void checkBackAd() {
        if (AdRateConfig.isAdOpen() && UsageTracker.getUseCount(this) >= AdRateConfig.getInt("inter_first_show")
                && AdRateConfig.checkRate("back_inter_rate", 100)) {
            backAdReady = true;
            // The ad-unit list is a JSON array string from remote config; nothing loads when it
            // parses to null or an empty list, although backAdReady stays true.
            List<String> adIds = JSON.parseArray(FirebaseRemoteConfig.getInstance().getString("backsave_inter_ads"), String.class);
            if (adIds != null && adIds.size() > 0) {
                InterstitialAdManager.getInstance(getApplicationContext()).setAdIds(adIds);
                InterstitialAdManager.getInstance(getApplicationContext()).loadAd();
            }
        }
    }

    /**
     * Same gate as checkBackAd but for the post-save interstitial, using "save_inter_rate".
     */
    protected void checkSaveAd() {
        if (AdRateConfig.isAdOpen() && UsageTracker.getUseCount(this) >= AdRateConfig.getInt("inter_first_show")
                && AdRateConfig.checkRate("save_inter_rate", 100)) {
            saveAdReady = true;
            // the back ad already loaded the shared ad list
            if (!backAdReady) {
                List<String> adIds = JSON.parseArray(FirebaseRemoteConfig.getInstance().getString("backsave_inter_ads"), String.class);
                if (adIds != null && adIds.size() > 0) {
                    InterstitialAdManager.getInstance(getApplicationContext()).setAdIds(adIds);
                    InterstitialAdManager.getInstance(getApplicationContext()).loadAd();
                }
            }
        }
    }

    /**
     * Builds the banner from the "banner_ad_control_json" remote-config string and shows it in
     * parentView; any failure leaves the space empty.
     */
    protected void loadBannerAd(ViewGroup parentView) {
        try {
            String conf = FirebaseRemoteConfig.getInstance().getString("banner_ad_control_json");
            adBanner = new BannerAdManager(this, conf);
            adBanner.loadAd();
            adBanner.showIn(parentView);
        } catch (Exception e) {
        }
    }

    /**
     * Tears down panels, bitmaps, the sticker bar and the banner.
     */
    @Override
    protected void onDestroy() {
        // Runs first so the open panels are disposed and removed while the bitmaps they show are
        // still valid.
        hideAllPanels();//do all clear work
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
        }
        // The canvas is disposed before the photo it displays is recycled.
        sizeView.dispose();
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        sourceBitmap = null;

        if (tempBitmap != null) {
            if (!tempBitmap.isRecycled()) {
                tempBitmap.recycle();
            }
            tempBitmap = null;
        }
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }
        // This is often the same object as sourceBitmap, already recycled above, so the isRecycled
        // check keeps it from being recycled twice.
        if (blurSourceBitmap != null && !blurSourceBitmap.isRecycled()) {
            blurSourceBitmap.recycle();
            blurSourceBitmap = null;
        }

        // Usually already released by hideAllPanels; the check covers the case where it was not.
        if (stickerBarView != null) {
            stickerBarView.release();
            stickerBarView = null;
        }


        if (adBanner != null) adBanner.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Resumes the canvas on every resume, but loads the photo only once. The load runs
     * asynchronously behind a progress dialog, and its result goes through setSourceImage, which
     * also builds the first blurred background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        sizeView.resumeView();
        if (!imageLoaded) {
            // Set before the load starts, so a second onResume during loading does not start
            // another load.
            imageLoaded = true;
            showProcessDialog();
            // Decode size comes from the app's size configuration, which bounds the memory the
            // photo takes.
            int loadSize = AppSizeConfig.getInstance().getSizeConfig().getLoadSize(this);
            AsyncBitmapCropper.load(this, imageUri, loadSize, new OnBitmapCropListener() {
                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    setSourceImage(bitmap);
                    dismissProcessDialog();
                }
            });
        }
        // The text editor is resumed on every return to the screen, including the first.
        if (textEditor != null) textEditor.resume();
    }

    /**
     * Handles only request 3 with RESULT_OK: the gallery pick that supplies a new blur source.
     * Colour picking is switched off before the new background is built.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == Activity.RESULT_OK) {
            sizeView.setStrawable(false);

            if (requestCode == 3) {
                Uri imageUri = data.getData();
                // When there is no data Uri, one is first recovered from the extras; if that also
                // fails, a bitmap returned in the "data" extra becomes the blur source directly.
                if(imageUri==null && data.getExtras() != null){
                    imageUri = UriUtil.getUri(this, data);
                    if(imageUri==null){
                        Bundle bundle = data.getExtras();
                        // Only a separate pick is recycled; if blurSourceBitmap is the photo
                        // itself, it must survive.
                        if (blurSourceBitmap != sourceBitmap && blurSourceBitmap != null && !blurSourceBitmap.isRecycled()) {
                            blurSourceBitmap.recycle();
                            blurSourceBitmap =null;
                        }
                        blurSourceBitmap = (Bitmap) bundle.get("data");
                        applyBlurBackground((float) blurProgress / 100f);
                        return;
                    }
                }

                if (imageUri == null) {
                    Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
                } else {
                    // The previous blur source is freed when it is a separate pick, or when no
                    // photo shares it.
                    if (blurSourceBitmap != null && !blurSourceBitmap.isRecycled()) {
                        if(sourceBitmap != null && blurSourceBitmap !=sourceBitmap){
                            blurSourceBitmap.recycle();
                            blurSourceBitmap = null;
                        }
                        if (sourceBitmap == null) {
                            blurSourceBitmap.recycle();
                            blurSourceBitmap = null;
                        }
                    }
                    // Loaded with a size limit of 400, then blurred with the current slider value,
                    // so the background keeps the blur strength the user set.
                    blurSourceBitmap = BitmapUtil.loadBitmap(this, imageUri, 400);
                    applyBlurBackground((float) blurProgress / 100f);
                }

            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 进入编辑面板
     */
    private void showSizeEditPanel() {
        // Starts from the default layout, then makes room for the size bar with a 55dp bottom
        // margin.
        hideAllPanels();

        ((RelativeLayout.LayoutParams) imageContainer.getLayoutParams()).bottomMargin = ScreenInfoUtil.dip2px(this, 55.0f);

        // With a 2400px screen at density 3 this is 2400 - 474 = 1926px.
        canvasSize = screenHeight - ScreenInfoUtil.dip2px(this, 158.0f);
        updateLayoutSize();
        // Lifts the top bar, banner and image container by menuHeight; each close path moves them
        // back with the reverse call.
        animateBottomViews(0, -menuHeight);


        // hideAllPanels has just cleared sizeEditBar, so a new bar is built each time the panel
        // opens.
        if (sizeEditBar == null) {
            sizeEditBar = new SizeEditBarView(this);
            sizeEditBar.setOnSizeEditBarViewListener(this);
        }
        rootLayout.addView(sizeEditBar);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) sizeEditBar.getLayoutParams();
        if (rlp == null) {
            rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        // Adds a rule that pins the bar to the bottom of the root layout, below the lifted canvas.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Slides the bar up from 150dp below its final place.
        slideInView(sizeEditBar, ScreenInfoUtil.dip2px(this, 150.0f));

    }

    /**
     * Opens the GPU effect editor with a 50dp margin and a canvas of screen height minus 150dp.
     * The canvas is hidden, and the photo is shown both as a static image and in the GPU view,
     * where effects are previewed.
     */
    private void showEditorMenu() {
        hideAllPanels();


        ((RelativeLayout.LayoutParams) imageContainer.getLayoutParams()).bottomMargin = ScreenInfoUtil.dip2px(this, 50.0f);
        canvasSize = screenHeight - ScreenInfoUtil.dip2px(this, 150.0f);
        updateLayoutSize();
        animateBottomViews(0, -menuHeight);

        if (editorMenu == null) {
            editorMenu = new Bar_AMenu_Editor(this);
            editorMenu.setOnAMenuClickListener(new EditorMenuListener());
        }
        rootLayout.addView(editorMenu);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) editorMenu.getLayoutParams();
        if (rlp == null) {
            rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        slideInView(editorMenu, ScreenInfoUtil.dip2px(this, 150.0f));

        // Each time the editor opens, it starts from the current photo, which drops any result
        // that was baked earlier but not confirmed.
        originalBitmap = sourceBitmap;

        displayImage.setImageBitmap(originalBitmap);
        displayImage.setVisibility(View.VISIBLE);


            // The GPU view gets the photo now; it stays invisible until the first menu tap.
            gpuImageView.setImage(sourceBitmap);

        // hideAllPanels shows the canvas again when it removes the editor.
        sizeView.setVisibility(View.GONE);
        // A new pass-through filter for this session, so effect filters from before are not
        // treated as empty.
        emptyFilter = new GPUImageNoFilter();
    }

    /**
     * @Title: showFilterPanel
     * @Description: 进入滤镜面板
     */
    private void showFilterPanel() {
        // Starts from the default layout before the filter strip claims its own space.
        hideAllPanels();
        // Marks a panel as open, so Back closes it rather than asking to exit.
        barOpen = true;

        ((RelativeLayout.LayoutParams) imageContainer.getLayoutParams()).bottomMargin = ScreenInfoUtil.dip2px(this, 75.0f);
        // The filter strip needs more room: a 75dp margin and a canvas of screen height minus
        // 178dp.
        canvasSize = screenHeight - ScreenInfoUtil.dip2px(this, 178.0f);
        updateLayoutSize();
        animateBottomViews(0, -menuHeight);

        // A new view every time, opened at the last chosen filter.
        filterView = new SquareUILidowFilterView(this, filterIndex);
        filterView.setTitleVisiblie(View.VISIBLE);
        filterView.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.OnSquareUiFilterToolBarViewListener() {


            @Override
            public void onFilterSelected(WBRes res, int order, int position, String title) {
                // Remembers the order for the next opening and records the choice by position and
                // title.
                filterIndex = order;
                new FilterUsage(SquarePicActivity.this, position, title);
                // The chosen resource goes straight to the canvas; nothing needs to happen when it
                // finishes.
                sizeView.setFilter((FilterRes) res, new OnFilterFinishedListener() {

                    @Override
                    public void postFinished() {

                    }
                });
            }

            @Override
            public void onClose() {
                hideAllPanels();
                animateBottomViews(-menuHeight, 0);

            }
        });

        rootLayout.addView(filterView);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) filterView.getLayoutParams();
        if (rlp == null) {
            rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        slideInView(filterView, ScreenInfoUtil.dip2px(this, 170.0f));
    }


    /**
     * Central reset used by every opener and close path. It restores the default margin and height
     * limit and re-fits the canvas, shows the switch button, leaves edit mode, and removes each
     * panel that exists, disposing of it where it supports that. The chrome is not moved, so
     * callers that close a panel also call animateBottomViews(-menuHeight, 0).
     */
    protected void hideAllPanels() {

        //reset bottom view
        ((RelativeLayout.LayoutParams) imageContainer.getLayoutParams()).bottomMargin = ScreenInfoUtil.dip2px(this, 75.0f);
        // Default limit, screen height minus 180dp, for when no panel is open; updateLayoutSize
        // then animates the canvas to the current aspectRatio.
        canvasSize = screenHeight - ScreenInfoUtil.dip2px(this, 180.0f);
        updateLayoutSize();

        switchButton.setVisibility(View.VISIBLE);
        // Any open text editing is ended, since no panel is on screen after this.
        exitEditMode();
        messageText.setVisibility(View.INVISIBLE);

        if (sizeEditBar != null) {
            rootLayout.removeView(sizeEditBar);
            sizeEditBar = null;
        }
        // Removing the effect editor this way drops its preview: the static and GPU views are
        // hidden and the canvas is shown again. sourceBitmap changes only if onEditorConfirm has
        // already committed.
        if (editorMenu != null) {
            rootLayout.removeView(editorMenu);
            editorMenu = null;
            displayImage.setVisibility(View.GONE);
            gpuImageView.setVisibility(View.INVISIBLE);
            sizeView.setVisibility(View.VISIBLE);
        }
        if (commonBar != null) {
            toolbarLayout.removeView(commonBar);
            commonBar = null;
        }
        // The filter view is disposed of as well as removed, because a new one is built on every
        // opening.
        if (filterView != null) {
            rootLayout.removeView(filterView);
            filterView.dispose();
            filterView = null;
        }
        if (this.leakView != null) {
            containerLayout.removeView(this.leakView);
            this.leakView = null;
        }

        if (this.frameBarView != null) {
            this.frameBarView.dispose();
            toolbarLayout.removeView(this.frameBarView);
            this.frameBarView = null;
        }

        if (this.bgView != null) {
            containerLayout.removeView(this.bgView);
            this.bgView = null;
        }
        if (this.blurSeekBar != null) {
            this.blurSeekBar.destroyDrawingCache();
            toolbarLayout.removeView(this.blurSeekBar);
            this.blurSeekBar = null;
        }
        if (this.mosaicSeekBar != null) {
            this.mosaicSeekBar.destroyDrawingCache();
            toolbarLayout.removeView(this.mosaicSeekBar);
            this.mosaicSeekBar = null;
        }

        if (this.gradientBarView != null) {
            this.gradientBarView.dispose();
            toolbarLayout.removeView(this.gradientBarView);
            this.gradientBarView = null;
        }

        if (this.scaleView != null) {
            rootLayout.removeView(this.scaleView);
            this.scaleView = null;
        }

        if (this.stickerBarView != null) {
            rootLayout.removeView(this.stickerBarView);
            this.stickerBarView.release();
            this.stickerBarView = null;
        }

        // Clears any slider left in the seek-bar container.
        seekBarLayout.removeAllViews();
        barOpen = false;
        // Drops the loading controller reference along with the panels.
        loadingView = null;
        // Resets the blur-slider flag, so the next blur tap in the common bar opens the slider
        // rather than the gallery.
        adjustDismissed = false;

    }


    /**
     * Handles the effect editor menu. All previews render on gpuImageView from originalBitmap;
     * adjustments collect in two filter groups, and baked results replace originalBitmap.
     * showEditorMenu builds a new listener whenever it rebuilds the menu, so each editing session
     * starts with empty groups.
     */
    private class EditorMenuListener implements Bar_AMenu_Editor.OnAMenuClickListener {
        /**
         * Brightness, contrast, highlight/shadow and sharpen filters collect in filterGroup;
         * saturation, RGB, hue and temperature filters collect in adjustGroup.
         */
        List<GPUImageFilter> brightFilter = new LinkedList<GPUImageFilter>();
        final GPUImageFilterGroup filterGroup = new GPUImageFilterGroup(brightFilter);
        List<GPUImageFilter> adjustFilter = new LinkedList<GPUImageFilter>();
        final GPUImageFilterGroup adjustGroup = new GPUImageFilterGroup(adjustFilter);
        /**
         * One vignette filter is reused, so colour changes only update its colour.
         */
        final GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter();

        @Override
        public void onMenuItemClicked(Bar_AMenu_Editor.EditorAMenuItem menuItem) {
            if (menuItem == Bar_AMenu_Editor.EditorAMenuItem.Scene) {
                logEvent("effect", "Scene");
            } else if (menuItem == Bar_AMenu_Editor.EditorAMenuItem.Filter) {
                logEvent("effect", "Filter");
            } else if (menuItem == Bar_AMenu_Editor.EditorAMenuItem.Leak) {
                logEvent("effect", "Leak");
            } else if (menuItem == Bar_AMenu_Editor.EditorAMenuItem.Retro) {
                logEvent("effect", "Retro");
            } else if (menuItem == Bar_AMenu_Editor.EditorAMenuItem.Light) {
                logEvent("effect", "Light");
            } else if (menuItem == Bar_AMenu_Editor.EditorAMenuItem.Color) {
                logEvent("effect", "Color");
            } else if (menuItem == Bar_AMenu_Editor.EditorAMenuItem.Vignette) {
                logEvent("effect", "Vignette");
            }
            // hideAllPanels leaves the GPU view invisible, so the first menu tap makes it visible
            // again for previews.
            if (gpuImageView.getVisibility() == View.INVISIBLE) gpuImageView.setVisibility(View.VISIBLE);
        }

        /**
         * Clears the preview by installing the pass-through filter, both with and without a
         * render.
         */
        @Override
        public void onFilterReset() {
            gpuImageView.setFilter(emptyFilter);
            gpuImageView.setFilterWithOutRender(emptyFilter);
        }

        /**
         * Closes the editor without committing: hideAllPanels shows the canvas again and the
         * pass-through filter is restored, so neither previews nor baked results reach
         * sourceBitmap.
         */
        @Override
        public void onEditorCancel() {
            hideAllPanels();
            if(stickerBarView != null){
                rootLayout.removeView(stickerBarView);
                stickerBarView.release();
                stickerBarView = null;
            }
            animateBottomViews(-menuHeight,0);
            gpuImageView.setFilter(emptyFilter);
        }

        /**
         * Switches the preview to the vignette filter if another filter is showing, then sets its
         * colour from the picked colour. Each channel is scaled to 0..1, so 0xFF8040 becomes r
         * 1.0, g about 0.502 and b about 0.251.
         */
        @Override
        public void onVignetteColorChanged(int c) {
            if (!(gpuImageView.getFilter() instanceof GPUImageVignetteFilter)) {
                gpuImageView.setFilter(vignetteFilter);
            }

            float r = Color.red(c) / 255.0f;
            float g = Color.green(c) / 255.0f;
            float b = Color.blue(c) / 255.0f;
            vignetteFilter.setVignetteColor(new float[]{r, g, b});

            gpuImageView.requestRender();
            hideDisplayImage();
        }

        /**
         * Adds an adjustment or updates it in the group on screen. For the chosen slider, a
         * matching filter already in the current group gets the new value; otherwise a new filter
         * of that kind is added to filterGroup and the group is shown. Moving Brightness and then
         * Contrast leaves one filter of each in the group, and later moves only change their
         * values. Exceptions are swallowed.
         */
        @Override
        public void onBrightItemChanged(Bar_BMenu_Editor_Bright.BrightBMenuItem itemType, int progress) {
            // A single-effect filter is dropped before adjusting, so adjustments start from the
            // pass-through filter rather than stacking on it.
            if (!(gpuImageView.getFilter() instanceof GPUImageFilterGroup)) {
                gpuImageView.setFilter(emptyFilter);
            }
            hideDisplayImage();
            float value = -0.3f;
            Boolean isThere = false;
            switch (itemType) {
                case Brightness:
                    value = ProgressValues.toBrightness(progress);
                    try {
                        // If a group is on screen, the matching filter inside it is updated in
                        // place.
                        if (!(gpuImageView.getFilter() instanceof GPUImageNoFilter)) {
                            GPUImageFilterGroup group = (GPUImageFilterGroup) gpuImageView.getFilter();
                            List<GPUImageFilter> filters = group.getFilters();
                            for (GPUImageFilter f : filters) {
                                if (f instanceof GPUImageBrightnessFilter) {
                                    ((GPUImageBrightnessFilter) f).setBrightness(value);
                                    isThere = true;
                                }
                            }
                            gpuImageView.setFilter(group);
                        }
                        // First use of this adjustment in this session: append it to filterGroup
                        // and show the group.
                        if (!isThere) {
                            filterGroup.addFilter(new GPUImageBrightnessFilter(value));
                            gpuImageView.setFilter(filterGroup);
                        }
                    } catch (Exception e) {
                    }

                    gpuImageView.requestRender();
                    break;
                case Contrast:
                    value = ProgressValues.toContrast(progress);
                    try {
                        if (!(gpuImageView.getFilter() instanceof GPUImageNoFilter)) {
                            GPUImageFilterGroup group = (GPUImageFilterGroup) gpuImageView.getFilter();
                            List<GPUImageFilter> filters = group.getFilters();
                            for (GPUImageFilter f : filters) {
                                if (f instanceof GPUImageContrastFilter) {
                                    ((GPUImageContrastFilter) f).setContrast(value);
                                    isThere = true;
                                }
                            }
                        }
                        if (!isThere) {
                            filterGroup.addFilter(new GPUImageContrastFilter(value));
                            gpuImageView.setFilter(filterGroup);
                        }
                    } catch (Exception e) {
                    }

                    gpuImageView.requestRender();
                    break;
                // Highlight and Shadow share one GPUImageHighlightShadowFilter: whichever slider
                // moves first adds it with the other value at its default, and the other slider
                // then updates that filter.
                case Highlight:
                    value = ProgressValues.toHighlight(progress);
                    try {
                        if (!(gpuImageView.getFilter() instanceof GPUImageNoFilter)) {
                            GPUImageFilterGroup group = (GPUImageFilterGroup) gpuImageView.getFilter();
                            List<GPUImageFilter> filters = group.getFilters();
                            for (GPUImageFilter f : filters) {
                                if (f instanceof GPUImageHighlightShadowFilter) {
                                    ((GPUImageHighlightShadowFilter) f).setHighlights(value);
                                    isThere = true;
                                }
                            }
                        }
                        if (!isThere) {
                            filterGroup.addFilter(new GPUImageHighlightShadowFilter(0.0f, value));
                            gpuImageView.setFilter(filterGroup);
                        }
                    } catch (Exception e) {
                    }

                    gpuImageView.requestRender();
                    break;
                case Shadow:
                    value = ProgressValues.toShadow(progress);
                    try {
                        if (!(gpuImageView.getFilter() instanceof GPUImageNoFilter)) {
                            GPUImageFilterGroup group = (GPUImageFilterGroup) gpuImageView.getFilter();
                            List<GPUImageFilter> filters = group.getFilters();
                            for (GPUImageFilter f : filters) {
                                if (f instanceof GPUImageHighlightShadowFilter) {
                                    ((GPUImageHighlightShadowFilter) f).setShadows(value);
                                    isThere = true;
                                }
                            }
                        }
                        if (!isThere) {
                            filterGroup.addFilter(new GPUImageHighlightShadowFilter(value, 1.0f));
                            gpuImageView.setFilter(filterGroup);
                        }
                    } catch (Exception e) {
                    }
                    gpuImageView.requestRender();
                    break;
                case Sharpen:
                    value = ProgressValues.toSharpness(progress);
                    try {
                        if (!(gpuImageView.getFilter() instanceof GPUImageNoFilter)) {
                            GPUImageFilterGroup group = (GPUImageFilterGroup) gpuImageView.getFilter();
                            List<GPUImageFilter> filters = group.getFilters();
                            for (GPUImageFilter f : filters) {
                                if (f instanceof GPUImageSharpenFilter) {
                                    ((GPUImageSharpenFilter) f).setSharpness(value);
                                    isThere = true;
                                }
                            }
                        }
                        if (!isThere) {
                            filterGroup.addFilter(new GPUImageSharpenFilter(value));
                            gpuImageView.setFilter(filterGroup);
                        }
                    } catch (Exception e) {
                    }

                    gpuImageView.requestRender();
                    break;
                default:
                    break;
            }
        }

        /**
         * A null effect clears the preview to the pass-through filter; either way the live preview
         * replaces the static image.
         */
        @Override
        public void onEffectSelected(GPUImageFilter tmpFilter) {
            if (tmpFilter != null) {
                gpuImageView.setFilter(tmpFilter);
            } else {
                gpuImageView.setFilter(emptyFilter);
            }
            hideDisplayImage();
        }

        /**
         * Follows the same add-or-update pattern as onBrightItemChanged, but on adjustGroup, and
         * prints exceptions instead of dropping them silently.
         */
        @Override
        public void onColorItemChanged(Bar_BMenu_Editor_Color.ColorBMenuItem itemType, int progress) {
            if (!(gpuImageView.getFilter() instanceof GPUImageFilterGroup)) {
                gpuImageView.setFilter(emptyFilter);
            }
            hideDisplayImage();
            float value = -0.3f;
            Boolean isThere = false;
            switch (itemType) {
                case Saturation:
                    value = ProgressValues.toSaturation(progress);
                    if (!(gpuImageView.getFilter() instanceof GPUImageNoFilter)) {
                        try {
                            GPUImageFilterGroup group = (GPUImageFilterGroup) gpuImageView.getFilter();
                            List<GPUImageFilter> filters = group.getFilters();
                            for (GPUImageFilter f : filters) {
                                if (f instanceof GPUImageSaturationFilter) {
                                    ((GPUImageSaturationFilter) f).setSaturation(value);
                                    isThere = true;
                                }
                            }
                            gpuImageView.setFilter(group);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!isThere) {
                        adjustGroup.addFilter(new GPUImageSaturationFilter(value));
                        gpuImageView.setFilter(adjustGroup);
                    }
                    gpuImageView.requestRender();
                    break;
                // Red, green and blue share one GPUImageRGBFilter: the first channel moved adds it
                // with the other two at 1.0, which leaves them unchanged, and later moves update
                // the existing filter.
                case RChannel:
                    value = ProgressValues.toRed(progress);
                    if (!(gpuImageView.getFilter() instanceof GPUImageNoFilter)) {
                        try {
                            GPUImageFilterGroup group = (GPUImageFilterGroup) gpuImageView.getFilter();
                            List<GPUImageFilter> filters = group.getFilters();
                            for (GPUImageFilter f : filters) {
                                if (f instanceof GPUImageRGBFilter) {
                                    ((GPUImageRGBFilter) f).setRed(value);
                                    isThere = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!isThere) {
                        adjustGroup.addFilter(new GPUImageRGBFilter(value, 1.0f, 1.0f));
                        gpuImageView.setFilter(adjustGroup);
                    }
                    gpuImageView.requestRender();
                    break;
                case GChannel:
                    value = ProgressValues.toGreen(progress);
                    if (!(gpuImageView.getFilter() instanceof GPUImageNoFilter)) {
                        try {
                            GPUImageFilterGroup group = (GPUImageFilterGroup) gpuImageView.getFilter();
                            List<GPUImageFilter> filters = group.getFilters();
                            for (GPUImageFilter f : filters) {
                                if (f instanceof GPUImageRGBFilter) {
                                    ((GPUImageRGBFilter) f).setGreen(value);
                                    isThere = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!isThere) {
                        adjustGroup.addFilter(new GPUImageRGBFilter(1.0f, value, 1.0f));
                        gpuImageView.setFilter(adjustGroup);
                    }
                    gpuImageView.requestRender();
                    break;
                case BChannel:
                    value = ProgressValues.toBlue(progress);
                    if (!(gpuImageView.getFilter() instanceof GPUImageNoFilter)) {
                        try {
                            GPUImageFilterGroup group = (GPUImageFilterGroup) gpuImageView.getFilter();
                            List<GPUImageFilter> filters = group.getFilters();
                            for (GPUImageFilter f : filters) {
                                if (f instanceof GPUImageRGBFilter) {
                                    ((GPUImageRGBFilter) f).setBlue(value);
                                    isThere = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!isThere) {
                        adjustGroup.addFilter(new GPUImageRGBFilter(1.0f, 1.0f, value));
                        gpuImageView.setFilter(adjustGroup);
                    }
                    gpuImageView.requestRender();
                    break;
                case Hue:
                    value = ProgressValues.toHue(progress);
                    if (!(gpuImageView.getFilter() instanceof GPUImageNoFilter)) {
                        try {
                            GPUImageFilterGroup group = (GPUImageFilterGroup) gpuImageView.getFilter();
                            List<GPUImageFilter> filters = group.getFilters();
                            for (GPUImageFilter f : filters) {
                                if (f instanceof GPUImageHueFilter) {
                                    ((GPUImageHueFilter) f).setHue(value);
                                    isThere = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!isThere) {
                        adjustGroup.addFilter(new GPUImageHueFilter(value));
                        gpuImageView.setFilter(adjustGroup);
                    }
                    gpuImageView.requestRender();
                    break;
                case Temperature:
                    value = ProgressValues.toTemperature(progress);
                    if (!(gpuImageView.getFilter() instanceof GPUImageNoFilter)) {
                        try {
                            GPUImageFilterGroup group = (GPUImageFilterGroup) gpuImageView.getFilter();
                            List<GPUImageFilter> filters = group.getFilters();
                            for (GPUImageFilter f : filters) {
                                if (f instanceof GPUImageWhiteBalanceFilter) {
                                    ((GPUImageWhiteBalanceFilter) f).setTemperature(value);
                                    isThere = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!isThere) {
                        adjustGroup.addFilter(new GPUImageWhiteBalanceFilter(value));
                        gpuImageView.setFilter(adjustGroup);
                    }
                    gpuImageView.requestRender();

                    break;
                default:
                    break;
            }
        }

        /**
         * Closes the editor and commits its result. originalBitmap differs from sourceBitmap only
         * after onApplyFilter has baked an effect, and only then does setSourceImage make it the
         * canvas photo; a preview that was never applied is discarded.
         */
        @Override
        public void onEditorConfirm() {
            hideAllPanels();

            if(stickerBarView != null){
                rootLayout.removeView(stickerBarView);
                stickerBarView.release();
                stickerBarView = null;
            }
            animateBottomViews(-menuHeight,0);

            if (originalBitmap != null && !originalBitmap.isRecycled()) {
                // setSourceImage also rebuilds the blurred background from the new photo, which
                // replaces the current background.
                if (originalBitmap != sourceBitmap) setSourceImage(originalBitmap);
            }
        }

        @Override
        public void onFilterSelected(GPUImageFilter tmpFilter) {
            if (tmpFilter != null) {
                gpuImageView.setFilter(tmpFilter);
            } else {
                gpuImageView.setFilter(emptyFilter);
            }
            hideDisplayImage();
        }

        /**
         * Remembers the texture, then loads its bitmap asynchronously and builds a filter of the
         * texture's type around it. The filter's mix comes from the resource, so a mix of 60 gives
         * 0.6. If the load fails, the preview falls back to the pass-through filter.
         */
        @Override
        public void onTextureSelected(TextureRes res) {
            selectedResource = res;
            res.getImageBitmap(getApplication(), new WBImageRes.OnResImageLoadListener() {

                @Override
                public void onImageLoadFinish(Bitmap brush) {
                    GPUImageFilter tmpFilter = GPUFilterFactory.createFilter(getApplication(),
                            selectedResource.getFilterType(), brush);
                    currentFilter = tmpFilter;
                    tmpFilter.setMix(selectedResource.getMix() / 100f);
                    gpuImageView.setFilter(tmpFilter);
                    gpuImageView.requestRender();
                    hideDisplayImage();
                }

                @Override
                public void onImageLoadFail() {
                    gpuImageView.setFilter(emptyFilter);
                    hideDisplayImage();
                }

            });
        }

        /**
         * Rebuilds the selected texture's filter with the slider's mix, reloading the texture
         * bitmap each time; progress 35 gives a mix of 0.35. Does nothing before a texture has
         * been chosen.
         */
        @Override
        public void onTextureMixChanged(int progress) {
            if (selectedResource != null) {
                selectedResource.getImageBitmap(getApplication(), new WBImageRes.OnResImageLoadListener() {

                    @Override
                    public void onImageLoadFinish(Bitmap brush) {
                        GPUImageFilter tmpFilter = GPUFilterFactory.createFilter(getApplication(),
                                selectedResource.getFilterType(), brush);
                        currentFilter = tmpFilter;
                        tmpFilter.setMix(progress / 100f);
                        gpuImageView.setFilter(tmpFilter);
                        gpuImageView.requestRender();
                        hideDisplayImage();
                    }

                    @Override
                    public void onImageLoadFail() {
                        gpuImageView.setFilter(emptyFilter);
                        hideDisplayImage();
                    }

                });
            }
        }

        /**
         * Most recent texture filter built by the two texture handlers.
         */
        GPUImageFilter currentFilter;
        /**
         * Sets the mix of whatever filter is on screen from a 0..100 slider value; onMixChanged
         * below takes a 0..1 fraction directly.
         */
        @Override
        public void onMixProgressChanged(int progress) {
            gpuImageView.getFilter().setMix(progress / 100f);
            gpuImageView.requestRender();
            hideDisplayImage();
        }

        @Override
        public void onMixChanged(float progress) {
            gpuImageView.getFilter().setMix(progress);
            gpuImageView.requestRender();
            hideDisplayImage();
        }

        /**
         * Bakes the previewed filter into originalBitmap off the main thread; nothing happens
         * while the pass-through filter is showing. The result becomes both the static image and
         * the GPU source, so later effects stack on top of it.
         */
        @Override
        public void onApplyFilter() {
            GPUImageFilter filter = gpuImageView.getFilter();
            if (filter != null && filter != emptyFilter) {
                AsyncGPUFilter23.executeAsyncFilter(originalBitmap, filter, new OnPostFilteredListener() {

                    @Override
                    public void postFiltered(Bitmap bitmap) {
                        displayImage.setImageBitmap(bitmap);
                        displayImage.setVisibility(View.VISIBLE);
                        gpuImageView.setImageWithOutRender(bitmap);
                        originalBitmap = null;
                        originalBitmap = bitmap;
                        // Reset so the effect just baked into the image is not drawn a second time
                        // on top of it.
                        gpuImageView.setFilter(emptyFilter);
                        gpuImageView.setFilterWithOutRender(emptyFilter);
                    }
                });
            }
        }

        /**
         * Loads the blend image asynchronously and previews it with a screen blend at the
         * resource's mix, so a mix of 80 gives 0.8; if the load fails, the preview is cleared.
         */
        @Override
        public void onBlendSelected(BlendRes blendRes) {
            blendRes.getImageBitmap(getApplication(), new WBImageRes.OnResImageLoadListener() {

                @Override
                public void onImageLoadFinish(Bitmap bitmap) {
                    GPUImageScreenBlendFilter blendFilter = new GPUImageScreenBlendFilter();
                    blendFilter.setBitmap(bitmap);
                    blendFilter.setMix(blendRes.getMix() / 100f);
                    gpuImageView.setFilter(blendFilter);
                    gpuImageView.requestRender();
                    hideDisplayImage();
                }

                @Override
                public void onImageLoadFail() {
                    gpuImageView.setFilter(emptyFilter);
                    hideDisplayImage();
                }

            });
        }
    }

    /**
     * Once a live preview has been rendered, the static image over the GPU view is hidden.
     */
    private void hideDisplayImage() {
        displayImage.setVisibility(View.GONE);
    }

    /**
     * Dispatches bottom-bar ids: 9 sticker, 1 size edit, 7 text, 6 frame, 18 blur background, 4
     * background panel, 19 effect editor, 17 leak, 2 filter, 8 canvas ratio and 16 close. Most
     * entries turn off colour picking first; those that open a full panel also hide the square
     * switch, which hideAllPanels shows again.
     */
    protected void onBottomBarItemSelected(int menuID) {
        switch (menuID) {
            case 9:
                sizeView.setStrawable(false);
                logEvent("btn", "sticker");
                EventLogger.logEvent("editor_sticker_btn_click");
                if(!StylePhotoCartoonFrameApplication.skipVersionEvents) EventLogger.logEvent("EditV1_50_sticker_btn_click");
                openStickerPanel();
                switchButton.setVisibility(View.GONE);
                break;
            case 1:
                sizeView.setStrawable(false);
                logEvent("btn", "edit");
                showSizeEditPanel();
                switchButton.setVisibility(View.GONE);
                break;
            case 7:
                sizeView.setStrawable(false);
                logEvent("btn", "text");
                resetPanels();
                switchButton.setVisibility(View.GONE);
                break;
            case 6:
                sizeView.setStrawable(false);
                logEvent("btn", "frame");
                toggleFrameBar();
                break;
            case 18:
                // The blur is applied at the current slider value before the background panel
                // opens, and the panel slider is told to show that value.
                applyBlurBackground((float) blurProgress / 100f);
                editMode = 1;
                seekProgressEnabled = true;
                logEvent("btn", "blur");
                showBgPanel();
                break;
            case 4:
                sizeView.setStrawable(false);
                logEvent("btn", "square");
                showBgPanel();
                switchButton.setVisibility(View.GONE);
                break;
            case 19:
                sizeView.setStrawable(false);
                logEvent("btn", "effect");
                showEditorMenu();
                switchButton.setVisibility(View.GONE);
                break;
            case 17:
                logEvent("btn", "leak");
                showLeakPanel();
                break;
            case 2:
                sizeView.setStrawable(false);
                logEvent("btn", "filter");
                showFilterPanel();
                switchButton.setVisibility(View.GONE);
                break;
            case 8:
                sizeView.setStrawable(false);
                logEvent("btn", "canvas");
                showCanvasPanel();
                switchButton.setVisibility(View.GONE);
                break;

            case 16:
                sizeView.setStrawable(false);
                closeAllPanels();
                break;
            default:
                break;
        }
        // Runs after the switch for every id, including 16 and ids with no case.
        barOpen = true;
    }


    /**
     * Opens the background panel, which needs the most room of the common panels: a 115dp margin
     * and a canvas of screen height minus 218dp (1746px on a 2400px screen at density 3). Its
     * listener covers colour, picture and gradient backgrounds, hue, and blur from the photo or a
     * gallery pick.
     */
    public void showBgPanel() {
        hideAllPanels();

        ((RelativeLayout.LayoutParams) imageContainer.getLayoutParams()).bottomMargin = ScreenInfoUtil.dip2px(this, 115.0f);
        canvasSize = screenHeight - ScreenInfoUtil.dip2px(this, 218.0f);
        updateLayoutSize();
        animateBottomViews(0, -menuHeight);

        bgView = new ViewGroupBgNew(this);
        // The slider reflects blurProgress only while blur is the active background; otherwise it
        // opens at 0.
        if (seekProgressEnabled) {
            bgView.setSeekBarProgress(blurProgress);
        } else {
            bgView.setSeekBarProgress(0);
        }
        bgView.setOnViewBgItemChangeListener(new ViewGroupBgNew.OnViewBgItemChangeListener() {
            @Override
            public void onLoadStart() {
                if (sizeView != null) {
                    // Posted through sizeView so the overlay changes run on the main thread.
                    sizeView.post(new Runnable() {
                        @Override
                        public void run() {
                            showDownloadAnim();
                        }
                    });
                }
            }

            @Override
            public void onLoadEnd() {
                if (sizeView != null) {
                    sizeView.post(new Runnable() {
                        @Override
                        public void run() {
                            hideDownloadAnim();
                        }
                    });
                }
            }

            @Override
            public void onSelectImage() {
                try{
                    // The result comes back as request 3 in onActivityResult; if no gallery can
                    // handle the intent, the exception is ignored.
                    Intent i = new Intent(android.content.Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    i.setType("image/*");
                    startActivityForResult(i, 3);
                    bgUse = "select";
                }catch (Exception e){

                }
            }

            // Slider moves keep any gallery-picked blur source, falling back to the photo only
            // when none is usable.
            @Override
            public void onBlurProgressChanged(int progress) {
                blurProgress = progress;
                float radius = (float) blurProgress / 100f;
                if (blurSourceBitmap == null || blurSourceBitmap.isRecycled()) {
                    blurSourceBitmap = sourceBitmap;
                }
                applyBlurBackground(radius);
                editMode = 1;
                seekProgressEnabled = true;
            }

            // Choosing blur itself switches back to the photo when a separate pick is the current
            // source; the pick is not recycled here.
            @Override
            public void onBlurSelected(int progress) {
                blurProgress = progress;
                float radius = (float) blurProgress / 100f;

                if (blurSourceBitmap != null && !blurSourceBitmap.isRecycled() && blurSourceBitmap != sourceBitmap) {
                    blurSourceBitmap = sourceBitmap;
                }

                applyBlurBackground(radius);
                editMode = 1;
                seekProgressEnabled = true;
                bgUse = "blur";
            }

            @Override
            public void onClose() {
                hideAllPanels();
                animateBottomViews(-menuHeight, 0);
            }

            // Applies a picture, colour or gradient background, then clears seekProgressEnabled so
            // the slider opens at 0 next time. Colour and gradient apply at once; picture
            // backgrounds may load asynchronously.
            @Override
            public void onBgItemChange(WBRes resBase, String resTitle) {
                if (resBase != null) {
                    commonName = resTitle;
                    seekProgressEnabled = false;
                    if (resBase instanceof ImageBgRes) {
                        bgUse = "bg_" + resTitle;
                        sizeView.setHueValue(0);
                        WBImageRes m = (WBImageRes) resBase;
                        // The resource is copied field by field into a new ImageBgRes bound to
                        // this activity, carrying over its file name, location type and fit type.
                        final WBImageRes copy = new ImageBgRes();
                        copy.setContext(SquarePicActivity.this);
                        copy.setImageFileName(m.getImageFileName());
                        if (m.getImageType() == WBRes.LocationType.ASSERT) {
                            copy.setImageType(WBRes.LocationType.ASSERT);
                        } else if (m.getImageType() == WBRes.LocationType.CACHE) {
                            copy.setImageType(WBRes.LocationType.CACHE);
                        } else if (m.getImageType() == WBRes.LocationType.ONLINE) {
                            copy.setImageType(WBRes.LocationType.ONLINE);
                        }
                        if (m.getFitType() == WBImageRes.FitType.TITLE) {
                            copy.setFitType(WBImageRes.FitType.TITLE);
                        } else if (m.getFitType() == WBImageRes.FitType.SCALE) {
                            copy.setFitType(WBImageRes.FitType.SCALE);
                        }

                        // Downloaded backgrounds are decoded synchronously from their file path;
                        // asset and cache backgrounds go through the resource's asynchronous
                        // loader.
                        if (copy.getImageType() == WBRes.LocationType.ONLINE) {
                            Bitmap newSource = BitmapFactory.decodeFile(copy.getImageFileName());
                            if (newSource != null && !newSource.isRecycled()) {

                                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), newSource);
                                // A TITLE fit tiles the image in both directions instead of
                                // stretching it.
                                if (copy.getFitType() == WBImageRes.FitType.TITLE) {
                                    bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                }
                                bitmapDrawable.setDither(true);
                                editMode = 0;
                                sizeView.setSquareBackground(bitmapDrawable);
                            }
                        } else {
                            copy.getImageBitmap(SquarePicActivity.this, new WBImageRes.OnResImageLoadListener() {
                                @Override
                                public void onImageLoadFinish(Bitmap newSource) {
                                    if (newSource != null && !newSource.isRecycled()) {
                                        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), newSource);
                                        if (copy.getFitType() == WBImageRes.FitType.TITLE) {
                                            bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                                        }
                                        bitmapDrawable.setDither(true);
                                        editMode = 0;
                                        sizeView.setSquareBackground(bitmapDrawable);
                                    }
                                }

                                @Override
                                public void onImageLoadFail() {
                                }
                            });
                        }
                    } else if (resBase instanceof WBColorRes) {
                        int color = ((WBColorRes) resBase).getColor();
                        ColorDrawable bitmapDrawable = new ColorDrawable(color);
                        // bgColor is kept in step with the drawable, as in resetBackground.
                        sizeView.bgColor = color;
                        editMode = 0;
                        sizeView.setSquareBackground(bitmapDrawable);
                        bgUse = "color";
                    } else if (resBase instanceof CollageGradientRes) {
                        GradientDrawable gd = ((CollageGradientRes) resBase).getGradientDrawable();
                        sizeView.setSquareBackground(gd);
                        editMode = 0;
                        // Gradients also need refreshBackground after being set.
                        sizeView.refreshBackground();
                        bgUse = "gradient";
                    }
                }

            }

            @Override
            public void onHueChanged(float value) {
                sizeView.setHueValue(value);
                sizeView.refreshBackground();
            }
        });
        // Added to the frame container and pinned by bottom gravity, unlike the bars that use
        // rootLayout rules.
        containerLayout.addView(bgView);
        FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) bgView.getLayoutParams();
        if (flp == null) {
            flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }

        flp.gravity = Gravity.BOTTOM;
        // Slides the panel in from 210dp below its final place.
        slideInView(bgView, ScreenInfoUtil.dip2px(this, 210.0f));
    }

    /**
     * Shows the download overlay and loads the hint animation into its image view with Glide.
     */
    protected void showDownloadAnim() {
        findViewById(R.id.download_anim).setVisibility(View.VISIBLE);
        ImageView hintImage = (ImageView) findViewById(R.id.load_p_hint_image);
        Glide.with(this).m().x0(R.drawable.cut_gif_recognize).into(hintImage);
    }

    /**
     * Hides the overlay and clears the hint image so the animation stops.
     */
    protected void hideDownloadAnim() {
        findViewById(R.id.download_anim).setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.load_p_hint_image)).setImageDrawable(null);
    }


    private void openStickerPanel() {
        showStickerBar();
    }

    /**
     * Opens the sticker picker, the tallest panel: a 205dp margin and a canvas of screen height
     * minus 308dp. Group taps start a download screen, sticker taps add to the canvas up to ten
     * stickers, and close restores the chrome.
     */
    public void showStickerBar() {
        hideAllPanels();
        // Edit mode is entered after hideAllPanels, which has just left it.
        enterEditMode();
        barOpen = true;
        ((RelativeLayout.LayoutParams) imageContainer.getLayoutParams()).bottomMargin = ScreenInfoUtil.dip2px(this, 205.0f);
        canvasSize = screenHeight - ScreenInfoUtil.dip2px(this, 308.0f);
        updateLayoutSize();
        animateBottomViews(0, -menuHeight);

        new Date().getTime();

        stickerBarView = new StickerBarView(this);
        new Date().getTime();

        stickerBarView.setOnStickerItemClickListener(new StickerBarView.OnStickerClickListener() {

            public void onGroupClick(GroupRes resBase, int position) {

                // Online groups with a positive status go to the rewarded download screen and are
                // logged; other groups use the plain download screen.
                if (resBase.getGroupStatus() > 0 && resBase.getGroupType() == GroupRes.GroupType.ONLINE) {
                    Intent intent = new Intent(SquarePicActivity.this, DownloadRewardActivity.class);
                    // The list position is shifted down by one for the download screen, so
                    // position 3 is sent as group 2.
                    intent.putExtra("group_order", position - 1);
                    intent.putExtra("download_into", 1);
                    startActivity(intent);
                    SquarePicActivity.this.overridePendingTransition(R.animator.bottom_in, R.animator.exit_out);

                    EventLogger.logAdEvent("AD_VideoRes_click");

                    Map<String,String> map = new HashMap<>();
                    map.put("click",resBase.getGroup_name());
                    FlurryAgent.logEvent("Video_sticker_click",map);

                    if(!StylePhotoCartoonFrameApplication.skipVersionEvents){
                        EventLogger.logEvent("VideoV1_50_sticker_reward_click");
                    }
                } else {
                    Intent intent = new Intent(SquarePicActivity.this, DownloadActivity.class);
                    intent.putExtra("group_order", position - 1);
                    intent.putExtra("download_into", 1);
                    startActivity(intent);
                    SquarePicActivity.this.overridePendingTransition(R.animator.bottom_in, R.animator.exit_out);
                }
            }

            @Override
            public void onStickerItemClicked(WBRes res, int position, String content) {

                ((StickerItem2) res).getImageBitmap(SquarePicActivity.this, new WBImageRes.OnResImageLoadListener() {

                    @Override
                    public void onImageLoadFinish(Bitmap border) {

                        // No more than ten stickers: the eleventh shows a toast and logs the event
                        // instead of being added.
                        int count_s = textStickerView.getStickerCount();
                        if (count_s >= 10) {
                            String info = getResources().getString(R.string.max_sticker_toast);
                            Toast.makeText(SquarePicActivity.this, info, Toast.LENGTH_LONG).show();
                            EventLogger.logEvent("edit_main_sticker_max_show");
                        } else {
                            textStickerView.addSticker(border, content);
                        }


                    }

                    @Override
                    public void onImageLoadFail() {
                        Toast.makeText(SquarePicActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                    }
                });
            }

            // Opens the materials browser in mode 1 at index 0.
            public void onMoreClick() {
                Intent intent = new Intent(SquarePicActivity.this, LibMaterialsActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("index", 0);
                startActivity(intent);
            }

            @Override
            public void onStickersClose() {
                hideAllPanels();
                animateBottomViews(-menuHeight, 0);
            }

        });

        // Layout clean-up requests are passed to the root only when it is a ConstRelativeLayout.
        stickerBarView.setCleanLayoutState(new StickerBarView.OnCleanLayoutListener() {
            @Override
            public void onCleanLayout(View v) {
                if (rootLayout instanceof ConstRelativeLayout) {
                    ((ConstRelativeLayout) rootLayout).cleanLayoutState(v);
                }
            }
        });

        rootLayout.addView(stickerBarView);
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) stickerBarView.getLayoutParams();
        // The bar slides in from 300dp below its final place.
        int tempStickerHeight = ScreenInfoUtil.dip2px(this, 300.0f);
        if (rlp == null) {
            rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        slideInView(stickerBarView, tempStickerHeight);

    }

    /**
     * Opens the light-leak panel with a 70dp margin and a canvas of screen height minus 173dp.
     * Choosing a leak resets it to no rotation and full strength; the rotation and strength
     * sliders then adjust the leak on the canvas.
     */
    public void showLeakPanel() {
        hideAllPanels();
        ((RelativeLayout.LayoutParams) imageContainer.getLayoutParams()).bottomMargin = ScreenInfoUtil.dip2px(this, 70.0f);

        canvasSize = screenHeight - ScreenInfoUtil.dip2px(this, 173.0f);
        updateLayoutSize();

        animateBottomViews(0, -menuHeight);

        leakView = new LeakView(this);
        leakView.setOnLeakItemClick(new LeakView.OnLeakItemClickListener() {
            @Override
            public void onLeakSelected(LeakRes leak) {
                logEvent("leak", leak.getName());
                // Every newly chosen leak starts at rotation 0 and strength 100, whatever values
                // the previous leak had.
                leak.setRotation(0.0f);
                leak.setStrength(100);
                sizeView.setLeak(leak, new OnFilterFinishedListener() {
                    @Override
                    public void postFinished() {
                    }
                });
            }

            @Override
            public void onRotateChanged(float rotate) {
                sizeView.setLeakRorate(rotate, new OnFilterFinishedListener() {
                    @Override
                    public void postFinished() {
                    }
                });
            }

            @Override
            public void onStrengthChanged(int progress) {
                sizeView.setLeakStrength(progress, new OnFilterFinishedListener() {
                    @Override
                    public void postFinished() {
                    }
                });
            }

            @Override
            public void onClose() {
                hideAllPanels();
                animateBottomViews(-menuHeight, 0);
            }
        });

        // Added to the frame container like the background panel.
        containerLayout.addView(leakView);
        FrameLayout.LayoutParams fllp = (FrameLayout.LayoutParams) leakView.getLayoutParams();
        int tempHeight = ScreenInfoUtil.dip2px(this, 165.0f);
        if (fllp == null) {
            fllp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, tempHeight);
        }
        // The 165dp height is set explicitly and applied with setLayoutParams before the slide-in.
        fllp.height = tempHeight;
        fllp.gravity = Gravity.BOTTOM;
        leakView.setLayoutParams(fllp);
        slideInView(leakView, tempHeight);
    }


    /**
     * @Title: toggleFrameBar
     * @Description: open or close Frame Bar
     */
    private void toggleFrameBar() {
        // A second tap closes the frame bar. Opening it does not lift the chrome, because the bar
        // sits in toolbarLayout over the bottom bar.
        if (this.frameBarView != null) {
            hideAllPanels();
            this.frameBarView = null;
            return;
        }

        hideAllPanels();
        if (this.frameBarView == null) {
            this.frameBarView = new SquareFrameBarView(this);
            this.frameBarView.setOnSquareFrameChangedListener(this);
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.frameBarView.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        lp.gravity = Gravity.BOTTOM;
        // The bar is added and animated only when it is not already in the toolbar.
        if (this.toolbarLayout.indexOfChild(this.frameBarView) < 0) {
            this.toolbarLayout.addView(this.frameBarView, lp);

            slideInView(this.frameBarView, ScreenInfoUtil.dip2px(this, 70.0f));
        }
    }

    /**
     * @Title: toggleCommonBar
     * @Description: open or close common Bar
     */
    private void toggleCommonBar() {
        // Opens the common bar only when neither it nor the gradient bar is present, and otherwise
        // closes both. onCommonBarOpen calls hideAllPanels first, which clears both, so that path
        // always opens.
        if (this.commonBar == null && gradientBarView == null) {
            hideAllPanels();
            if (this.commonBar == null) {
                this.commonBar = new CommonBarView(this);
                this.commonBar.setOnCommonClickedListener(this);
            }
            barOpen = true;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.commonBar.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            lp.gravity = Gravity.BOTTOM;
            if (this.toolbarLayout.indexOfChild(this.commonBar) < 0) {
                this.toolbarLayout.addView(this.commonBar, lp);
                slideInView(this.commonBar, ScreenInfoUtil.dip2px(this, 70.0f));
            }
            // Blur in the common bar starts from the photo, and the bar gets the same bitmap as
            // its preview.
            blurSourceBitmap = sourceBitmap;
            commonBar.setBlurImage(blurSourceBitmap);
            commonBar.setImgAddVisible(false);
        } else {
            hideAllPanels();
            this.commonBar = null;
            gradientBarView = null;
        }
    }

    /**
     * Colour picking is switched off before Back or Share is handled.
     */
    @Override
    public void onTemplateTopBarClick(TemplateTopBar.TemplateTopBarType typeClick) {
        sizeView.setStrawable(false);
        switch (typeClick) {
            case TOP_BACK:
                showBackDialog();
                break;
            case TOP_SHARE:
                shareImage();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a progress dialog until the frame is applied, and records the frame name for the share
     * log.
     */
    @Override
    public void onSquareFrameChanged(WBRes resBase) {
        this.showProcessDialog();
        frameName = "Frame_" + resBase.getName();
        sizeView.setBorder(resBase, new OnFilterFinishedListener() {

            @Override
            public void postFinished() {
                dismissProcessDialog();
            }
        });
    }

    /**
     * Same as the frame handler: progress dialog until the filter is applied, and the filter name
     * is kept for the share log.
     */
    @Override
    public void onFilterItemClicked(WBRes resBase, String title, int order, int position) {
        this.showProcessDialog();
        filterName = "Filter_" + resBase.getName();
        sizeView.setFilter(resBase, new OnFilterFinishedListener() {

            @Override
            public void postFinished() {
                dismissProcessDialog();
            }
        });
    }


    @Override
    public void onColorChanged(int color) {
        ColorDrawable colorDrawable = new ColorDrawable(color);
        sizeView.setSquareBackground(colorDrawable);
    }

    /**
     * Sets the canvas hue and redraws the background with it.
     */
    @Override
    public void onHueChanged(float hue) {
        sizeView.setHueValue(hue);
        sizeView.refreshBackground();
    }

    /**
     * Sets a gradient background and redraws with the current hue.
     */
    @Override
    public void onGradientChanged(WBRes resBase) {
        CollageGradientRes m = (CollageGradientRes) resBase;
        GradientDrawable gd = m.getGradientDrawable();
        sizeView.setSquareBackground(gd);
        editMode = 0;
        sizeView.refreshBackground();
    }

    /**
     * Choosing a gradient resets the hue to 0 before applying it.
     */
    @Override
    public void onGradientBgSelected(WBRes resBase) {
        sizeView.setHueValue(0);
        CollageGradientRes m = (CollageGradientRes) resBase;
        GradientDrawable gd = m.getGradientDrawable();
        editMode = 0;
        sizeView.setSquareBackground(gd);
    }

    /**
     * Closes any panel and opens the common bar through toggleCommonBar.
     */
    @Override
    public void onCommonBarOpen() {
        hideAllPanels();
        sizeView.setStrawable(false);
        toggleCommonBar();
    }

    /**
     * Closes panels, releases the sticker bar if it is still there, and drops the chrome back.
     */
    @Override
    public void onBarClosed() {
        hideAllPanels();
        if (stickerBarView != null) {
            rootLayout.removeView(stickerBarView);
            stickerBarView.release();
            stickerBarView = null;
        }
        animateBottomViews(-menuHeight, 0);
    }

    // order: 0 reset, 1 straw, 2 blur background, 3 gradient, 4 shadow, 5 fit, 6 mosaic
    @Override
    public void onCommonItemClicked(int order) {
        // An open blur slider is removed first, and adjustDismissed records that it was open. A
        // first blur tap shows the slider; a second tap while it is showing finds adjustDismissed
        // true and opens the gallery to pick a separate blur source.
        if (blurSeekBar != null) {
            adjustDismissed = true;
            this.blurSeekBar.destroyDrawingCache();
            seekBarLayout.removeView(this.blurSeekBar);
            if (this.commonBar != null) this.commonBar.setImgAddVisible(false);
            blurSeekBar = null;
        } else {
            adjustDismissed = false;
        }
        // An open mosaic slider is removed as well, so only one slider shows at a time.
        if (this.mosaicSeekBar != null) {
            this.mosaicSeekBar.destroyDrawingCache();
            seekBarLayout.removeView(this.mosaicSeekBar);
            if (this.commonBar != null) this.commonBar.setImgAddVisible(false);
            blurSeekBar = null;
        }

        // Records the option for logging, for example "Common_4" for shadow.
        commonName = "Common_" + String.valueOf(order);
        if (order == 0) {
            resetBackground();
        }
        if (order == 1) {
            toggleStrawMode();
        } else if (order == 2) {
            sizeView.setStrawable(false);

            // Blur was tapped while its slider was showing, so the gallery opens instead; the
            // result arrives as request 3 in onActivityResult.
            if ((blurSourceBitmap != null) && adjustDismissed) {
                Intent galIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                galIntent.setType("image/*");
                startActivityForResult(galIntent, 3);
            } else {
                showBlurPanel();
            }
        } else if (order == 3) {
            sizeView.setStrawable(false);
            // A second gradient tap closes the gradient bar.
            if (gradientBarView != null) {
                hideAllPanels();
                gradientBarView = null;
                return;
            }
            hideAllPanels();
            if (gradientBarView == null) {
                gradientBarView = new GradientBarView(this, null);
                gradientBarView.setOnGradientBgChangedListener(this);
            }
            barOpen = true;
            // The bottom bar is told it is in its common state while the gradient bar is showing.
            bottomBar.state = LibSquareBottomBar.BottomBarState.COMMON;

            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) gradientBarView.getLayoutParams();
            if (lp == null) {
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            lp.gravity = Gravity.BOTTOM;
            if (this.toolbarLayout.indexOfChild(gradientBarView) < 0) {
                this.toolbarLayout.addView(gradientBarView, lp);
            }
        } else if (order == 4) {
            sizeView.setStrawable(false);
            mosaicEnabled = false;
            // Shadow toggles between 15 and 0 and turns mosaic off; the common bar's shadow button
            // follows the state.
            if (!shadowOn) {
                sizeView.setShadow(15);
                shadowOn = true;
            } else {
                sizeView.setShadow(0);
                shadowOn = false;
            }
            if (commonBar != null) commonBar.setShadowSelected(shadowOn);
        } else if (order == 5) {
            sizeView.setStrawable(false);
            // After the toggle, FIT_TO_SCREEN means fit is off, so the fit button is shown
            // unselected.
            sizeView.toggleDisplayType();
            if (sizeView.getDisplayType() == ImageViewTouchBase.DisplayType.FIT_TO_SCREEN) {
                if (commonBar != null) commonBar.setFitSelected(false);
            } else {
                if (commonBar != null) commonBar.setFitSelected(true);
            }
        } else if (order == 6) {
            // Builds a mosaic at the minimum step first, then opens the slider, which rebuilds it
            // at mosaicProgress; shadow is turned off because mosaic replaces it.
            applyMosaic(2, sourceBitmap, true, false);
            sizeView.setStrawable(false);
            showMosaicPanel();
            sizeView.setMosaicIntensity(mosaicIntensity);
            sizeView.setShadow(0);
            shadowOn = false;
            if (commonBar != null) commonBar.setShadowSelected(false);
        }
    }

    /**
     * Handles the size bar: 1 zoom in, 2 zoom out, 3 and 4 rotate by plus or minus 90 degrees, 5
     * and 6 flip, 7 reset. Zoom steps mirror each other around 1.0: from 1.0, zoom out gives 0.9
     * and zoom in then multiplies by 1/0.9 back to 1.0, and likewise 1.1 undoes with 1/1.1.
     */
    @Override
    public void onSizeEditClick(int type) {
        switch (type) {
            case 1: {
                logEvent("edit", "zoom");
                float scale = zoomScale;
                if (scale >= 1.0f) {
                    sizeView.zoomBy(1.1f);
                    zoomScale *= 1.1f;
                    break;
                }
                // Zoom in below 1.0 acts only when the scale is under 0.95; from 0.95 up to 1.0
                // nothing changes.
                if (scale < 0.95f) {
                    sizeView.zoomBy(1.1111112f);
                    zoomScale = zoomScale * 1.0f / 0.9f;
                }
                break;
            }
            case 2: {
                logEvent("edit", "scale");
                float scale = zoomScale;
                if (scale <= 1.0f) {
                    sizeView.zoomBy(0.9f);
                    zoomScale *= 0.9f;
                    break;
                }
                // Zoom out above 1.0 acts only when the scale is over 1.05; from 1.0 to 1.05
                // nothing changes.
                if (scale > 1.05f) {
                    sizeView.zoomBy(0.9090909f);
                    zoomScale = zoomScale * 1.0f / 1.1f;
                }
                break;
            }
            case 3:
                logEvent("edit", "rotate");
                sizeView.setSizeRotation(90.0f);
                break;
            case 4:
                sizeView.setSizeRotation(-90.0f);
                break;
            case 5:
                // Reversal 180 is logged as a horizontal flip, and 0 as a vertical flip.
                sizeView.setSizeReversal(180.0f);
                logEvent("edit", "fliph");
                break;
            case 6:
                logEvent("edit", "flipv");
                sizeView.setSizeReversal(0.0f);
                break;
            case 7:
                logEvent("edit", "reset");
                // Resets the canvas transform to the original; zoomScale is left as it is.
                sizeView.setOrignial();
                break;
            default:
                break;
        }
    }

    /**
     * Slides the view up from delta pixels below its final place, over animDuration.
     */
    protected void slideInView(View view, int delta) {
        TranslateAnimation animate = new TranslateAnimation(0, 0, delta, 0);
        animate.setDuration(animDuration);
        view.startAnimation(animate);
    }

    /**
     * Moves the top bar, banner and image container together. (0, -menuHeight) lifts them when a
     * panel opens, and (-menuHeight, 0) returns them.
     */
    protected void animateBottomViews(float fromY, float toY) {
        View[] views = {topBar, adBannerLayout, imageContainer};
        for (int i = 0; i < 3; i++) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(views[i], "translationY", new float[]{fromY, toY});
            animator.setDuration(animDuration).setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        }
    }

    /**
     * Sends a Flurry event named "editor_" plus the key, with the value under that key; ("btn",
     * "blur") sends "editor_btn" with btn=blur.
     */
    protected void logEvent(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        FlurryAgent.logEvent("editor_" + key, map);
    }

    /**
     * Toggles between a square canvas and the photo's own ratio. The limit is the default height,
     * and canvasRatio is screen width over that height. Leaving square mode fits the photo by
     * width when it is wider than the area, else by height. With 1080 wide and 1860 high (ratio
     * 0.58), a 4000x3000 photo (1.33) gives 1080x810. Entering square mode uses the width, or the
     * height when the area is wider than tall. Failures, such as no photo yet, are swallowed.
     */
    void switchSquareMode() {
        try {
            float dw = (float) sourceBitmap.getWidth();
            float dh = (float) sourceBitmap.getHeight();
            float dr = 1.0f;
            dr = dw / dh;
            canvasSize = ScreenInfoUtil.dip2px(SquarePicActivity.this, ScreenInfoUtil.getScreenHeightDp(SquarePicActivity.this) - 180);
            float canvasRatio = 0.0f;
            canvasRatio = SquarePicActivity.this.screenWidth / (float) SquarePicActivity.this.canvasSize;

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) SquarePicActivity.this.sizeView.getLayoutParams();
            int prevWidth = layoutParams.width;
            int prevHeight = layoutParams.height;
            int tarWidth = SquarePicActivity.this.screenWidth;
            int tarHeight = SquarePicActivity.this.screenWidth;
            boolean horizontal = dr > 1;

            if (squareMode) {
                if (dr > canvasRatio) {
                    tarWidth = screenWidth;
                    tarHeight = (int) (tarWidth / dr);
                } else {
                    tarHeight = canvasSize;
                    tarWidth = (int) (tarHeight * dr);
                }
            } else {
                if (canvasRatio > 1) {
                    tarWidth = SquarePicActivity.this.canvasSize;

                } else {
                    tarWidth = SquarePicActivity.this.screenWidth;

                }
                tarHeight = tarWidth;
            }

            // The new shape is stored, so later panel layouts keep it.
            aspectRatio = ((float) tarWidth) / ((float) tarHeight);
            animateSize(prevWidth, prevHeight, tarWidth, tarHeight, horizontal);

            if (squareMode) {
                // Leaving square mode also resets the picture to fit the new frame.
                sizeView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            }
            squareMode = !squareMode;
            ratioLiveData.setValue(squareMode);
            sizeView.refreshPicture();
        } catch (Exception e) {
        }

    }

    /**
     * Opens the text editor after clearing panels, entering edit mode first.
     */
    private void resetPanels() {
        hideAllPanels();
        enterEditMode();
        textEditor.showTextEdit();
    }

    private void closeAllPanels() {
        hideAllPanels();
    }

    /**
     * Opens the canvas-ratio picker with an 85dp margin and a canvas of screen height minus 188dp.
     * Each ratio chosen resizes the canvas within screen width by that height limit and becomes
     * the new aspectRatio.
     */
    private void showCanvasPanel() {
        hideAllPanels();

        ((RelativeLayout.LayoutParams) imageContainer.getLayoutParams()).bottomMargin = ScreenInfoUtil.dip2px(this, 85.0f);
        canvasSize = screenHeight - ScreenInfoUtil.dip2px(this, 188.0f);
        updateLayoutSize();
        animateBottomViews(0, -menuHeight);
        scaleView = new ScaleView(this, aspectRatio);
        scaleView.setListener(new ScaleView.OnScaleListener() {

            @Override
            public void onScaleChanged(float ratio) {
                if (sizeView == null) return;
                logEvent("canvas", "scale:" + ratio);
                canvasSize = screenHeight - ScreenInfoUtil.dip2px(SquarePicActivity.this, 188.0f);
                float canvasRatio = 0.0f;
                canvasRatio = SquarePicActivity.this.screenWidth / (float) SquarePicActivity.this.canvasSize;

                // -1 keeps the ratio of the source image
                if (ratio == -1.0f) {
                    ratio = SquarePicActivity.this.sourceBitmap.getWidth() / (float) SquarePicActivity.this.sourceBitmap.getHeight();
                }
                // Square mode is derived from the chosen ratio, so the switch button follows this
                // picker too.
                squareMode = ratio == 1;
                ratioLiveData.setValue(squareMode);

                aspectRatio = ratio;

                int tarWidth = 0;
                int tarHeight = 0;
                // With a 1080px width and a 1836px limit (ratio 0.588), a 3:4 ratio (0.75) fits by
                // width to 1080x1440, while 0.5 fits by height to 918x1836.
                if (ratio > canvasRatio) {
                    tarWidth = SquarePicActivity.this.screenWidth;
                    tarHeight = (int) (tarWidth / ratio);
                } else {
                    tarHeight = SquarePicActivity.this.canvasSize;
                    tarWidth = (int) (tarHeight * ratio);
                }

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) SquarePicActivity.this.sizeView.getLayoutParams();
                int prevWidth = layoutParams.width;
                int prevHeight = layoutParams.height;

                // the source bitmap may already be recycled
                float dl = 1.0f;
                if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                    float dw = (float) sourceBitmap.getWidth();
                    float dh = (float) sourceBitmap.getHeight();

                    dl = dw / dh;
                }
                animateSize(prevWidth, prevHeight, tarWidth, tarHeight, dl > 1);
                // The picture is re-fitted to the new frame.
                sizeView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);

            }

            @Override
            public void onClose() {
                hideAllPanels();
                animateBottomViews(-menuHeight, 0);

            }

        });
        // An empty listener makes the panel consume taps, so they do not reach the views beneath
        // it.
        scaleView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        int tempScaleHeight = ScreenInfoUtil.dip2px(this, 180.0f);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) scaleView.getLayoutParams();
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, tempScaleHeight);
        }
        // Full screen width and a fixed 180dp height, pinned to the bottom of the root.
        lp.width = ScreenInfoUtil.getScreenWidth(this);
        lp.height = tempScaleHeight;
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        scaleView.setLayoutParams(lp);
        rootLayout.addView(scaleView);
        slideInView(scaleView, tempScaleHeight);
    }


    /**
     * Shows the blur slider (0..100) in the seek-bar container and applies the blur at the current
     * value. Dragging to 0 clears the blur at once; other values are applied when the finger
     * lifts.
     */
    private void showBlurPanel() {
        if (blurSourceBitmap != null && commonBar != null)
            commonBar.setBlurImage(blurSourceBitmap);

        if (blurSeekBar == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View fl = inflater.inflate(R.layout.xml_seekbar_layout, null);
            blurSeekBar = (SeekBar) fl.findViewById(R.id.seekbar);
            // The slider max of 100 matches blurProgress, so progress / 100 gives the 0..1
            // strength.
            blurSeekBar.setMax(100);
            blurSeekBar.setProgress(blurProgress);
            blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    blurProgress = seekBar.getProgress();
                    float radius = (float) seekBar.getProgress() / 100f;
                    applyBlurBackground(radius);
                    editMode = 1;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    float radius  = (float) seekBar.getProgress() / 100f;
                    // While dragging, only a 0 value is applied; any other value waits for
                    // onStopTrackingTouch.
                    if (radius == 0f) {
                        applyBlurBackground(radius);
                    }
                    editMode = 1;
                }
            });
        }

        ViewGroup.LayoutParams lp = blurSeekBar.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (seekBarLayout.indexOfChild(blurSeekBar) < 0) {
            seekBarLayout.addView(blurSeekBar, lp);
            // The common bar's add-image button is shown while the slider is up, and hidden again
            // when the slider is removed.
            if (commonBar != null) commonBar.setImgAddVisible(true);
        }
        float radius  = (float) blurProgress / 100f;
        applyBlurBackground(radius);
        editMode = 1;

    }

    /**
     * Shows the mosaic slider (0..10) and rebuilds the mosaic at the current step; new values are
     * applied when the finger lifts.
     */
    private void showMosaicPanel() {
        if (mosaicSeekBar == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View fl = inflater.inflate(R.layout.xml_seekbar_layout, null);
            mosaicSeekBar = (SeekBar) fl.findViewById(R.id.seekbar);
            // Values 0 and 1 are allowed on the slider but become 2 in applyMosaic.
            mosaicSeekBar.setMax(10);
            mosaicSeekBar.setProgress(mosaicProgress);
            mosaicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    mosaicProgress = seekBar.getProgress();
                    applyMosaic(mosaicProgress, sourceBitmap, true, false);
                    editMode = 2;
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }
            });
        }

        ViewGroup.LayoutParams lp = mosaicSeekBar.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (seekBarLayout.indexOfChild(mosaicSeekBar) < 0)
            seekBarLayout.addView(mosaicSeekBar, lp);
        applyMosaic(mosaicProgress, sourceBitmap, true, false);
        editMode = 2;
    }

    /**
     * Builds a mosaic background from newSource asynchronously. The step is at least 2, and the
     * image is scaled to the smallest multiple of the step above 400. The result becomes the
     * canvas background, and the canvas mosaic intensity is set to the longer photo side / 9 while
     * mosaic is still enabled. isReduce selects the second form of setMosaicIntensity.
     */
    public void applyMosaic(int mosaicProgress, Bitmap newSource, boolean isVisible, boolean isReduce) {
        mosaicEnabled = isVisible;

        if (mosaicProgress < 2) mosaicProgress = 2;
        // Smallest multiple of the step above 400: step 3 gives 3 + 400 - 1 = 402 (3 x 134), step
        // 7 gives 7 + 400 - 1 = 406 (7 x 58), and step 2 gives 402.
        int factualProgress = mosaicProgress + 400 - 400 % mosaicProgress;

        // If scaling fails, 200x200 is tried; if that fails too, the call logs and returns,
        // leaving the background unchanged.
        Bitmap small = BitmapUtil.scaleBitmap(newSource, factualProgress, factualProgress);
        if (small == null || small.isRecycled()) {
            try {
                int factualProgress2 = 200 % mosaicProgress;
                small = BitmapUtil.scaleBitmap(newSource, 200, 200);
                if (small == null || small.isRecycled()) {
                    Log.i("SquareMaker", "blurBitmap is null or isRecycled");
                    return;
                }

            } catch (Exception e) {
            }
        }

        // The block size is the clamped step; failures are ignored and keep the old background.
        MosaicUtil.mosaicAsync(small, mosaicProgress,
                new MosaicUtil.OnMosaicListener() {

                    @Override
                    public void onMosaicFail(String absolutePath) {

                    }

                    @Override
                    public void onMosaicFinish(Bitmap result) {
                        if (result == null || result.isRecycled()) return;
                        BitmapDrawable mainDrawable = new BitmapDrawable(getResources(), result);
                        mainDrawable.setDither(true);
                        mosaicIntensity = newSource.getWidth() > newSource.getHeight() ? newSource.getWidth() / 9 : newSource.getHeight() / 9;
                        sizeView.setSquareBackground(mainDrawable);
                        // mosaicEnabled is read when the result arrives, so turning shadow on in
                        // the meantime keeps the intensity from being applied.
                        if (mosaicEnabled) {
                            if (!isReduce) sizeView.setMosaicIntensity(mosaicIntensity);
                            else sizeView.setMosaicIntensity(mosaicIntensity, true);
                        }
                    }
                }, true);
    }

    /**
     * Flips colour picking on the canvas and redraws it.
     */
    private void toggleStrawMode() {
        strawMode = !strawMode;
        sizeView.setStrawable(strawMode);
        sizeView.invalidate();
    }

    /**
     * Makes newSource the canvas photo and the source for both the effect editor and the blur. It
     * is called when the photo first loads and when the effect editor commits. The blur background
     * is rebuilt at the current slider value, so it follows the new photo.
     */
    private void setSourceImage(Bitmap newSource) {
        sizeView.setPictureImageBitmap(newSource);
        sizeView.setSizeScaleEnable(true);

        messageText.setVisibility(View.INVISIBLE);

        // All three fields share one bitmap from here on, which is why the recycling code compares
        // references.
        sourceBitmap = newSource;
        originalBitmap = newSource;
        blurSourceBitmap = newSource;

        imageLoaded = true;

        applyBlurBackground((float) blurProgress / 100f);
    }

    /**
     * Logs the frame, filter, shot and background choices, renders the canvas at the configured
     * maximum size with the text layer drawn over it, and passes the result to saveImage. If
     * rendering fails or runs out of memory, it retries at 90% and then 81% of the size. If the
     * third attempt fails too, it closes the dialog and stops.
     */
    private void shareImage() {
        try {
            if (frameName != null && frameName != "") {
                HashMap<String, String> mapFrames = new HashMap<String, String>();
                mapFrames.put("FrameUse", frameName);
                if (StylePhotoCartoonFrameApplication.isNewInstall) {
                    FlurryAgent.logEvent("share_new", mapFrames);
                } else FlurryAgent.logEvent("share", mapFrames);
            }
            if (filterName != null && filterName != "") {
                HashMap<String, String> mapFilters = new HashMap<String, String>();
                mapFilters.put("FilterUse", filterName);
                if (StylePhotoCartoonFrameApplication.isNewInstall) {
                    FlurryAgent.logEvent("share_new", mapFilters);
                } else FlurryAgent.logEvent("share", mapFilters);
            }
            if (shotName != null && shotName != "") {
                HashMap<String, String> mapShots = new HashMap<String, String>();
                mapShots.put("ShotUse", shotName);
                if (StylePhotoCartoonFrameApplication.isNewInstall) {
                    FlurryAgent.logEvent("share_new", mapShots);
                } else FlurryAgent.logEvent("share", mapShots);
            }

            if (!TextUtils.isEmpty(bgUse)) {
                HashMap<String, String> mapShots = new HashMap<String, String>();
                mapShots.put("BgUse", bgUse);
                if (StylePhotoCartoonFrameApplication.isNewInstall) {
                    FlurryAgent.logEvent("Square_new", mapShots);
                }
                else FlurryAgent.logEvent("Square", mapShots);
            }
        } catch (Exception e) {
        }

        // This local holds the maximum output side and is separate from the canvasSize field.
        int canvasSize = AppSizeConfig.getInstance().getSizeConfig().getMaxSaveSize();
        // The previous render is freed before a new full-size bitmap is made.
        if (shareBitmap != null) {
            if(!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }
        try {
            shareBitmap = sizeView.getOutputBitmap(canvasSize);
            Canvas canvas = new Canvas(shareBitmap);
            // Turns on anti-aliasing and bitmap filtering for drawing the text layer onto the
            // output.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Bitmap textBitmap = textEditor.getTextBitmap();
            if (textBitmap != null) {
                Rect rectSrc = new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight());
                // The text layer is stretched over the whole output, whatever its own size, and
                // recycled once drawn.
                RectF rectDest = new RectF(0, 0, shareBitmap.getWidth(), shareBitmap.getHeight());
                canvas.drawBitmap(textBitmap, rectSrc, rectDest, null);
                if (!textBitmap.isRecycled()) {
                    textBitmap.recycle();
                }
                textBitmap = null;
            }
        }catch (Exception | OutOfMemoryError e){
            System.gc();
            // With a maximum of 2048 the retries use 2048 * 9 / 10 = 1843, then 1843 * 9 / 10 =
            // 1658, in integer arithmetic.
            int retryCanvasSize = AppSizeConfig.getInstance().getSizeConfig().getMaxSaveSize() *9/10;
            try {
                shareBitmap = sizeView.getOutputBitmap(retryCanvasSize);
            }catch (OutOfMemoryError error){
                System.gc();
                retryCanvasSize = AppSizeConfig.getInstance().getSizeConfig().getMaxSaveSize() * 9 / 10 * 9 / 10;
                try {
                    shareBitmap = sizeView.getOutputBitmap(retryCanvasSize);
                }catch (OutOfMemoryError errorAgain){
                    dismissProcessDialog();
                    return;

                }
            }
        }

        // Runs with whichever render succeeded.
        saveImage(shareBitmap);
    }

    /**
     * Shows a progress dialog, logs the save, and writes the bitmap as a JPEG to the Pictures
     * directory. On success the Uri is stored and the share screen opens, with an interstitial
     * when saveAdReady is set, ads are not removed and an ad is loaded. A failed save only closes
     * the dialog.
     */
    private void saveImage(Bitmap bitmap) {
        showProcessDialog();

        MainActivity.logStat("effect","save");

        if (textStickerView != null) {
            int stickerQuantity = textStickerView.getStickerCount();
            Map<String, String> map = new HashMap<>();
            map.put("quantity", "" + stickerQuantity);
            FlurryAgent.logEvent("edit_main_sticker_save_quantity", map);

        }

        SaveRecorder.recordSave(this);
        SaveRecorder.recordSaveTime(this);

        FirebaseAnalytics.getInstance(this).logEvent("editor_save",null);
        if(!StylePhotoCartoonFrameApplication.skipVersionEvents) EventLogger.logEvent("EditV1_50_editor_save");

        BitmapSaver.saveBitmap(this, bitmap, SaveDIR.PICTURES, "PhotoCollageMaker", Bitmap.CompressFormat.JPEG, new OnBitmapSaveListener() {

            @Override
            public void onSaveDone(Uri uri) {
                savedUri = uri;
                dismissProcessDialog();
                // Also updates the shared ad-removed flag in UsageTracker from stored state.
                boolean adRemoved = UsageTracker.adRemoved = UsageTracker.isAdRemoved(SquarePicActivity.this);

                if(saveAdReady&&!adRemoved) {
                    InterstitialAdManager manager = InterstitialAdManager.getInstance(getApplicationContext());
                    if(manager!=null && manager.isLoaded()) {
                        boolean showingAdRate = AdConfig.getBoolean("inter_showing_ads_rate");
                        int showingAdTimes = AdConfig.getInt("inter_showing_ads_times");
                        // When enabled, a "Showing Ads" dialog is shown first, and the share
                        // screen and the ad follow after inter_showing_ads_times milliseconds;
                        // otherwise both happen at once.
                        if(showingAdRate&& showingAdTimes>0) {
                            showAdsDialog();
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProcessDialog();
                                    openShareActivity();
                                    manager.show();
                                }
                            }, showingAdTimes);
                        }else {
                            openShareActivity();
                            manager.show();
                        }
                    }else {
                        openShareActivity();
                    }
                }else {
                    openShareActivity();
                }
            }

            @Override
            public void onSaveFail(Exception e) {
                dismissProcessDialog();
            }
        });
    }

    /**
     * Opens the share screen with the saved Uri as a string; without a Uri nothing happens.
     */
    private void openShareActivity(){
        if (savedUri != null) {
            Intent it = new Intent(this, ShareActivity.class);
            it.putExtra("uri", savedUri.toString());
            startActivity(it);
        }
    }

    /**
     * Asks before leaving. The positive button only closes the dialog; the negative button exits,
     * with the same optional interstitial and delay rules as after a save, and logs the exit.
     */
    private void showBackDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SquarePicActivity.this);
        builder.setTitle(getResources().getString(R.string.com_back_title));
        builder.setMessage(getResources().getString(R.string.com_back_message));
        builder.setPositiveButton(getResources().getString(com.garnobex.ai.R.string.com_back_canel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.com_back_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(backAdReady) {
                    InterstitialAdManager manager = InterstitialAdManager.getInstance(getApplicationContext());
                    if(manager!=null && manager.isLoaded()) {
                        boolean showingAdRate = AdConfig.getBoolean("inter_showing_ads_rate");
                        int showingAdTimes = AdConfig.getInt("inter_showing_ads_times");
                        if(showingAdRate&& showingAdTimes>0) {
                            showAdsDialog();
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProcessDialog();
                                    manager.show();
                                    // isFinishing keeps a delayed exit from calling finish twice.
                                    if (!isFinishing()) finish();
                                }
                            }, showingAdTimes);
                        }else {
                            if (!isFinishing()) finish();
                            manager.show();
                        }
                    }else {
                        if (!isFinishing()) finish();
                    }
                }else {
                    if (!isFinishing()) finish();
                }
                MainActivity.logStat("effect","back");
                FirebaseAnalytics.getInstance(SquarePicActivity.this).logEvent("effect_back",null);

            }
        });
        AlertDialog dia = builder.create();
        dia.show();

    }

    /**
     * Back is always consumed: with a panel open it closes the panel and drops the chrome back,
     * otherwise it shows the exit dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sizeView.setStrawable(false);
            if (barOpen) {
                hideAllPanels();
                animateBottomViews(-menuHeight, 0);
            } else {
                showBackDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Listener that does nothing; installing it makes a view clickable, so it consumes taps.
     */
    protected class EmptyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Animates the canvas to tarW x tarH. Only one side animates, width when horizontal and height
     * otherwise, and the other side is derived from the target ratio each frame. The shape
     * therefore snaps to the target ratio on the first frame while the size eases in. Going from
     * 1080x1080 to 918x1836 with horizontal false gives a ratio of 0.5, so the height runs from
     * 1080 to 1836 and the first frame is 540x1080.
     */
    private void animateSize(int baseW, int baseH, int tarW, int tarH, final boolean horizontal) {
        ValueAnimator sizeAnimator = null;
        final float ratio = ((float) tarW) / tarH;
        if (horizontal) {
            sizeAnimator = ValueAnimator.ofInt(baseW, tarW);
        } else {
            sizeAnimator = ValueAnimator.ofInt(baseH, tarH);
        }
        sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int cmdWidth = (Integer) animation.getAnimatedValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) sizeView.getLayoutParams();

                if (!horizontal) {
                    params.width = (int) (cmdWidth * ratio);
                    params.height = cmdWidth;
                } else {
                    params.width = cmdWidth;
                    params.height = (int) (cmdWidth / ratio);
                }

                // The top margin is cleared on every frame.
                params.topMargin = 0;
                sizeView.setLayoutParams(params);
            }
        });
        sizeAnimator.start();
    }

    /**
     * Replaces any "Showing Ads" dialog still held with a new one and shows it; failures, such as
     * a fragment transaction after state is saved, are swallowed.
     */
    public void showAdsDialog() {

        try {
            if(dlg != null) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if(ft != null) {
                    ft.remove(dlg);
                    ft.addToBackStack(null);
                    ft.commit();
                }
                dlg = null;
            }

            if(dlg == null) {
                dlg = new TextDialogFragment();
                Bundle args = new Bundle();
                args.putString("text", "Showing Ads");
                dlg.setArguments(args);
            }

            dlg.show(getSupportFragmentManager(), "Showing Ads");
        }
        catch (Exception e) {
        }
    }

    /**
     * Fits the canvas to aspectRatio within screenWidth by canvasSize and animates it there; it
     * also re-derives squareMode. With a 1080px width and a 1746px limit (ratio 0.619), a square
     * fits by width to 1080x1080, while a ratio of 0.5 fits by height to 873x1746.
     */
    protected void updateLayoutSize() {
        float sizeRatio = (float) screenWidth / canvasSize;
        squareMode = aspectRatio == 1;
        ratioLiveData.setValue(squareMode);

        int tarWidth = 0;
        int tarHeight = 0;
        if (aspectRatio > sizeRatio) {
            tarWidth = screenWidth;
            tarHeight = (int) (tarWidth / aspectRatio);
        } else {
            tarHeight = canvasSize;
            tarWidth = (int) (tarHeight * aspectRatio);
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) sizeView.getLayoutParams();
        int prevWidth = layoutParams.width;
        int prevHeight = layoutParams.height;

        // the source bitmap may already be recycled
        float dl = 1.0f;
        // The animated side follows the photo's orientation, and a 1.0 ratio is used when there is
        // no usable photo, so the height animates.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            float dw = (float) sourceBitmap.getWidth();
            float dh = (float) sourceBitmap.getHeight();

            dl = dw / dh;
        }
        animateSize(prevWidth, prevHeight, tarWidth, tarHeight, dl > 1);
    }

    /**
     * Banner placements that getAdPosition can return; onCreate acts only on TOP.
     */
    public enum EADEnum {
        TOP,
        BOTTOM,
        NOAD
    }

}
