/*
 * Hosts a free-form photo collage editor: it takes the image URIs passed in the launching intent,
 * scales them down on a background task and hands the bitmaps to a FreeView. Once loading
 * succeeds, a bottom bar lets the user open one panel at a time in bottom_layout for aspect ratio,
 * background, filter, sticker, text or frame; each panel's callbacks change the FreeView. Tapping
 * a single photo shows a small per-photo editor bar, and while that bar is visible, filters apply
 * only to that photo. Output sizes for both loading and sharing come from the device's memory
 * class, and the saved bitmap goes to the overridable getShareAct hook.
 */
package com.bramerel.pics.freecollagemodule.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bramerel.pics.freecollagemodule.R;
import com.bramerel.pics.freecollagemodule.background.BgHttp;
import com.bramerel.pics.freecollagemodule.background.FreeBgView;
import com.bramerel.pics.freecollagemodule.resource.background.BgRes;
import com.bramerel.suit.collage.widget.groupbg.CollageGradientRes;
import com.bramerel.pics.freecollagemodule.utils.AsyncBitmapCut;
import com.bramerel.pics.freecollagemodule.view.FreeBottomBar;
import com.bramerel.pics.freecollagemodule.view.FreeScaleView;
import com.bramerel.pics.freecollagemodule.view.FreeView;
import com.bramerel.pics.freecollagemodule.widget.frame.FrameOnlineListener;
import com.bramerel.pics.freecollagemodule.widget.frame.OnlineFrameView;
import com.bramerel.suit.square.widget.filterbar.SquareUILidowFilterView;
import com.miribex.sticker.material.LibMaterialsActivity;
import com.miribex.sticker.StickerBarView;
import com.miribex.sticker.online.DownloadActivity;
import com.miribex.sticker.list.GroupRes;

import java.util.LinkedList;
import java.util.List;

import org.obvivex.instafilter.resource.FilterRes;
import org.obvivex.sysresource.resource.ColorRes;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.systext.EditTextUtil;
import org.obvivex.systext.TextStickerView;
import org.obvivex.systext.font.FontList;
import org.obvivex.systext.font.FontManager;
import org.obvivex.systext.font.WBFontRes;
import org.obvivex.systext.util.AndroidBug5497Workaround;
import util.DensityUtil;
import support.ShareHelper;
import app.sticker.StickerItem2;

/**
 * Shared activity state lives in fields, so panels opened at different times see the same
 * FreeView, ratio and filter position.
 */
public class FreeStyleActivity extends ActivityFather {
    /**
     * Height-to-width ratio of the editing area; it starts at 1.0 and is replaced by the
     * container's own ratio once the bitmaps load.
     */
    private float curSizeScale = 1.0F;
    protected FrameLayout bottom_layout;
    FreeBgView bgView;
    View freeeditor_parent, item_filter, item_mirror, item_flip;
    protected String fontShowName;
    private View res_download_fail_toast;
    /**
     * Size of the area the collage may fill: full screen width, and screen height less 70 dp, both
     * set in initView.
     */
    protected int containerWidth, containerHeight;
    protected OnlineFrameView mOnlineFrameView;
    protected View viewBack, viewSave;
    protected int viewWidth; //编辑器容器的宽
    protected int viewHeight; //编辑器容器的高
    /**
     * Scaled bitmaps from AsyncBitmapCut, in the same order as uris.
     */
    protected List<Bitmap> mSrcBitmaps;

    protected FreeView mFreeView;
    protected List<Uri> uris;
    protected FreeBottomBar mFreeBottomBar;
    protected FreeScaleView mScaleView;
    private EditTextUtil mEditTextUtil;
    private SquareUILidowFilterView mSingleFilterView;
    private StickerBarView mViewStickerBarView;
    /**
     * Name and group of the last background picked in the background panel; the group is "color",
     * "gradient" or a BgRes group name.
     */
    String bgString = "", bgGroup = "color";
    /**
     * Last filter position chosen, passed to each new filter panel so it opens on the previous
     * choice.
     */
    int mCurrentFilterPos = 0;

    /**
     * Builds the text tool from the hidden text_root layout and the FreeView's text sticker view,
     * then attaches the text tool's display view to the FreeView's text canvas. The editing
     * callbacks are left with empty bodies. Called once, from initView.
     */
    private EditTextUtil buildTextView(@NonNull FreeView stickerView) {
        final FrameLayout tempHideLayout = findViewById(R.id.text_root);
        TextStickerView mTextStickerView = stickerView.getTextStickerView();
        EditTextUtil mEditTextUtil = new EditTextUtil(tempHideLayout, mTextStickerView, this.getString(R.string.app_name));

        mEditTextUtil.setOnEditingListener(new EditTextUtil.OnEditingListener() {
            @Override
            public void startEditing() {
            }

            @Override
            public void findshEditing() {
            }

            @Override
            public void clickSticker() {

            }
        });

        AndroidBug5497Workaround.assistActivity(this);
        // The display view draws on the FreeView's text canvas, and the FreeView then gets that
        // display view as a text canvas, which links the two in both directions.
        mEditTextUtil.getShowTextView().setStickerCanvasView(stickerView.getTextStickerCanvasView());
        stickerView.addTextStickerCanvas(mEditTextUtil.getShowTextView());
        return mEditTextUtil;
    }

    /**
     * Picks the long side in pixels for the shared image, from the app's per-process memory class
     * in MB; 48 MB or less always gives 800.
     */
    public static int getImageQuality(Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = manager.getMemoryClass();
        final float MAX_MEMORY_USAGE_FACTOR = 0.05f;

        if (memoryClass <= 48) {
            return 800;
        }
        // Above 48 MB: use a quarter of a fraction of available memory
        double allowance = memoryClass * MAX_MEMORY_USAGE_FACTOR / 4.0f * 1000000.0f;

        // Example: memoryClass 256 gives 256 * 0.05 / 4 * 1,000,000 = 3,200,000, whose square root
        // is about 1788.
        double size = Math.sqrt(allowance);

        // The 2000 cap takes effect once the allowance passes 4,000,000, which means a memory
        // class above 320.
        if (size > 2000) {
            size = 2000;
        }

        // Below API 26 the size is cut by a third and capped at 1600, so the 256 MB example gives
        // 1192 instead of 1788.
        if (android.os.Build.VERSION.SDK_INT < 26) {
            size = size / 1.5;
            if (size > 1600) {
                size = 1600;
            }
        }

        return (int) size;
    }


    /**
     * Renders the collage at the width from getImageQuality; FreeView reports the bitmap through
     * the listener, and getShareAct receives it.
     */
    private void onShareIml() {
        ShareHelper.prepare(this);
        int output_with = getImageQuality(this);
        mFreeView.getOutputImage(output_with, new FreeView.onOutputImageListener() {
            @Override
            public void onOutputImageFinish(Bitmap bmp) {
                getShareAct(bmp);
            }
        });
    }

    protected void setTextFontName() {

    }

    protected void getShareAct(Bitmap bmp) {

    }

    @Override
    protected void changeSize() {

    }

    /**
     * Fits a box of the given height/width ratio inside the container, using the full width when
     * the height still fits and the full height otherwise. Example with a 1080 x 1800 container:
     * ratio 1.0 gives 1080 x 1080; ratio 2.0 needs 2160 in height, so the width becomes 1800 / 2 =
     * 900 and the box is 900 x 1800.
     */
    protected void changeScale(float curSizeScale) {
        FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams) mFreeView.getLayoutParams();

        // The 0.5 rounds to the nearest pixel before truncation to int.
        if (containerHeight > (int) (containerWidth * curSizeScale + 0.5f)) {//view's height setting
            fl.width = containerWidth;
            fl.height = (int) (containerWidth * curSizeScale + 0.5f);
        } else {//view's width setting
            fl.width = (int) (containerHeight / curSizeScale + 0.5f);
            fl.height = containerHeight;
        }
        viewWidth = fl.width;
        viewHeight = fl.height;
        mFreeView.setLayoutParams(fl);
        // FreeView relays out its photos for the new size after the layout params change.
        mFreeView.changeToFreeCollage(viewWidth, viewHeight);
    }

    /**
     * Shows the download-failure banner for 2000 ms from any thread; calls made while it is
     * already showing are dropped, so the timer is never restarted. It relies on onCreate having
     * found the banner view.
     */
    public void downloadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (res_download_fail_toast.getVisibility() == View.VISIBLE) {
                    return;
                }
                res_download_fail_toast.setVisibility(View.VISIBLE);
                res_download_fail_toast.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        res_download_fail_toast.setVisibility(View.GONE);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Finds the views and wires the back, save and bottom bar buttons; this must run before
     * anything touches mFreeView, since that field is assigned here.
     */
    protected void initView() {
        viewBack = findViewById(R.id.iv_free_back);
        viewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackIml();
            }
        });
        viewSave = findViewById(R.id.tv_free_save);
        viewSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareIml();
            }
        });
        // Save stays hidden until onBitmapCutSuccess shows it, so there is no sharing before the
        // photos exist.
        viewSave.setVisibility(View.GONE);
        mFreeView = (FreeView) findViewById(R.id.free_view);
        mFreeView.setViewFreePhotoEditorBarOnClickListener(new FreeView.onViewFreePhotoEditorBarClickListener() {
            @Override
            public void addViewFreePhotoEditorBar(Bitmap bitmap, Uri uri) {
                showFreeItemPhotoEditor();
            }

            @Override
            public void removeViewFreePhotoEditorBar() {
                // Hides the per-photo editor bar when FreeView reports that no photo is selected;
                // this visibility also decides whether filters hit one photo or all of them.
                if (freeeditor_parent != null && freeeditor_parent.getVisibility() == View.VISIBLE) {
                    freeeditor_parent.setVisibility(View.GONE);
                }
            }
        });
        // The 70 dp taken off the screen height leaves room below the editing area.
        containerWidth = DensityUtil.getScreenWidth(this);
        containerHeight = DensityUtil.getScreenHeight(this) - DensityUtil.dip2px(this, 70.0f);

        mFreeBottomBar = findViewById(R.id.free_bottom);
        mFreeBottomBar.setOnFreeItemClickListener(new FreeBottomBar.OnFreeItemClickListener() {
            @Override
            public void onItemClick(String item) {
                onBottomItemClick(item);
            }
        });


        bottom_layout = findViewById(R.id.bottom_layout);
        // The text tool is built last, once mFreeView is set.
        mEditTextUtil = buildTextView(mFreeView);
    }

    @Override
    protected void withoutAd() {

    }

    @Override
    protected void loadAdView() {

    }

    protected void onBackIml() {
        finish();
    }

    /**
     * Routes bottom bar keys to the panel openers; every key is matched exactly except "frame",
     * which ignores case, and unknown keys do nothing.
     */
    protected void onBottomItemClick(String key) {
        if (key.equals("ratio")) {
            onRatioCLick();
        } else if (key.equals("bg")) {
            onBgClick();
        } else if (key.equals("filter")) {
            onFilterClick();
        } else if (key.equals("sticker")) {
            onStickerClick();
        } else if (key.equals("text")) {
            onTextClick();
        } else if (key.equalsIgnoreCase("frame")) {
            onFrameClick();
        }
    }

    protected void onTextClick() {
        mEditTextUtil.addText();
    }

    /**
     * The frame panel and its listener are created once and reused; the panel is added only if it
     * is not already a child of bottom_layout.
     */
    protected void onFrameClick() {
        if (mOnlineFrameView == null) {
            mOnlineFrameView = new OnlineFrameView(this);
            mOnlineFrameView.setOnFrameOnlineListener(new FrameOnlineListener(this, mFreeView));
        }
        if (bottom_layout.indexOfChild(mOnlineFrameView) < 0)
            bottom_layout.addView(mOnlineFrameView);
    }

    /**
     * The sticker panel is created once, but its click listener is installed again on every
     * opening.
     */
    protected void onStickerClick() {
        if (mViewStickerBarView == null) {
            mViewStickerBarView = new StickerBarView(this);
        }
        if (bottom_layout.indexOfChild(mViewStickerBarView) < 0)
            bottom_layout.addView(mViewStickerBarView);
        // Sticker images load asynchronously; the callback adds the loaded bitmap to the FreeView
        // under the sticker's name.
        mViewStickerBarView.setOnStickerItemClickListener(new StickerBarView.OnStickerClickListener() {


            @Override
            public void onStickerItemClicked(WBRes mWBRes, final int position, final String name) {
                ((StickerItem2) mWBRes).getImageBitmap(FreeStyleActivity.this, new WBImageRes.OnImageLoadListener() {
                    @Override
                    public void onImageLoadFinish(Bitmap bitmap) {
                        // The limit of ten stickers is checked only after the image has loaded, so
                        // the toast appears after the load completes.
                        if (mFreeView.getStickerCount() >= 10) {
                            String toast = getResources().getString(R.string.max_sticker_toast);
                            Toast.makeText(FreeStyleActivity.this, toast, Toast.LENGTH_LONG).show();
                            return;
                        }
                        mFreeView.addSticker(bitmap, name);
                    }

                    @Override
                    public void onImageLoadFaile() {
                        Toast.makeText(FreeStyleActivity.this, "Resource Load faile !", Toast.LENGTH_LONG).show();
                    }
                });

            }

            // Posts to mFreeView, and the activity's own showDownloading then switches to the UI
            // thread again; nothing happens while mFreeView is null.
            public void showDownloading() {
                if (mFreeView != null) {
                    mFreeView.post(new Runnable() {
                        @Override
                        public void run() {
                            FreeStyleActivity.this.showDownloading();
                        }
                    });
                }
            }

            public void hideDownloading() {
                if (mFreeView != null) {
                    mFreeView.post(new Runnable() {
                        @Override
                        public void run() {
                            FreeStyleActivity.this.hideDownloading();
                        }
                    });
                }

            }

            @Override
            public void onStickersClose() {
                resetBottomLayout();
            }

            // Opens the sticker download screen for the given group with "download_into" set to 1.
            public void onStickerDownload(GroupRes mStickerGroupRes, int group_order) {
                Intent localIntent = new Intent(FreeStyleActivity.this, DownloadActivity.class);
                localIntent.putExtra("group_order", group_order);
                localIntent.putExtra("download_into", 1);
                startActivity(localIntent);
            }

            public void onStickersMoreClick() {
                Intent intent = new Intent(FreeStyleActivity.this, LibMaterialsActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("index", 0);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Clears bottom_layout and builds a fresh filter panel each time, starting at
     * mCurrentFilterPos.
     */
    protected void onFilterClick() {
        resetBottomLayout();
        mSingleFilterView = new SquareUILidowFilterView(this, mCurrentFilterPos);
        mSingleFilterView.setOnSquareUiFilterToolBarViewListener(new SquareUILidowFilterView.OnSquareUiFilterToolBarViewListener() {
            @Override
            public void onFilterClose() {
                resetBottomLayout();
            }

            @Override
            public void onFilterClick(WBRes res, int position, int c_filter_position, String c_group_name) {
                mCurrentFilterPos = position;
                // With the per-photo editor bar visible, only the selected photo is filtered;
                // otherwise every photo gets the filter.
                if (freeeditor_parent != null && freeeditor_parent.getVisibility() == View.VISIBLE) {
                    mFreeView.setFilter((FilterRes) res);
                } else {
                    mFreeView.setFilterAll((FilterRes) res);
                }
            }

        });
        if (bottom_layout.indexOfChild(mSingleFilterView) < 0)
            bottom_layout.addView(mSingleFilterView);
    }

    /**
     * Background panel: created once, added if absent, and given a new listener on each opening.
     */
    protected void onBgClick() {
        if (bgView == null) {
            bgView = new FreeBgView(this, null);
        }
        if (bottom_layout.indexOfChild(bgView) < 0)
            bottom_layout.addView(bgView);
        bgView.setBgOnClickListener(new FreeBgView.OnBgChangedListener() {

            @Override
            public void moreOnClick() {
            }

            @Override
            public void backOnClick() {
                resetBottomLayout();
            }

            @Override
            public void isHiddLoading() {
                if (mFreeView != null) {
                    mFreeView.post(new Runnable() {
                        @Override
                        public void run() {
                            hideDownloading();
                        }
                    });
                }

            }

            @Override
            public void isShowLoading() {
                if (mFreeView != null) {
                    mFreeView.post(new Runnable() {
                        @Override
                        public void run() {
                            showDownloading();
                        }
                    });
                }

            }

            // Records the chosen background and applies it by type: a solid color, a gradient
            // drawable, or a BgRes image. Any other resource type is ignored, and exceptions
            // during this step are swallowed.
            @Override
            public void resourceChanged(WBRes res, String code) {
                try {
                    if (res instanceof ColorRes) {
                        ColorRes colorRes = (ColorRes) res;
                        bgGroup = "color";
                        bgString = colorRes.getName();
                        mFreeView.setBackgroundColor(colorRes.getColorValue());
                    } else if (res instanceof CollageGradientRes) {
                        CollageGradientRes gradient = (CollageGradientRes) res;
                        bgGroup = "gradient";
                        bgString = gradient.getName();
                        mFreeView.setViewGradientBackground(gradient.getGradientDrawable());
                    } else if (res instanceof BgRes) {
                        BgRes mBg = (BgRes) res;
                        bgGroup = mBg.getGroup_name();
                        bgString = mBg.getName();
                        mFreeView.setBackground(1, mBg);
                    }
                } catch (Exception ex) {


                }
            }
        });
    }


    /**
     * Back first closes whatever panel is open in bottom_layout; with none open, it leaves through
     * onBackIml.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (bottom_layout != null && bottom_layout.getChildCount() > 0) {
                resetBottomLayout();
            } else {
                onBackIml();
            }
        }
        return false;
    }

    public void resetBottomLayout() {
        bottom_layout.removeAllViews();
    }

    /**
     * The ratio panel is created once with the ratio current at that time, and later openings
     * reuse it.
     */
    protected void onRatioCLick() {
        if (mScaleView == null) {
            mScaleView = new FreeScaleView(this, curSizeScale);
        }
        mScaleView.setListener(new FreeScaleView.IListener() {

            @Override
            public void bgViewItem(float len) {
                // The value 10 selects the container's own height/width ratio; any other value is
                // taken directly as the ratio passed to changeScale.
                if (len == 10) {
                    curSizeScale = containerHeight * 1.0f / containerWidth;
                    changeScale(curSizeScale);
                } else {
                    curSizeScale = len;
                    changeScale(curSizeScale);
                }
            }

            @Override
            public void ratioSure() {
                resetBottomLayout();
            }
        });
        if (bottom_layout.indexOfChild(mScaleView) < 0)
            bottom_layout.addView(mScaleView);
    }

    /**
     * Startup order matters: the layout is set first, the intent and URIs are checked, fonts are
     * registered, the views are wired, and only then does image decoding start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.boxfree_activity_free_style);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // A missing intent, a null list, or an empty list of URIs all close the screen at once.
        uris = intent.getParcelableArrayListExtra("uris");
        if (uris == null || uris.size() == 0) {
            finish();
            return;
        }
        // Only fonts whose typeface loads without returning null are put into the shared FontList.
        List<Typeface> list = new LinkedList<Typeface>();
        FontManager fontManager = new FontManager(this);
        int count = fontManager.getCount();
        for (int i = 0; i < count; i++) {
            WBFontRes fontres = fontManager.getRes(i);
            if (fontres.getFontTypeface(getApplicationContext()) != null) {
                list.add(fontres.getFontTypeface(getApplicationContext()));
            }
        }

        FontList.setTfList(list);
        setTextFontName();

        BgHttp.getInstance(this).initOnLine(this);

        initView();
        // The crop size depends on how many photos there are, and FreeView gets the same size that
        // AsyncBitmapCut uses.
        int imgSize = getCollageCropSize(uris.size());
        mFreeView.setCropSize(imgSize);
        AsyncBitmapCut.AsyncBitmapCutExecute(this, uris, imgSize, new AsyncBitmapCut.OnBitmapCutListener() {
            @Override
            public void onBitmapCutStart() {
                showProcessDialog();
            }

            @Override
            public void onBitmapCutSuccess(List<Bitmap> bitmaps) {
                mSrcBitmaps = bitmaps;
                // A cut that returns no bitmaps closes the editor after a toast.
                if (mSrcBitmaps == null || mSrcBitmaps.size() < 1) {
                    Toast.makeText(FreeStyleActivity.this, "Image is not exist!", Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                mFreeView.setBitmapList(mSrcBitmaps, uris);
                try {
                    mFreeView.changeToFreeCollage(containerWidth, containerHeight);

                } catch (Exception ex) {

                }
                // The ratio is reset to the container's ratio, which matches the layout just
                // applied by changeToFreeCollage.
                curSizeScale = containerHeight * 1.0f / containerWidth;

                mFreeView.setBackgroundColor(Color.parseColor("#f6e5c2"));
                dismissProcessDialog();

                // If cutting fails, only the progress dialog is dismissed and the save button
                // stays hidden.
                findViewById(R.id.tv_free_save).setVisibility(View.VISIBLE);
            }

            @Override
            public void onBitmapCutFail() {
                dismissProcessDialog();
            }
        });
        res_download_fail_toast = findViewById(R.id.res_download_fail_toast);
        res_download_fail_toast.setVisibility(View.GONE);
    }


    /**
     * Shows or hides the download animation on the UI thread, so background loaders can call it
     * directly.
     */
    public void showDownloading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.download_anim).setVisibility(View.VISIBLE);
            }
        });
    }

    public void hideDownloading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.download_anim).setVisibility(View.GONE);
            }
        });
    }

    /**
     * Looks up the per-photo editor views on first use and attaches their listeners only once,
     * then shows the bar. Filter reuses the main filter panel; mirror and flip act on FreeView's
     * current selection.
     */
    protected void showFreeItemPhotoEditor() {
        if (freeeditor_parent == null) {
            freeeditor_parent = findViewById(R.id.freeeditor_parent);
        }
        if (item_filter == null) {
            item_filter = findViewById(R.id.item_filter);
            item_filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFilterClick();
                }
            });
        }
        if (item_mirror == null) {
            item_mirror = findViewById(R.id.item_mirror);
            item_mirror.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFreeView != null) {
                        mFreeView.doReversal(0.0f);
                    }
                }
            });
        }
        if (item_flip == null) {
            item_flip = findViewById(R.id.item_flip);
            item_flip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFreeView != null) {
                        mFreeView.flipVertical(0.0f);
                    }
                }
            });
        }
        freeeditor_parent.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses the decode size in pixels for each photo from the photo count and the memory class:
     * more memory allows larger sizes, and more photos call for smaller ones. Counts 1 to 4 use
     * inclusive thresholds (>=), while 5 to 9 use strict ones (>), so a class of exactly 256 gives
     * 1600 for three photos but 1200 for five.
     */
    public int getCollageCropSize(int size) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = manager.getMemoryClass();
        int result = 0;
        switch (size) {
            case 1:
            case 2:
                if (memoryClass >= 256) {
                    result = 1920;
                } else if (memoryClass >= 128) {
                    result = 1600;
                } else if (memoryClass >= 64) {
                    result = 1280;
                } else if (memoryClass >= 32) {
                    result = 960;
                } else {
                    result = 800;
                }
                break;
            case 3:
                if (memoryClass >= 384) {
                    result = 1920;
                } else if (memoryClass >= 256) {
                    result = 1600;
                } else if (memoryClass >= 128) {
                    result = 1280;
                } else if (memoryClass >= 64) {
                    result = 1080;
                } else if (memoryClass >= 32) {
                    result = 800;
                } else {
                    result = 600;
                }
                break;
            case 4:
                if (memoryClass >= 384) {
                    result = 1920;
                } else if (memoryClass >= 256) {
                    result = 1600;
                } else if (memoryClass >= 128) {
                    result = 1280;
                } else if (memoryClass >= 64) {
                    result = 1080;
                } else if (memoryClass >= 32) {
                    result = 800;
                } else {
                    result = 500;
                }
                break;
            case 5:
            case 6:
            case 7:
                if (memoryClass > 384) {
                    result = 1600;
                } else if (memoryClass > 256) {
                    result = 1440;
                } else if (memoryClass > 128) {
                    result = 1200;
                } else if (memoryClass > 64) {
                    result = 1080;
                } else if (memoryClass > 32) {
                    result = 800;
                } else {
                    result = 500;
                }
                break;
            case 8:
            case 9:
                if (memoryClass > 384) {
                    result = 1440;
                } else if (memoryClass > 256) {
                    result = 1080;
                } else if (memoryClass > 128) {
                    result = 960;
                } else if (memoryClass > 64) {
                    result = 800;
                } else if (memoryClass > 32) {
                    result = 480;
                } else {
                    result = 360;
                }
                break;
            default:
                // Counts of zero, or above nine, fall through to a formula with integer division
                // before the square root. Example: memoryClass 256 and 10 photos give 256,000,000
                // / 16 / 16 = 1,000,000, then / 12 = 83,333, and the square root rounded up is
                // 289.
                result = (int) Math.ceil(Math.sqrt(memoryClass * 1000000 / 16 / 16 / (size + 2)));
                break;
        }
        return result;
    }
}
