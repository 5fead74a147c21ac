/*
 * Runs the collage editing screen. It reads the picked picture Uris and media items from the
 * launching Intent, and onResume crops them asynchronously with ActivityHelp into bitmaps for the
 * CollageLayoutView. When the crop completes, a template matching the photo count is applied and
 * the top bar is revealed. Bottom bar buttons open panels: layout, ratio and adjust go into the
 * bottom template container, while background, filter, frame and sticker go into the bottom
 * function view, and CollageViewUtil moves the collage for each. The static
 * CollageViewUtil.sBottomFunctionEnum records which panel is open, and the source bitmaps, Uris
 * and media items are kept in the same index order. Sharing logs the applied edits, renders the
 * output bitmap and hands it to onShareClick.
 */
package com.bramerel.suit.collage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.startup.AppInitializer;

import analytics.AnalyticsAgent;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.miribex.doodle.DoodleParams;
import com.miribex.doodle.view.MyDoodleView;
import com.miribex.sticker.StickerBarView;
import com.miribex.sticker.StickerManager;
import com.bramerel.suit.collage.R;
import com.bramerel.suit.collage.config.SysCollageConfig;
import com.bramerel.suit.collage.template.CollageStyleAdapter;
import com.bramerel.suit.collage.template.CollageStyleView;
import com.bramerel.suit.collage.template.TemplateManager;
import com.bramerel.suit.collage.util.CollageAdjustUtil;
import com.bramerel.suit.collage.util.CollageUtil;
import com.bramerel.suit.collage.util.LogFlurry;
import com.bramerel.suit.collage.util.ShuEventUtil;
import com.bramerel.suit.collage.widget.CollageLayoutView;
import com.bramerel.suit.collage.widget.CollageTopBar;
import com.bramerel.suit.collage.widget.CollageViewAdjustBar;
import com.bramerel.suit.collage.widget.bottombar.BottomBarAdapter;
import com.bramerel.suit.collage.widget.bottombar.BottomBarManager;
import com.bramerel.suit.collage.widget.bottombar.BottomBarView;
import com.bramerel.suit.collage.widget.filters.CollageViewFiltersBar;
import com.bramerel.pics.freecollagemodule.widget.frame.FrameBorderRes;
import com.bramerel.pics.freecollagemodule.widget.frame.FramePoint;
import com.bramerel.pics.freecollagemodule.widget.frame.OnlineFrameView;
import com.bramerel.suit.collage.widget.frame.CollageOnlineFrameManager;
import com.bramerel.suit.collage.widget.groupbg.CollageBgGroupView;
import com.bramerel.suit.collage.widget.ratio.CollageRatioAdapter;
import com.bramerel.suit.collage.widget.ratio.CollageRatioManager;
import com.bramerel.suit.collage.widget.ratio.CollageRatioView;
import com.bramerel.suit.collage.widget.sticker.CollageStickerRecord;
import com.bramerel.suit.collage.widget.toolbar.PhotoEditBarManager;
import com.bramerel.suit.collage.widget.toolbar.PhotoEditBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import image.cache.BitmapTile;

import org.obvivex.collage.photoselector.service.ImageMediaItem;
import org.obvivex.collagelayout.template.TemplateInfo;
import org.obvivex.systext.EditTextUtil;
import toast.ToastUtil;
import org.obvivex.sysutillib.activity.BaseActivity;

import org.obvivex.sysutillib.io.UriUtil;

import util.DensityUtil;

/**
 * Subclasses can change the screen through getBottomBarBackground, getHideBottomBar,
 * getThinkingAnalyticsSDK, getAdSetting, loadAdmobNormalAd and onShareClick. The defaults give a
 * black bar, all buttons, no analytics SDK, a top ad slot that loads nothing, and a share step
 * that does nothing.
 */
public class CollagePicActivity extends BaseActivity {
    /**
     * The three request codes pick the branch of onActivityResult that handles a returning picker.
     */
    public static final int REPLACE_IMAGE_CODE = 2;// replace image
    public static final int ADD_SELECT_CODE = 1;
    public static final int BG_PICK_IMAGE = 3; // select bg image
    /**
     * The most photos a collage can hold; onAddItemCLick refuses to add more once mSrcBitmaps
     * reaches this count.
     */
    public static final int MAX_PHOTO_NUM = 20;
    private static final String TAG = "CollagePicActivity";
    protected RelativeLayout rootLayout;
    /**
     * Built in onCreate by ActivityHelp.buildCollageView, after initView, so listeners set in
     * initView must only reach it when they are invoked.
     */
    protected CollageLayoutView tlView = null;
    /**
     * Read only in onTopShareClick here; a null or empty value skips the FrameUse analytics event.
     */
    protected String useFrameString = "";
    private CollageTopBar viewTemplateTopBar; // top bar
    private CollageStyleView mTemplateListView;// template selected layout view
    private BottomBarView mBottomBarView; // bottom bar
    /**
     * Set true by showPhotoEditor and false by hidePhotoEditor(boolean), so each slide animation
     * runs only once per open or close.
     */
    private boolean isShownPhotoEditorBar = false; // selected a photo, show editor functionBanner
    /**
     * Recomputed from mSrcBitmaps after initial and added crops and after a delete; template
     * lookups and saved template positions are keyed by it.
     */
    private int mPhotoNum; // images count
    /**
     * Taken from the launching Intent and only used on the first resume to seed mAllImageUriList.
     */
    private List<Uri> mSrcImageUriList = null;// before crop image
    /**
     * Holds the same order as mAllImageUriList and mAllMediaItems; deleteItem removes one index
     * from all three lists together.
     */
    private List<Bitmap> mSrcBitmaps = null; // after crop image
    private ArrayList<Uri> mAllImageUriList = null; // all image contain replace image
    private ArrayList<ImageMediaItem> mAllMediaItems = null;

    /**
     * Recycled before each new share render and in onDestroy, so at most one output bitmap is
     * held.
     */
    private Bitmap shareBitmap = null;

    private PhotoEditBarView mPhotoEditBarView;

    private ViewGroup ad_banner;
    private FrameLayout mCollageViewContainer; // collage contain function view
    private RelativeLayout mLayoutContainer; // function view
    private LinearLayout mBottomTemplateContainer;// bottom view
    private LinearLayout mLayoutPhotoEditor;// edit bottom bar
    private RelativeLayout mBottomFunctionView;
    private FrameLayout ratio_fl, adjust_fl, layout_fl;
    private CollageRatioView mCollageRatioView;
    /**
     * When set, it is re-added to the collage on every resume, and its name decides whether the
     * frame contrast button is shown.
     */
    private FrameBorderRes mBorderRes = null;
    /**
     * Blocks repeated share taps until onResume clears it or the output render fails.
     */
    private boolean sharing = false;

    private ImageView mBtnConfirm = null;

    private boolean isFrameContract = false;
    /**
     * Observed in initView, where each value shows or hides iv_contract; isFrameContract mirrors
     * the last value posted.
     */
    private MutableLiveData<Boolean> frameContractLive = new MutableLiveData<>();
    private View iv_contract;

    /**
     * The photo count the template list was last loaded for; updateTemplateListView reloads the
     * list only when mPhotoNum differs from it.
     */
    private int mLastPhotoNum = 0;
    /**
     * Taken from the applied template and passed to ActivityHelp.buildAdjustView, which builds its
     * panel for shape or plain templates.
     */
    private boolean mIsShapeTemplate = false;

    private BackAdUtil mBackAdUtil = null;
    private CollageAdjustUtil mAdjustUtil = null;
    private CollageViewAdjustBar mCollageAdjustView;
    private CollageBgGroupView mBgView;
    private OnlineFrameView mOnlineFrameView;
    private StickerBarView mViewStickerBarView;
    private EditTextUtil mEditTextUtil;
    private CollageViewFiltersBar mFilterViewBar;
    private CollageBgHelper.OnBgChangedListener mOnBgChangedLister;
    private Bitmap mFilterShowBitmap;
    private CollageViewUtil mCollageViewUtil = null;
    private View res_download_fail_toast;
    /**
     * mInitRatioIndex is the ratio last logged on confirm, and mLastRatioIndex the ratio last
     * picked; the confirm button logs only when they differ.
     */
    private int mInitRatioIndex = 0;
    private int mLastRatioIndex = 0;
    /**
     * Passed to every CollageViewUtil show and hide call so the collage is laid out at the chosen
     * aspect ratio.
     */
    private float mCurrentRatio = 1.0F;
    private String mCanvasRatioName = "1:1";
    private FrameLayout mLongPressToastView;
    MyDoodleView mDoodleView = null;
    /**
     * Stops a second doodle view from being built while one is open; removeDoodleView or a failed
     * render clears it.
     */
    private boolean mIsPaintClicked = false;

    /**
     * Created while the activity is constructed on the main thread, so its delayed posts run on
     * the UI thread.
     */
    private final Handler mHandler = new Handler();
    protected boolean isJumped = false;
    /**
     * mLastTemplateName is the template most recently applied, and mCurrentTemplateName is the one
     * last logged by the confirm button.
     */
    private String mCurrentTemplateName = "";
    private String mLastTemplateName = "";

    /**
     * Logs the back event and passes control to BackAdUtil.showBackAD; this method does not finish
     * the activity itself.
     */
    private void backWithDialog() {
        Map<String, String> map = new HashMap<>();
        map.put("collage", "back");
        AnalyticsAgent.logEvent("collage", map);
        mBackAdUtil.showBackAD(this);
    }

    /**
     * Hides the buttons returned by getHideBottomBar (null keeps them all) and routes each click
     * to its handler. After the switch, the button name is logged for every click, including types
     * with no handler.
     */
    private void buildBottomBar() {
        mBottomBarView = (BottomBarView) findViewById(R.id.bottom_bar_view);
        mBottomBarView.setBackgroundColor(getBottomBarBackground());
        Iterable<BottomBarManager.ButtonBarEnum> hideBottomBar = getHideBottomBar();
        if (hideBottomBar != null) {
            hideBottomBar.forEach(new Consumer<BottomBarManager.ButtonBarEnum>() {
                @Override
                public void accept(BottomBarManager.ButtonBarEnum bbe) {
                    mBottomBarView.hideButtonBar(bbe);
                }
            });
        }
        mBottomBarView.setOnButtonBarListener(new BottomBarAdapter.OnButtonBarListener() {
            @Override
            public void onButtonClick(BottomBarManager.ButtonBarEnum bbeType) {
                switch (bbeType) {
                    case Layout:
                        onTemplateItemClicked();
                        break;
                    case Ratio:
                        onRatioItemClicked();
                        break;
                    case Adjust:
                        onAdjustItemClicked();
                        break;
                    case Background:
                        onBackgroundItemClicked();
                        break;
                    case Filter:
                        onFilterItemClick();
                        break;
                    case Frame:
                        onFrameItemClicked();
                        break;
                    case Sticker:
                        onStickerItemClicked();
                        break;
                    case Text:
                        onTextItemClicked();
                        break;
                    case Add:
                        onAddItemCLick();
                        break;
                    case Brush:
                        onPaintItemClick();
                        break;
                    default:
                        break;
                }
                ActivityHelp.onLogClickType(bbeType.name());
            }
        });
    }

    /**
     * Builds the doodle view only once per open, since mDoodleView stays set until
     * removeDoodleView. If it already exists, the view is only re-attached.
     */
    private void buildDoodleView() {
        if (mDoodleView == null) {
            DoodleParams mDiyParamsCustom = new DoodleParams();
            mDiyParamsCustom.isFullScreen = true;
            mDiyParamsCustom.paintSize = 40;
            mDiyParamsCustom.paintColor = Color.WHITE;
            mDiyParamsCustom.isOptimizeDrawing = true;
            int imageQuality = SysCollageConfig.getImageQuality(this);
            // The doodle works on a render at half the configured quality, in integer division;
            // for example, a quality of 1081 gives 540.
            final Bitmap curBitmap = tlView.getOutputImage(imageQuality / 2);
            // A failed render clears mIsPaintClicked so the brush button works again.
            if (curBitmap == null || curBitmap.isRecycled()) {
                mIsPaintClicked = false;
                return;
            }

            mDoodleView = new MyDoodleView(this, curBitmap, mDiyParamsCustom);
            mDoodleView.setOnMyDoodleViewListener(new MyDoodleView.OnMyDoodleViewListener() {
                @Override
                public void onDisCard() {
                    removeDoodleView();
                }

                @Override
                public void onError(int i, String msg) {
                    ToastUtil.showToast(CollagePicActivity.this,
                            "Something went wrong. Please try restarting the app. We're fixing it and will resolve soon.");
                    removeDoodleView();
                }

                @Override
                public void onOutput(BitmapTile bt) {
                    // Drops the doodle if the base bitmap became unusable, since its width is the
                    // divisor below.
                    if (curBitmap.isRecycled() || curBitmap.getHeight() <= 0 || curBitmap.getWidth() <= 0) {
                        removeDoodleView();
                        return;
                    }
                    // Scales doodle coordinates up to the collage view; for example, a 1080 px
                    // wide view over a 540 px bitmap gives a scale of 2.0.
                    float bitmapScale = (float) tlView.getWidth() / (float) curBitmap.getWidth();
                    tlView.getTextStickerView().addPaintSticker(bt, "doodle_sticker", bitmapScale);
                    removeDoodleView();

                    // The half quality render is only needed until the doodle has been turned into
                    // a sticker, so it is recycled here.
                    if (!curBitmap.isRecycled()) {
                        curBitmap.recycle();
                    }
                }
            });
        }

        // Attaches the doodle over the whole root layout (-1 is MATCH_PARENT), and does so only
        // when it is not already a child.
        if (rootLayout != null && rootLayout.indexOfChild(mDoodleView) < 0) {
            mDoodleView.setVisibility(View.VISIBLE);
            rootLayout.addView(mDoodleView, new RelativeLayout.LayoutParams(-1, -1));
        }
    }

    /**
     * Creates the ratio panel lazily and returns true only on that first creation;
     * onRatioItemClicked uses this to delay the first selection.
     */
    private boolean buildRatioView() {
        if (mCollageRatioView == null) {
            mCollageRatioView = new CollageRatioView(this);
            mCollageRatioView.setListener(new CollageRatioAdapter.CanvasRatioChangeListener() {
                @Override
                public void onRatioChanged(int selectIndex, CollageRatioManager.RatioBean ratioBean) {
                    // The chosen index is kept in the field for confirm logging and saved through
                    // CollageUtil, so the next screen starts with the same ratio.
                    mLastRatioIndex = selectIndex;
                    CollageUtil.getInstance(CollagePicActivity.this).setLastCanvasRatioIndex(selectIndex);
                    mCurrentRatio = ratioBean.getRatio();
                    mCollageViewUtil.changeLayoutRatio(mCurrentRatio);
                    mCanvasRatioName = ratioBean.getName();
                }
            });

            return true;
        }
        return false;
    }

    /**
     * Crops the Uris off the UI thread and applies the bitmaps according to mode. REPLACE swaps
     * the focused image, ADD appends, INIT sets the whole collage, and BG only sets the
     * background.
     */
    private void cropImage(List<Uri> uriList, int imageCropSize, ActivityHelp.ImageModeEnum mode) {
        ActivityHelp.asyncCropImage(this, uriList, imageCropSize, mode,
                new ActivityHelp.OnImageCropListener() {
                    @Override
                    public void onComplete(List<Bitmap> bitmaps, ActivityHelp.ImageModeEnum mode) {
                        switch (mode) {
                            case REPLACE:
                                // A replacement always comes from a single Uri, so only the first
                                // bitmap is used.
                                tlView.replaceFocusImage(bitmaps.get(0));
                                int focusIndex = tlView.getFocusImageIndex();
                                // The first photo also feeds the background helper, so replacing
                                // index 0 updates it too.
                                if (mOnBgChangedLister != null && focusIndex == 0)
                                    mOnBgChangedLister.setUserImage(bitmaps.get(0));

                                // Removing then inserting at the focus index keeps the Uri list in
                                // the same order as the collage images.
                                mAllImageUriList.remove(focusIndex);
                                mAllImageUriList.add(focusIndex, uriList.get(0));
                                // The bitmap list is re-read from the collage view instead of
                                // being edited in place, which keeps it equal to what is
                                // displayed.
                                mSrcBitmaps = tlView.getUserImages();
                                break;

                            case ADD:
                                // Media items for an add were already appended in
                                // onActivityResult; only bitmaps and Uris are appended here, once
                                // the crop is done.
                                mSrcBitmaps.addAll(bitmaps);
                                mAllImageUriList.addAll(uriList);
                                tlView.addCollageImages(bitmaps);
                                break;

                            case INIT:
                                mSrcBitmaps = bitmaps;
                                tlView.setCollageImages(mSrcBitmaps);
                                break;

                            case BG:
                                Bitmap bg = bitmaps.get(0);
                                if (mOnBgChangedLister != null) {
                                    mOnBgChangedLister.setBgImage(bg);
                                }
                                break;
                        }

                        // Only INIT and ADD change the photo count, so only they choose a new
                        // template. They use the position last saved for that count.
                        if (mode == ActivityHelp.ImageModeEnum.INIT || mode == ActivityHelp.ImageModeEnum.ADD) {
                            mPhotoNum = mSrcBitmaps.size();
                            int imageIndex = CollageUtil.getInstance(CollagePicActivity.this)
                                    .getLastPosition(mPhotoNum);
                            updateTemplateData(imageIndex, true);
                        }
                    }
                });
    }

    /**
     * The picked photo comes back through the REPLACE_IMAGE_CODE branch of onActivityResult.
     */
    public void replaceUserImage() {
        Intent i = new Intent(this, SinglePhotoSelectorActivity.class);
        startActivityForResult(i, REPLACE_IMAGE_CODE);
    }

    public void deleteItem() {
        if (tlView != null) {
            // deleteFocusImage returns the removed index; the three lists are trimmed only when
            // that index is within mSrcBitmaps. The template is reloaded either way.
            int ind = tlView.deleteFocusImage();
            if (ind >= 0 && ind < mSrcBitmaps.size()) {
                mAllImageUriList.remove(ind);
                mAllMediaItems.remove(ind);
                mSrcBitmaps.remove(ind);
            }
            mPhotoNum = mSrcBitmaps.size();
            int imageIndex = CollageUtil.getInstance(this).getLastPosition(mPhotoNum);
            updateTemplateData(imageIndex, true);
        }
        hidePhotoEditor();
    }

    /**
     * While the filter panel is open, a photo tap only syncs the filter bar with the focused
     * image's filter and mix. Otherwise the edit bar is built lazily, attached once and slid in.
     */
    public void AddPhotoEditor() {
        if (CollageViewUtil.sBottomFunctionEnum == CollageViewUtil.BottomFunctionEnum.SHOW_FILTER) {
            if (tlView.isUseFilter()) {
                mFilterViewBar.setSeekBarVisible(View.VISIBLE);
            } else {
                mFilterViewBar.setSeekBarVisible(View.GONE);
            }

            int filterIndex = tlView.getFilterIndex();
            mFilterViewBar.setFilterSelectedPos(filterIndex);
            mFilterViewBar.setFilterMix(tlView.getFilterMix());
            return;
        }

        if (mPhotoEditBarView == null) {
            mPhotoEditBarView = ActivityHelp.buildPhotoEditBar(this, tlView);
        }
        if (mLayoutPhotoEditor.indexOfChild(mPhotoEditBarView) < 0) {
            mLayoutPhotoEditor.addView(mPhotoEditBarView);
        }


        showPhotoEditor();
        // Delete and Swap make no sense with a single photo, so they are hidden then and shown
        // again once there are two or more.
        if (mSrcBitmaps != null && mSrcBitmaps.size() > 0) {
            if (mSrcBitmaps.size() == 1) {
                mPhotoEditBarView.hideEditBar(PhotoEditBarManager.EditBarEnum.Delete);
                mPhotoEditBarView.hideEditBar(PhotoEditBarManager.EditBarEnum.Swap);
            } else {
                mPhotoEditBarView.showEditBar(PhotoEditBarManager.EditBarEnum.Delete);
                mPhotoEditBarView.showEditBar(PhotoEditBarManager.EditBarEnum.Swap);
            }
        }
    }

    /**
     * onCreate calls loadAdmobNormalAd only when this returns TopAD.
     */
    public EnumAd getAdSetting() {
        return EnumAd.TopAD;
    }

    /**
     * Closing through this overload also clears the focused photo.
     */
    public void hideBottomFunctionView() {
        hideBottomFunctionView(true);
    }

    public void hidePhotoEditor() {
        hidePhotoEditor(true);
    }

    /**
     * Binds the layout views and their listeners and creates the bottom bar. Several listeners use
     * fields such as tlView and mCollageViewUtil, which onCreate assigns after this returns.
     */
    protected void initView() {
        ad_banner = (ViewGroup) findViewById(R.id.ad_banner);
        mBottomTemplateContainer = (LinearLayout) findViewById(R.id.ll_bottom_container);
        mLayoutContainer = (RelativeLayout) findViewById(R.id.secondary_menu);

        layout_fl = (FrameLayout) findViewById(R.id.layout_fl); // layout layout
        layout_fl.setOnClickListener(v -> onTemplateItemClicked());

        ratio_fl = (FrameLayout) findViewById(R.id.ratio_fl);
        ratio_fl.setOnClickListener(v -> onRatioItemClicked());

        adjust_fl = (FrameLayout) findViewById(R.id.adjust_fl);
        adjust_fl.setOnClickListener(v -> onAdjustItemClicked());

        mBtnConfirm = (ImageView) findViewById(R.id.common_ok); // confirm icon
        // Confirm closes the layout container, then logs the ratio and template only when they
        // changed since the last confirm. It also logs a click for whichever tab is selected.
        mBtnConfirm.setOnClickListener(v -> {
            hideBottomViewContainer();

            // log with flurry analytics
            if (mLastRatioIndex != mInitRatioIndex) {
                mInitRatioIndex = mLastRatioIndex;
                LogFlurry.log("collage_canvas_use", mCanvasRatioName);
            }

            if (ratio_fl.isSelected()) {
                ShuEventUtil.logRatio("collage_click", mCanvasRatioName);
            }

            if (!mLastTemplateName.equalsIgnoreCase(mCurrentTemplateName)) {
                mCurrentTemplateName = mLastTemplateName;
                LogFlurry.log("collage_layout_use", mCurrentTemplateName);
            }

            if (layout_fl.isSelected()) {
                ShuEventUtil.logLayout("collage_click", mSrcBitmaps.size(), mLastTemplateName);
            }

            mAdjustUtil.log();
        });
        mBottomTemplateContainer.setVisibility(View.GONE);
        mBottomFunctionView = (RelativeLayout) findViewById(R.id.ly_sub_function);
        mBottomFunctionView.setVisibility(View.GONE);

        mLayoutPhotoEditor = (LinearLayout) findViewById(R.id.layout_photo_editor);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);

        buildBottomBar();

        // top bar view
        viewTemplateTopBar = (CollageTopBar) findViewById(R.id.templateTopBar);
        viewTemplateTopBar.setOnTemplateTopBarListener(new CollageTopBar.OnTemplateTopBarListener() {
            @Override
            public void onTopItemClick(CollageTopBar.TemplateTopBarType type) {
                if (type == CollageTopBar.TemplateTopBarType.TOP_SHARE) {
                    onTopShareClick();
                } else if (type == CollageTopBar.TemplateTopBarType.TOP_BACK) {
                    backWithDialog();
                }
            }
        });
        viewTemplateTopBar.setVisibility(View.INVISIBLE);
        mCollageViewContainer = (FrameLayout) findViewById(R.id.template_container);
        // Tapping the collage area outside any photo closes the photo edit bar.
        mCollageViewContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShownPhotoEditorBar) {
                    hidePhotoEditor();
                }
            }
        });

        // Both touch listeners return true, consuming the whole gesture, and close the photo edit
        // bar on any touch.
        mLayoutPhotoEditor.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hidePhotoEditor();
                return true;
            }
        });

        rootLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hidePhotoEditor();
                return true;
            }
        });

        // measure the visible screen height once
        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Measures the visible window height on the first layout pass and then
                        // unregisters, so the value is pushed to CollageViewUtil once. This runs
                        // after onCreate has assigned mCollageViewUtil.
                        Rect r = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        int height = r.bottom - r.top;
                        mCollageViewUtil.setScreenHeight(height);

                        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
        iv_contract = findViewById(R.id.iv_contract);
        iv_contract.setVisibility(View.GONE);
        iv_contract.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Holding the contrast button hides the frame and releasing shows it again.
                // Returning true on ACTION_DOWN is what makes the view receive the ACTION_UP.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    tlView.showFrameContact(false);
                    FramePoint.flurryFrameViewBtn("frame_contrast");
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    tlView.showFrameContact(true);
                }
                return true;
            }
        });

        frameContractLive.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean frameEnable) {
                if (frameEnable) {
                    iv_contract.setVisibility(View.VISIBLE);
                } else {
                    iv_contract.setVisibility(View.GONE);
                }
            }
        });
        // Posts the starting value, false, so the contrast button begins hidden.
        frameContractLive.setValue(isFrameContract);

        res_download_fail_toast = findViewById(R.id.res_download_fail_toast);
        res_download_fail_toast.setVisibility(View.GONE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled background pick clears the background image. This must be checked before the
        // RESULT_OK filter below, which would drop it.
        if (requestCode == BG_PICK_IMAGE && resultCode == Activity.RESULT_CANCELED) {
            if (mOnBgChangedLister != null) {
                mOnBgChangedLister.setBgImage(null);
            }
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == BG_PICK_IMAGE) {
            if (data == null || data.getData() == null) {
                return;
            }

            // Without any collage photos there is nothing to put a background behind, so the pick
            // is ignored.
            if (mSrcBitmaps == null || mSrcBitmaps.size() == 0) {
                return;
            }
            Uri uri = data.getData();
            if (uri == null && data.getExtras() != null) {
                uri = UriUtil.getUri(this, data);
                if (uri == null) {
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    if (mOnBgChangedLister != null) {
                        mOnBgChangedLister.setBgImage(bitmap);
                    }
                    return;
                }
            }

            if (uri == null) {
                Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
                return;
            }

            List<Uri> uriList = new ArrayList<Uri>();
            uriList.add(uri);
            // Background images are cropped at a fixed size of 800.
            cropImage(uriList, 800, ActivityHelp.ImageModeEnum.BG);
        } else if (requestCode == ADD_SELECT_CODE) {
            if (data != null) {
                ArrayList<Uri> uriList = data.getParcelableArrayListExtra("select_picture_uris");
                ArrayList<ImageMediaItem> itemList = data.getParcelableArrayListExtra("select_picture_items");
                if (uriList != null && uriList.size() > 0) {
                    // The crop size is computed from the count after the add; for example, 5
                    // current photos plus 3 picked gives 8.
                    int cropSize = CollageViewUtil.getCollageCropSize(this, mAllImageUriList.size() + uriList.size());
                    cropImage(uriList, cropSize, ActivityHelp.ImageModeEnum.ADD);
                    // Media items are appended now, while their bitmaps and Uris are appended when
                    // the asynchronous crop completes.
                    if (itemList != null) {
                        mAllMediaItems.addAll(itemList);
                    }
                }
            }
        } else if (requestCode == REPLACE_IMAGE_CODE) {
            if (data != null) {
                Uri uri = data.getParcelableExtra("select_picture_uri");
                ImageMediaItem item = data.getParcelableExtra("select_picture_item");
                // The media item is swapped at the focus index right away; the matching Uri is
                // replaced in cropImage once the new bitmap arrives.
                int focusIndex = tlView.getFocusImageIndex();
                mAllMediaItems.remove(focusIndex);
                mAllMediaItems.add(focusIndex, item);

                List<Uri> uriList = new ArrayList<>();
                uriList.add(uri);
                // A replace keeps the photo count, so the crop size uses the current Uri count.
                int cropSize = CollageViewUtil.getCollageCropSize(this, mAllImageUriList.size());
                cropImage(uriList, cropSize, ActivityHelp.ImageModeEnum.REPLACE);
            }
        }

    }

    /**
     * Does nothing if the adjust tab is already showing. Otherwise it builds a new adjust view,
     * swaps it into an open container or opens the container, and marks only the adjust tab as
     * selected.
     */
    public void onAdjustItemClicked() {
        if (mBottomTemplateContainer.getVisibility() == View.VISIBLE && adjust_fl.isSelected()) {
            return;
        }
        mCollageAdjustView = ActivityHelp.buildAdjustView(this, tlView, mIsShapeTemplate);
        if (mBottomTemplateContainer.getVisibility() == View.VISIBLE) {
            mLayoutContainer.removeAllViews();
        } else {
            showBottomViewContainer();
            LogFlurry.adjustLog("adjust_show");
            LogFlurry.adjustLog("shadow_show");
        }
        mLayoutContainer.addView(mCollageAdjustView);
        layout_fl.setSelected(false);
        ratio_fl.setSelected(false);
        adjust_fl.setSelected(true);
    }

    /**
     * Returns the media items, in the order the collage now holds them, to the caller. The
     * isFinishing check stops a second finish.
     */
    protected void onBackImpl() {
        if (isFinishing()) return;
        Intent i = new Intent();
        i.putParcelableArrayListExtra("select_picture_items", mAllMediaItems);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * On first use, builds the background panel with item 2 preselected and a listener seeded with
     * the first photo, which requires at least one bitmap. Each open then restores the seek bar,
     * from the blur progress when a blur background is used.
     */
    public void onBackgroundItemClicked() {
        if (mBgView == null) {
            mBgView = new CollageBgGroupView(this);
            mBgView.selectedPos(2);

            mOnBgChangedLister = new CollageBgHelper.OnBgChangedListener(this, tlView, mBgView);
            mOnBgChangedLister.setUserImage(mSrcBitmaps.get(0));
            mBgView.setOnViewBgItemChangeListener(mOnBgChangedLister);

            int progress = mOnBgChangedLister.getBlurProgress();
            mBgView.setSeekBarProgress(progress);
        }

        if (mOnBgChangedLister.isUseBlurBg()) {
            int progress = mOnBgChangedLister.getBlurProgress();
            mBgView.setSeekBarProgress(progress);
        } else {
            int progress = mBgView.getSeekbarProgress();
            mBgView.setSeekBarProgress(progress);
        }

        CollageViewUtil.sBottomFunctionEnum = CollageViewUtil.BottomFunctionEnum.SHOW_BG;
        // The number passed to showBottomFunctionView differs per panel: 210 here, 220 for
        // filters, 270 for frames and 300 for stickers.
        mCollageViewUtil.showBottomFunctionView(mCurrentRatio, mBgView, 210);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the content view must exist before initView looks up views, and tlView
        // must exist before CollageViewUtil and the text tool are wired to it.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.collage_activity);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent i = getIntent();
        mSrcImageUriList = i.getParcelableArrayListExtra("select_picture_uris");
        mAllMediaItems = i.getParcelableArrayListExtra("select_picture_items");

        // Photo count from the Intent, before any crop; the Uri list extra must be present.
        mPhotoNum = mSrcImageUriList.size();
        initView();
        View btn = findViewById(R.id.save_anim);
        btn.setVisibility(View.GONE);

        mLongPressToastView = (FrameLayout) findViewById(R.id.tv_long_press_toast);
        mLongPressToastView.setVisibility(View.GONE);

        tlView = ActivityHelp.buildCollageView(this);
        tlView.setOnLongPressedListener(new CollageLayoutView.OnLongPressedListener() {
            @Override
            public void onLongPressed(boolean isShow) {
                if (isShow) {
                    setLongPressToastPosition();
                    mLongPressToastView.setVisibility(View.VISIBLE);
                } else {
                    mLongPressToastView.setVisibility(View.GONE);
                }
            }
        });

        mCollageViewUtil = CollageViewUtil.getInstance(this);
        // CollageViewUtil resizes these three views when the screen height is known.
        mCollageViewUtil.setScreenResizeViews(new View[]{viewTemplateTopBar,
                ad_banner, mCollageViewContainer});
        mCollageViewUtil.setBottomLayoutContainer(mBottomTemplateContainer);
        mCollageViewUtil.setBottomFunctionView(mBottomFunctionView);
        mCollageViewUtil.setCollageContainer(mCollageViewContainer);
        mCollageViewUtil.setLayoutContainer(mLayoutContainer);
        mCollageViewUtil.setCollageView(tlView);

        mEditTextUtil = ActivityHelp.buildTextView(this, tlView, mCollageViewUtil);

        if (getAdSetting() == EnumAd.TopAD) {
            loadAdmobNormalAd(ad_banner);
        }

        mBackAdUtil = new BackAdUtil();
        mBackAdUtil.initBackNativeAD(this);

        Map<String, String> map = new HashMap<>();
        map.put("collage1", "show");
        AnalyticsAgent.logEvent("collage", map);

        CollageUtil.getInstance(this).setMaskRotation(15);
        // Restores the last ratio index saved by CollageUtil and uses it to read the ratio and its
        // name from the shared list; the index must be inside that list.
        int lastCanvasRatioIndex = CollageUtil.getInstance(this).getLastCanvasRatioIndex();
        mCurrentRatio = CollageRatioManager.getInstance().getScaleSizeList().get(lastCanvasRatioIndex).getRatio();
        mCanvasRatioName = CollageRatioManager.getInstance().getScaleSizeList().get(lastCanvasRatioIndex).getName();
        mAdjustUtil = new CollageAdjustUtil(this);
        mAdjustUtil.initMaskJustValue();
        // The SDK comes from a subclass hook and is null by default.
        ShuEventUtil.setThinkingAnalyticsSDK(getThinkingAnalyticsSDK());
    }

    @Override
    protected void onDestroy() {
        if (tlView != null) {
            tlView.clearStickerStateCallSpreader();
            tlView.reset();
        }
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }
        if (mOnBgChangedLister != null) {
            mOnBgChangedLister.release();
        }
        // Recycles each source bitmap, then clears and nulls the list, so a later onResume would
        // crop again.
        if (mSrcBitmaps != null) {
            for (int i = 0; i < mSrcBitmaps.size(); i++) {
                if (mSrcBitmaps.get(i) != null && !mSrcBitmaps.get(i).isRecycled()) {
                    mSrcBitmaps.get(i).recycle();
                }
            }
            mSrcBitmaps.clear();
            mSrcBitmaps = null;
        }

        if (mFilterShowBitmap != null && !mFilterShowBitmap.isRecycled()) {
            mFilterShowBitmap.recycle();
        }
        mFilterShowBitmap = null;

        if (mTemplateListView != null) {
            mTemplateListView.destroyView();
            mTemplateListView = null;
        }

        if (mCollageViewUtil != null) {
            mCollageViewUtil.dispose();
            mCollageViewUtil = null;
        }
        super.onDestroy();
    }

    /**
     * Builds the filter bar lazily and sets its seek bar from the current filter; a negative index
     * means no filter, so the seek bar is hidden. It then closes every other panel before opening
     * the filter panel.
     */
    public void onFilterItemClick() {
        if (mFilterViewBar == null) {
            mFilterViewBar = ActivityHelp.buildFilterView(this, tlView);
        }

        int filterIndex = tlView.getFilterIndex();
        if (filterIndex < 0) {
            mFilterViewBar.setSeekBarVisible(View.GONE);
        } else {
            mFilterViewBar.setSeekBarVisible(View.VISIBLE);
            mFilterViewBar.setFilterSelectedPos(filterIndex);
            mFilterViewBar.setFilterMix(tlView.getFilterMix());
        }

        if (mCollageViewUtil.isShowBottomContainer()) {
            hideBottomViewContainer();
        }

        if (mCollageViewUtil.isShowBottomFunction()) {
            // Focus is cleared only when the photo edit bar is not open, so a focused photo stays
            // selected while filters are shown.
            hideBottomFunctionView(!isShownPhotoEditorBar);
        }

        if (isShownPhotoEditorBar) {
            hidePhotoEditor(false);
        }

        CollageViewUtil.sBottomFunctionEnum = CollageViewUtil.BottomFunctionEnum.SHOW_FILTER;
        mCollageViewUtil.showBottomFunctionView(mCurrentRatio, mFilterViewBar, 220);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            if (mDoodleView != null && mDoodleView.getVisibility() == View.VISIBLE) {
                return mDoodleView.handleBack();
            }
            if (mBgView != null && mBgView.keyDown()) {
                return true;
            }

            if (ActivityHelp.isShowLoading) {
                ActivityHelp.hideDownloading(this);
                return true;
            }
            if (mCollageViewUtil.isShowBottomFunction()) {
                if (frameContractLive != null) {
                    isFrameContract = false;
                    frameContractLive.setValue(isFrameContract);
                }
                hideBottomFunctionView();
            } else if (isShownPhotoEditorBar) {
                hidePhotoEditor();
                tlView.removeFocus();
            } else if (mCollageViewUtil.isShowBottomContainer()) {
                hideBottomViewContainer();
            } else {
                backWithDialog();
            }
        }
        return false;
    }

    /**
     * Ignores repeated brush taps until removeDoodleView or a failed render clears
     * mIsPaintClicked.
     */
    protected void onPaintItemClick() {
        if (mIsPaintClicked) {
            return;
        }
        mIsPaintClicked = true;
        buildDoodleView();
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mAllImageUriList = savedInstanceState.getParcelableArrayList("all_uri");
        if (mBgView != null) {
            mBgView.getData();
        }
        if (mOnlineFrameView != null) {
            mOnlineFrameView.getData();
        }
        if (mViewStickerBarView != null) {
            StickerManager.getInstance(this).reloadData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        sharing = false;
        if (mAllImageUriList == null) {
            mAllImageUriList = new ArrayList<Uri>(mSrcImageUriList);
        }
        if (mSrcBitmaps == null) {
            int cropSize = CollageViewUtil.getCollageCropSize(this, mAllImageUriList.size());
            cropImage(mAllImageUriList, cropSize, ActivityHelp.ImageModeEnum.INIT);
        }

        if (mBorderRes != null) {
            tlView.addFrame(mBorderRes);
        }
        isJumped = false;
        // Makes sure the sticker component is initialized before the sticker panel can be used.
        AppInitializer.getInstance(this).initializeComponent(StickerInitializer.class);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mAllImageUriList != null) {
            outState.putParcelableArrayList("all_uri", mAllImageUriList);
        }
    }

    /**
     * Swaps two media items to follow a photo swap. For example, [A,B,C] with positions 0 and 2
     * becomes [C,B,C] after the first step, then [C,B,A].
     */
    public void onSwapFinish(int pos1, int pos2) {
        if (mAllMediaItems != null) {
            ImageMediaItem item1 = mAllMediaItems.get(pos1);
            ImageMediaItem item2 = mAllMediaItems.get(pos2);

            mAllMediaItems.remove(pos1);
            mAllMediaItems.add(pos1, item2);

            mAllMediaItems.remove(pos2);
            mAllMediaItems.add(pos2, item1);
        }
    }

    /**
     * Does nothing if the layout tab is already showing. Otherwise it opens the container or
     * clears it, refreshes the template list, attaches it once and selects only the layout tab.
     */
    public void onTemplateItemClicked() {

        if (mBottomTemplateContainer.getVisibility() == View.VISIBLE && layout_fl.isSelected()) {
            return;
        }

        if (mBottomTemplateContainer.getVisibility() == View.VISIBLE) {
            mLayoutContainer.removeAllViews();
        } else {
            showBottomViewContainer();
        }

        updateTemplateListView();
        if (mLayoutContainer.indexOfChild(mTemplateListView) < 0) {
            mLayoutContainer.addView(mTemplateListView);
        }

        layout_fl.setSelected(true);
        ratio_fl.setSelected(false);
        adjust_fl.setSelected(false);
    }

    public void onTextItemClicked() {
        if (mEditTextUtil != null) {
            mEditTextUtil.addText();
        }
    }

    /**
     * Resets the open panel state to SHOW_NONE before CollageViewUtil lays the collage out again;
     * isResetSelected decides whether the focused photo loses focus.
     */
    private void hideBottomFunctionView(boolean isResetSelected) {
        CollageViewUtil.sBottomFunctionEnum = CollageViewUtil.BottomFunctionEnum.SHOW_NONE;
        if (isResetSelected) {
            if (tlView != null) {
                tlView.removeFocus();
            }
        }
        mCollageViewUtil.hideBottomFunctionView(mCurrentRatio);
    }

    /**
     * While filters are shown, closing the edit bar first resyncs the filter bar from
     * tlView.getFilterIndex(true). The slide out and state reset only run when the bar is actually
     * open.
     */
    public void hidePhotoEditor(boolean isResetSelected) {
        if (CollageViewUtil.sBottomFunctionEnum == CollageViewUtil.BottomFunctionEnum.SHOW_FILTER) {
            if (tlView != null) {
                int filterIndex = tlView.getFilterIndex(true);
                mFilterViewBar.setFilterSelectedPos(filterIndex);
                mFilterViewBar.setFilterMix(tlView.getFilterMix());
                if (tlView.isUseFilter() && filterIndex >= 0) {
                    mFilterViewBar.setSeekBarVisible(View.VISIBLE);
                } else {
                    mFilterViewBar.setSeekBarVisible(View.GONE);
                }
            }
        }

        if (!isShownPhotoEditorBar) {
            return;
        }

        if (isResetSelected) {
            if (tlView != null) {
                tlView.removeFocus();
            }
        }

        mLayoutPhotoEditor.removeAllViews();

        // The bar slides out by the template container height when that container is visible.
        // Otherwise it uses the bottom bar height plus density times 100, where the cast truncates
        // the density first: 2.75 gives 200.
        int maxHeight;
        if (mBottomTemplateContainer.getVisibility() == View.VISIBLE) {
            maxHeight = mBottomTemplateContainer.getHeight();
        } else {
            maxHeight = mBottomBarView.getHeight() + (int) (DensityUtil.getDensity(this))
                    * 100;
        }

        CollageViewUtil.hideViewWidthAnimation(this, mLayoutPhotoEditor, 0, maxHeight);
        isShownPhotoEditorBar = false;
    }

    /**
     * Returns false and loads nothing here; onCreate calls it when getAdSetting returns TopAD.
     */
    public boolean loadAdmobNormalAd(ViewGroup ad_banner) {
        return false;
    }

    /**
     * Needs at least one photo. At the maximum it shows a toast; otherwise it passes the number of
     * free slots to the picker, for example 3 when 17 photos are in use.
     */
    private void onAddItemCLick() {
        if (mSrcBitmaps == null || mSrcBitmaps.size() == 0) {
            return;
        }

        if (mSrcBitmaps.size() == MAX_PHOTO_NUM) {
            android.widget.Toast.makeText(this, "you can add maximum " + MAX_PHOTO_NUM + " photos", android.widget.Toast.LENGTH_SHORT).show();
            return;
        }

        Intent i = new Intent(this, CollageAddPhotoActivity.class);
        int remainPhotos = MAX_PHOTO_NUM - mSrcBitmaps.size();
        i.putExtra("add_photo_num", remainPhotos);
        startActivityForResult(i, ADD_SELECT_CODE);
    }

    /**
     * Builds the frame panel lazily, refreshes its data on every open, and shows the contrast
     * button only when a frame other than "ori" is applied.
     */
    private void onFrameItemClicked() {
        if (mOnlineFrameView == null) {
            mOnlineFrameView = new OnlineFrameView(this, CollageOnlineFrameManager.getInstance(this));
            mOnlineFrameView.setOnFrameOnlineListener(new FrameOnlineListener(this, tlView));
        }
        mOnlineFrameView.getData();
        CollageViewUtil.sBottomFunctionEnum = CollageViewUtil.BottomFunctionEnum.SHOW_FRAME;
        mCollageViewUtil.showBottomFunctionView(mCurrentRatio, mOnlineFrameView, 270);

        if (mBorderRes != null && !"ori".equals(mBorderRes.getName())) {
            isFrameContract = true;
        } else {
            isFrameContract = false;
        }
        frameContractLive.setValue(isFrameContract);
    }

    /**
     * Reads the saved ratio index before building the panel. On first build, the selection is
     * posted 150 ms after the view is added; later opens select at once.
     */
    private void onRatioItemClicked() {
        if (mBottomTemplateContainer.getVisibility() == View.VISIBLE && ratio_fl.isSelected()) {
            return;
        }
        int lastRatioIndex = CollageUtil.getInstance(this).getLastCanvasRatioIndex();
        boolean isFirst = buildRatioView();
        if (mBottomTemplateContainer.getVisibility() == View.VISIBLE) {
            mLayoutContainer.removeAllViews();
        } else {
            showBottomViewContainer();
            LogFlurry.adjustLog("shadow_show");
        }
        mLayoutContainer.addView(mCollageRatioView);
        if (isFirst) {
            mHandler.postDelayed(() -> mCollageRatioView.selectedItem(lastRatioIndex), 150);
        } else {
            mCollageRatioView.selectedItem(lastRatioIndex);
        }
        layout_fl.setSelected(false);
        ratio_fl.setSelected(true);
        adjust_fl.setSelected(false);
    }

    /**
     * Builds the sticker panel lazily and opens it as the function view.
     */
    private void onStickerItemClicked() {
        if (mViewStickerBarView == null) {
            mViewStickerBarView = ActivityHelp.buildStickerView(this, tlView);
        }
        CollageViewUtil.sBottomFunctionEnum = CollageViewUtil.BottomFunctionEnum.SHOW_STICKER;
        mCollageViewUtil.showBottomFunctionView(mCurrentRatio, mViewStickerBarView, 300);
    }

    /**
     * Guarded by the sharing flag. It logs the frame, template, ratio, filter, frame group,
     * stickers and background in use, then renders the collage at full configured quality.
     */
    private void onTopShareClick() {
        if (sharing) {
            return;
        }
        sharing = true;

        if (useFrameString != null && !useFrameString.isEmpty()) {
            Map<String, String> map = new HashMap<>();
            map.put("FrameUse", useFrameString);
            AnalyticsAgent.logEvent("Collage", map);
        }

        if (mLastTemplateName != null && !mLastTemplateName.isEmpty()) {
            Map<String, String> map = new HashMap<>();
            map.put("TemplateUse", mLastTemplateName);
            AnalyticsAgent.logEvent("Collage", map);

            ShuEventUtil.logLayout("collage_apply", mSrcBitmaps.size(), mLastTemplateName);
        }

        ShuEventUtil.logRatio("collage_apply", mCanvasRatioName);

        ActivityHelp.logFilterWithShuShu("collage_apply", tlView, mFilterViewBar);

        if (mOnlineFrameView != null) {
            FrameOnlineListener listener = (FrameOnlineListener) mOnlineFrameView.getOnFrameOnlineListener();
            if (listener != null) {
                String groupName = listener.getGroupName();
                int frameId = listener.getFrameIndex();
                // A frame event is sent only when the listener reports a non-empty group name.
                if (!groupName.isEmpty()) {
                    ShuEventUtil.logFrame("collage_apply", groupName, String.valueOf(frameId));
                }
            }
        }

        // One event is logged per recorded sticker name; the counts in the map are not used.
        Map<String, Integer> stickerMap = CollageStickerRecord.getStickerMap();
        if (!stickerMap.isEmpty()) {
            stickerMap.forEach(new BiConsumer<String, Integer>() {
                @Override
                public void accept(String s, Integer integer) {
                    ShuEventUtil.logSticker("collage_apply", s);
                }
            });
        }

        if (mOnBgChangedLister != null) {
            mOnBgChangedLister.logEvent();
        }

        Map<String, String> map = new HashMap<>();
        map.put("collage1", "save");
        AnalyticsAgent.logEvent("collage", map);

        int imageQuality = SysCollageConfig.getImageQuality(CollagePicActivity.this);
        // The previous share bitmap is recycled before a new one is rendered.
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
        shareBitmap = tlView.getOutputImage(imageQuality);
        // A failed render clears the sharing flag at once; on success the flag stays set until the
        // next onResume.
        if (shareBitmap == null) {
            ToastUtil.showCenterToast(CollagePicActivity.this, "Failed to output image.");
            sharing = false;
        } else {
            mHandler.postDelayed(() -> onShareClick(shareBitmap), 100);
        }
    }

    /**
     * Receives the rendered output 100 ms after the share tap; the body here is empty, and a
     * subclass may override it to use the bitmap.
     */
    protected void onShareClick(Bitmap shareBitmap) {

    }

    /**
     * Detaches and releases the doodle view and nulls it, so the next brush tap builds a new one
     * from a fresh render.
     */
    private void removeDoodleView() {
        if (mDoodleView != null) {
            if (rootLayout != null) {
                rootLayout.removeView(mDoodleView);
            }
            mDoodleView.release();
            mDoodleView.setVisibility(View.GONE);
            mDoodleView = null;
        }
        mIsPaintClicked = false;
    }

    private void restoreCollageViewLayout() {
        mCollageViewUtil.restoreCollageViewLayout(mCurrentRatio);
    }

    /**
     * The long press hint sits 5 dp from the top while any panel is open and 112 dp otherwise. The
     * existing layout params are changed in place.
     */
    private void setLongPressToastPosition() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLongPressToastView.getLayoutParams();
        if (CollageViewUtil.sBottomFunctionEnum != CollageViewUtil.BottomFunctionEnum.SHOW_NONE) {
            params.topMargin = DensityUtil.dip2px(this, 5);
        } else {
            params.topMargin = DensityUtil.dip2px(this, 112);
        }
    }

    /**
     * The enum is set to SHOW_LAYOUT after the container opens; checks such as
     * setLongPressToastPosition read it.
     */
    private void showBottomViewContainer() {
        mCollageViewUtil.showBottomViewContainer(mCurrentRatio);
        CollageViewUtil.sBottomFunctionEnum = CollageViewUtil.BottomFunctionEnum.SHOW_LAYOUT;
    }

    private void hideBottomViewContainer() {
        mCollageViewUtil.hideBottomViewContainer(mCurrentRatio);
        CollageViewUtil.sBottomFunctionEnum = CollageViewUtil.BottomFunctionEnum.SHOW_NONE;
    }

    /**
     * The slide in starts from the height of whatever panel is showing: the function view, then
     * the template container, else the bottom bar height plus the truncated density times 100.
     */
    private void showPhotoEditor() {
        if (isShownPhotoEditorBar) {
            return;
        }
        int maxHeight;
        if (mCollageViewUtil.isShowBottomFunction()) {
            maxHeight = mBottomFunctionView.getHeight();
        } else if (mCollageViewUtil.isShowBottomContainer()) {
            maxHeight = mBottomTemplateContainer.getHeight();
        } else {
            maxHeight = mBottomBarView.getHeight() + (int) (DensityUtil.getDensity(this))
                    * 100;
        }

        mLayoutPhotoEditor.setVisibility(View.VISIBLE);
        CollageViewUtil.showViewWidthAnimation(mLayoutPhotoEditor, maxHeight, 0);
        isShownPhotoEditorBar = true;

    }

    private void topCollageViewLayout() {
        mCollageViewUtil.topCollageViewLayout(mCurrentRatio);
    }

    /**
     * Gets CollageViewUtil again if it was disposed. The collage is moved up while either panel is
     * open and restored otherwise.
     */
    private void updateLayout() {
        if (mCollageViewUtil == null) {
            mCollageViewUtil = CollageViewUtil.getInstance(this);
            if (mCollageViewUtil == null) {
                return;
            }
        }

        if (mCollageViewUtil.isShowBottomContainer() || mCollageViewUtil.isShowBottomFunction()) {
            topCollageViewLayout();
        } else {
            restoreCollageViewLayout();
        }
    }

    /**
     * Loads templates for mPhotoNum asynchronously and picks the name at imageIndex, matched
     * ignoring case. It applies the template on the UI thread, and only then dismisses the
     * progress dialog and shows the top bar that initView hid.
     */
    private void updateTemplateData(int imageIndex, boolean isUpdateList) {
        TemplateManager.getInstance(CollagePicActivity.this).
                getTemplateInfoList(mPhotoNum, new TemplateManager.OnTemplateInfoListener() {
                    @Override
                    public void onComplete(int photoNum, List<TemplateInfo> templateInfoList, List<String> nameList) {
                        if (templateInfoList != null) {
                            // imageIndex must be a valid position in nameList for this photo
                            // count.
                            String name = nameList.get(imageIndex);

                            Optional<TemplateInfo> optional = templateInfoList.stream().filter(
                                    info -> info.getName().equalsIgnoreCase(name)).findFirst();
                            runOnUiThread(() -> {
                                if (optional.isPresent()) {
                                    TemplateInfo templateInfo = optional.get();
                                    tlView.setCollageStyle(templateInfo);
                                    mLastTemplateName = templateInfo.getName();
                                    mIsShapeTemplate = templateInfo.isShape();
                                    updateLayout();
                                    // Callers from the template list pass false, since that list
                                    // already shows the choice and reloading it would select it
                                    // again.
                                    if (isUpdateList) {
                                        updateTemplateListView();
                                    }
                                }
                                dismissProcessDialog();
                                if (viewTemplateTopBar != null) {
                                    viewTemplateTopBar.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail() {
                    }
                });
    }

    /**
     * Builds the template list lazily. Choosing an entry records its name with the template_
     * prefix, saves the position for the current photo count, and applies it.
     */
    private void updateTemplateListView() {
        if (mTemplateListView == null) {
            mTemplateListView = new CollageStyleView(this);
            mTemplateListView.setTemplateChangedListener(new CollageStyleAdapter.OnTemplateChangedListener() {
                @Override
                public void onTemplateChanged(int imageIndex, String name) {
                    tlView.resetPopupWindow();
                    mLastTemplateName = "template_" + name;
                    CollageUtil.getInstance(CollagePicActivity.this).setLastTemplateIndex(imageIndex, mPhotoNum);
                    updateTemplateData(imageIndex, false);
                }
            });
        }

        int lastIndex = CollageUtil.getInstance(this).getLastPosition(mPhotoNum);
        // The list data is reloaded only when the photo count changed, and the saved position is
        // selected 100 ms after the data is set. mLastPhotoNum is updated at once, before that
        // load completes.
        if (mPhotoNum != mLastPhotoNum) {
            TemplateManager.getInstance(this).
                    getTemplateInfoList(mPhotoNum, new TemplateManager.OnTemplateInfoListener() {
                        @Override
                        public void onComplete(int photoNum, List<TemplateInfo> templateInfoList, List<String> nameList) {
                            if (nameList != null && mTemplateListView != null) {
                                runOnUiThread(() -> {
                                    mTemplateListView.setTemplateData(nameList, mPhotoNum);
                                    mHandler.postDelayed(() -> mTemplateListView.selectedLastItem(lastIndex), 100);
                                });
                            }
                        }

                        @Override
                        public void onFail() {
                        }
                    });
        } else {
            mTemplateListView.selectedLastItem(lastIndex);
        }
        mLastPhotoNum = mPhotoNum;
    }

    protected int getBottomBarBackground() {
        return Color.BLACK;
    }

    /**
     * A null result keeps every bottom bar button visible.
     */
    protected List<BottomBarManager.ButtonBarEnum> getHideBottomBar() {
        return null;
    }

    protected ThinkingAnalyticsSDK getThinkingAnalyticsSDK() {
        return null;
    }

    /**
     * onCreate checks only for TopAD.
     */
    public enum EnumAd {
        TopAD,
        BottomAD,
        NoAD
    }
}
