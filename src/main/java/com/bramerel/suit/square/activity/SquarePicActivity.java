/*
 * Runs a square photo editor. The picture named by the launch Uri is loaded once in onResume and
 * handed to mainView. The bottom bar, tool bar and common bar then open one editing panel at a
 * time: canvas ratio, blur, background, light effects, filters, stickers, text, frames, borders,
 * crop, enhance, remove, snap text and paint. Each panel opener shrinks the image area by setting
 * imageContainer margins and canvasHeight and then calls updateImageLayout; hideAllPanels restores
 * the default margins and detaches whatever panels are attached, so panelOpen, canvasHeight and
 * zoomRatio are shared by every panel. Background effects all end in mainView.setSquareBackground,
 * and modeValue records which kind was applied last. Results from child screens return through
 * onActivityResult by request code, the back key is resolved by a fixed priority chain in
 * onKeyDown, and sharing renders mainView plus the text layer into shareBitmap.
 */
package com.bramerel.suit.square.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.miribex.doodle.DoodleParams;
import com.miribex.doodle.data.DoodleDataManager;
import com.miribex.doodle.view.MyDoodleView;
import com.miribex.levelad.nativead.BoxNatvieAdManager;
import com.miribex.levelad.rewardad.RewardAdManager;
import com.miribex.stylefx.AdjustActivity;
import com.miribex.stylefx.SwapBitmap;
import com.garnobex.ai.beans.AIEffectBeanMaterial;
import com.garnobex.ai.utis.FlurryEventUtils;
import com.face.remove.view.IRemoveViewListener;
import com.face.remove.view.RemoveView;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;
import com.bramerel.suit.square.square.SquareMainView;
import com.garnobex.ai.view.LoadindAdView;
import com.bramerel.suit.square.widget.LibSquareBottomBar;
import com.bramerel.suit.square.widget.Topbar;
import com.bramerel.suit.square.widget.bgleak.SquareBgLeakView;
import com.bramerel.suit.square.widget.border.SquareBorderOnlineView;
import com.bramerel.suit.square.widget.crop.CutEditView;
import com.bramerel.suit.square.widget.edit.SquareEditBarView;
import com.bramerel.suit.square.widget.favarite.SquareCommonBarView;
import com.bramerel.suit.square.widget.filterbar.SquareUILidowFilterView;
import com.bramerel.suit.square.widget.groupbg.SquareBgGroupView;
import com.bramerel.suit.collage.widget.sticker.CollageTextStickerView;
import com.bramerel.suit.square.widget.leak.SquareLeakView;
import com.miribex.sticker.material.LibMaterialsActivity;
import com.bramerel.suit.square.widget.online_frame.SquareFrameRes;
import com.bramerel.pics.freecollagemodule.widget.frame.OnlineGroupFrameRes;
import com.bramerel.pics.freecollagemodule.widget.frame.OnlineFrameView;
import com.miribex.libsquare.widget.scale.ScaleView;
import com.bramerel.suit.square.widget.snap.BarrageBarView;
import com.bramerel.suit.square.widget.snap.ListenerKeyBackEditText;
import com.miribex.sticker.StickerBarView;
import com.bramerel.suit.square.widget.tools.EnhanceMaterial;
import com.bramerel.suit.square.widget.tools.LibSquareToolBarBottom;
import com.bramerel.suit.square.widget.tools.SquareToolEnhanceView;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.obvivex.instafilter.filter.OnFilterFinishedListener;
import org.obvivex.instafilter.filter.cpu.normal.FastBlurFilter;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;
import org.obvivex.instafilter.resource.GPUFilterRes;
import org.obvivex.sysresource.resource.WBColorRes;
import org.obvivex.sysresource.resource.WBImageRes;
import org.obvivex.sysresource.resource.WBRes;
import org.obvivex.syssnap.DragSnapView;
import org.obvivex.syssnap.KeyboardLayout;
import org.obvivex.systext.EditTextUtil;
import org.obvivex.systext.util.AndroidBug5497Workaround;
import org.obvivex.sysutillib.activity.BaseActivity;

import adjust.AdjustSettings;
import analytics.AnalyticsAgent;
import com.bramerel.suit.collage.widget.groupbg.CollageGradientRes;
import background.ImageItem;
import bitmapload.AsyncBitmapCropper;
import bitmapload.OnBitmapCropListener;
import bitmaputil.BitmapUtil;
import border.BorderRes;
import colorpicker.OnColorChangedListener;
import executor.TaskExecutor;
import frame.FrameMaterialManager;
import frameevent.FrameEvents;
import com.bramerel.pics.freecollagemodule.widget.frame.view.OnFrameOnlineListener;
import helper.BitmapSaveTask;
import helper.OnlineFilterHelper;
import leak.LeakRes;
import mosaic.MosaicUtil;
import app.resources.ColorIds;
import app.resources.LayoutIds;
import resources.StringIds;
import app.resources.ViewIds;
import save.BitmapSaveListener;
import util.DensityUtil;
import sizeconfig.BitmapSizeConfig;
import app.sticker.StickerItem2;
import sticker.StickerUsage;
import image.cache.BitmapTile;
import toast.ToastUtil;
import uriutil.UriHelper;

public class SquarePicActivity extends BaseActivity
        implements SquareEditBarView.OnSizeEditBarViewListener, OnColorChangedListener, Topbar.OnTopBarListener {
    /**
     * Set true only by onAdEarn and set false again in showSucc. onAdColse applies the remove
     * result only while this is true, so an ad closed without a reward leaves the photo unchanged.
     */
    private boolean rewardEarned;
    /**
     * Created lazily by showToolsPanel and then reused. Whether it currently has a parent is what
     * decides if the next tools tap opens the bar or closes all panels.
     */
    LibSquareToolBarBottom toolsBar;
    FrameLayout toolsContainer;
    /**
     * Created once, by the first showRemovePanel call, and added hidden over rootLayout. The
     * reward listener and the back key show and hide it, and the exit dialog's yes button detaches
     * it and sets it to null so the next remove session creates a new one.
     */
    LoadindAdView loadingAdView;
    private EditTextUtil editTextUtil;
    public CollageTextStickerView textStickerView;
    protected DragSnapView dragSnapView;
    protected FrameLayout barrageContainer;
    protected BarrageBarView barrageBarView;
    protected ListenerKeyBackEditText barrageEditText;
    protected KeyboardLayout keyboardLayout;
    protected int barrageTopMargin;
    /**
     * Picture that the blurred background is made from. It is usually the same object as
     * sourceBitmap, but a picture picked with request code 3 replaces it. Any code that recycles
     * it must therefore compare it with sourceBitmap first, or the edited photo itself would be
     * recycled.
     */
    private Bitmap blurSourceBitmap;
    CutEditView cutView;
    SquareToolEnhanceView enhanceView;
    Dialog exitDialog;
    SquareBgGroupView bgGroupView;
    SquareBgLeakView lightLeakView;
    /**
     * Boxed flag that onBitmapLoaded unboxes through setFitScreen(!pendingFlag). onCreate sets it
     * to false before any load can finish, because a null value here would throw at that point.
     */
    private Boolean pendingFlag;
    private Bitmap cachedBitmap;
    protected LibSquareBottomBar bottomBar;
    protected InputMethodManager inputManager;
    protected Topbar topBar;
    LinearLayout bottomLayout;
    private SquareEditBarView editBarView;
    private StickerBarView stickerBarView;
    private OnlineFrameView frameView;
    private SquareBorderOnlineView borderView;
    private Uri shapeBlurUri;
    private View closeButton;
    protected View compareButton;
    View switchButton;
    SquareLeakView leakView;
    private SquareCommonBarView commonBar;
    private ScaleView scaleView;
    private SquareUILidowFilterView filterView;
    private boolean loaded = false;
    /**
     * Load size for the picture. onResume replaces the default with BitmapSizeConfig.getLoadSize
     * before the first load, and the shape screen receives it as the bitmap_size extra.
     */
    protected int bitmapSize = 1080;
    protected SquareMainView mainView;
    protected Uri imageUri;
    protected FrameLayout imageContainer;
    public RelativeLayout rootLayout;
    /**
     * Output of the last share render. onTopShareClick recycles the previous bitmap before it
     * creates a new one, and onDestroy recycles the last one.
     */
    protected Bitmap shareBitmap = null;
    private Dialog backDialog;
    private View backDialogView;
    /**
     * True while a panel or overlay owns the screen. onKeyDown checks it near the end of its
     * chain: while it is set, back closes the panels instead of opening the quit dialog.
     */
    public boolean panelOpen = false;
    /**
     * Area available to mainView. initView replaces the width with the screen width. The height is
     * recomputed as the screen height minus the sum of imageContainer's top and bottom margins
     * each time a panel opens or closes, for example 195 dp with no panel and 235 dp with a short
     * panel.
     */
    protected int canvasWidth = 720;
    protected int canvasHeight = 720;
    /**
     * panelHeight (115 dp) is how far the top and bottom bars slide for tall panels, and
     * toolbarHeight (50 dp) is how far they slide for short ones. Both are set in onCreate, after
     * initView.
     */
    protected int panelHeight;
    protected int toolbarHeight;
    protected int screenHeight;
    public FrameLayout panelContainer;
    /**
     * The photo being edited. Crop, shape, enhance, remove and the shape-blur result replace it,
     * and every background effect samples it. onDestroy recycles it.
     */
    protected Bitmap sourceBitmap;
    /**
     * Width-to-height ratio of the canvas, chosen in the scale panel or by toggleOrientation. 1
     * means square, and updateImageLayout derives fitScreen from whether it equals 1.
     */
    private float zoomRatio = 1;
    /**
     * Blur seek value from 0 to 100, divided by 100 before applyBlurBackground. The default of 20
     * gives 0.2 and then a blur radius of 0.2 × 55 = 11.
     */
    int blurProgress = 20;
    /**
     * Mosaic cell size taken from a seek bar with a maximum of 10. applyMosaicBackground raises
     * values below 2 to 2.
     */
    int sizeProgress = 2;
    SeekBar sizeSeekBar;
    SeekBar blurSeekBar;
    /**
     * Records which background was applied last: 0 for an image, colour or gradient, 1 for blur, 2
     * for mosaic.
     */
    int modeValue = 0;
    boolean mosaicEnabled = false;
    /**
     * Running product of the scale steps from the edit panel. onSizeEditClick uses it to decide
     * whether a zoom step grows or shrinks the picture by 10 percent.
     */
    private float zoomScale = 1;
    /**
     * These tags are read only by onTopShareClick to attach analytics to the share event. An empty
     * tag sends nothing for that key.
     */
    private String filterTag = "";
    private String shotTag = "";
    private String frameTag = "";
    private String modeTag = "";
    private boolean shadowEnabled = false;
    /**
     * Second state of the common bar's blur item. After the blur seek bar has been shown once, the
     * next blur tap hides it and opens the gallery instead. hideAllPanels resets this to false.
     */
    private boolean pickedImage = false;
    /**
     * Last mosaic intensity computed by applyMosaicBackground, reapplied to mainView when the
     * mosaic item is chosen again.
     */
    private int mosaicIntensity = 0;
    int filterIndex = 0;
    /**
     * Observed in initView so that switchButton is shown selected whenever the value is false,
     * that is, whenever the canvas is not square.
     */
    private MutableLiveData<Boolean> fitScreenState = new MutableLiveData<>();
    boolean frameSelected = false;
    private View failHint;
    /**
     * Observed in onCreate so that the compare button is visible only while a frame is selected.
     */
    private MutableLiveData<Boolean> frameState = new MutableLiveData<>();
    private boolean overlayEnabled = false;
    boolean fitScreen = true;
    /**
     * Tells showBgPanel whether its seek bar starts at blurProgress or at 0. Picking an image,
     * colour or gradient clears it, and choosing blur sets it.
     */
    boolean blurSelected = true;
    protected String bgTag = "";
    private boolean strawableOn = false;
    /**
     * Duration in milliseconds shared by animatePanels and slideInView.
     */
    int animDuration = 150;
    /**
     * Stops a second share render from starting while one is in progress. onResume clears it, so
     * it blocks repeat taps until the activity comes back to the front.
     */
    protected boolean shareBusy = false;
    /**
     * Frame last applied to mainView. A frame named "ori" stands for no frame, and
     * onFrameItemClicked relies on that name to decide whether the compare button should show.
     */
    protected SquareFrameRes selectedFrame = null;
    /**
     * A single listener shared by every OnlineFrameView that onFrameItemClicked creates. Frame
     * selection, download progress and the frame size, hue and alpha sliders all go to mainView
     * through it.
     */
    private OnFrameOnlineListener frameListener =
            new OnFrameOnlineListener() {
                @Override
                public void onFrameItemSelect(OnlineGroupFrameRes groupRes, int index) {
                    // A null group is ignored. Otherwise the compare button is shown first, and
                    // the resource is built from assets or from downloaded files according to
                    // isLocalRes.
                    if (groupRes != null) {
                        frameSelected = true;
                        frameState.setValue(frameSelected);
                        if (groupRes.isLocalRes()) {
                            applyLocalFrame(groupRes, index);
                        } else {
                            applyOnlineFrame(groupRes, index);
                        }
                    }
                }

                @Override
                public void showFrameDownloading() {
                    SquarePicActivity.this.showDownloading();
                }

                @Override
                public void hideFrameDownloading() {
                    SquarePicActivity.this.hideDownloading();
                }

                @Override
                public void onNoFrameClick() {
                    // A frame resource named "ori" is built instead of passing null, so mainView
                    // always holds a resource and onFrameItemClicked can read the name back to
                    // tell that no frame is set.
                    frameSelected = false;
                    frameState.setValue(frameSelected);
                    SquareFrameRes frame = new SquareFrameRes();
                    frame.setName("ori");
                    selectedFrame = frame;
                    mainView.setFrameRes(frame);
                    frameTag = "";
                    FrameEvents.logAction("frame_none");
                }

                @Override
                public void onFrameUpdated() {
                }

                @Override
                public void onFrameSureClick() {
                    // Confirming closes the frame panel. The bars slide back from -panelHeight to
                    // 0, which matches the distance onFrameItemClicked moved them.
                    frameSelected = false;
                    frameState.setValue(frameSelected);
                    panelOpen = false;
                    hideAllPanels();
                    animatePanels(-panelHeight, 0);
                }

                @Override
                public void onFrameSizeChanged(int progress) {
                    if (mainView != null) {
                        mainView.setFrameSize(progress);
                    }
                }

                @Override
                public void onFrameHueChanged(int progress) {
                    if (mainView != null) {
                        mainView.setFrameHue(progress);
                    }
                }

                @Override
                public void onFrameAlphaChanged(int progress) {
                    if (mainView != null) {
                        mainView.setFrameAlpha(progress);
                    }
                }

                // Download failure can be reported off the UI thread, so the hint is toggled
                // inside runOnUiThread.
                @Override
                public void failFrameDownloading() {
                    SquarePicActivity.this.hideDownloading();
                    runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // While the hint is already visible, repeated failures return
                                    // early, so only one two-second hide is queued at a time.
                                    if (failHint.getVisibility() == View.VISIBLE) {
                                        return;
                                    }
                                    failHint.setVisibility(View.VISIBLE);
                                    failHint.postDelayed(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    failHint.setVisibility(View.GONE);
                                                }
                                            },
                                            2000);
                                }
                            });
                }
            };

    /**
     * Resets the common bar effects: strawable off, shadow 0, mosaic intensity 0, and a plain
     * white background. bgColor -1 is the int value of Color.WHITE, so it matches the drawable set
     * right after.
     */
    private void resetEffects() {
        mainView.setStrawable(false);
        mainView.setShadow(0);
        mainView.setMosaicIntensity(0);
        shadowEnabled = false;
        ColorDrawable ground = new ColorDrawable(Color.WHITE);
        mainView.bgColor = -1;
        mainView.setSquareBackground(ground);
    }

    /**
     * Flips the strawable effect on and off, then redraws mainView so the change shows at once.
     */
    private void toggleStrawable() {
        strawableOn = !strawableOn;
        mainView.setStrawable(strawableOn);
        mainView.invalidate();
    }

    /**
     * Writes the enhanced bitmap as a PNG and then uses it as the new source. The progress dialog
     * stays up until the save callback runs, and the enhance view is removed on both success and
     * failure, so the user never sees a half-applied result.
     */
    private void saveCacheBitmap(final Bitmap bitmap) {
        showProcessDialog();
        BitmapSaveTask.init(this.getApplicationContext());
        BitmapSaveTask saver = BitmapSaveTask.getInstance();
        // Every call writes to the same square_cache/cache.png under the app's external files
        // folder, so each enhance result overwrites the previous one. The folder is created on
        // first use.
        String cacheDirPath = this.getExternalFilesDir(null).getAbsolutePath() + File.separator + "square_cache";
        File file = new File(cacheDirPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String cachePath = cacheDirPath + File.separator + "cache.png";
        saver.prepare(this.getApplicationContext(), bitmap, cachePath, Bitmap.CompressFormat.PNG);
        saver.setOnSaveListener(
                new BitmapSaveListener() {
                    @Override
                    public void onSaveSuccess(Uri uri) {
                        dismissProcessDialog();

                        // The old source is recycled only when the new bitmap is a different, live
                        // object; recycling a bitmap that is also the new source would break it.
                        if (bitmap != null && !bitmap.isRecycled() && bitmap != sourceBitmap) {
                            sourceBitmap.recycle();
                            sourceBitmap = null;
                        }
                        sourceBitmap = bitmap;
                        // imageUri now points at the cached PNG, so later screens that receive
                        // imageUri, such as the shape screen, start from the enhanced photo.
                        imageUri = uri;
                        mainView.setPictureImageBitmapWithAdjustEffect(sourceBitmap);
                        if (enhanceView != null && enhanceView.getParent() != null) {
                            ((ViewGroup) enhanceView.getParent()).removeView(enhanceView);
                        }
                        enhanceView = null;
                        hideAllPanels();
                    }

                    @Override
                    public void onSaveFail(Exception e) {
                        dismissProcessDialog();
                        if (enhanceView != null && enhanceView.getParent() != null) {
                            ((ViewGroup) enhanceView.getParent()).removeView(enhanceView);
                        }
                        enhanceView = null;
                    }
                });
        saver.start();
    }

    /**
     * Builds the blurred background. mainView's hue is reset first and strawable is turned off.
     * The blur source is scaled to 400×400, or to 200×200 if that fails, and blurred with radius
     * seek × 55, for example 0.2 → 11 and 1.0 → 55. A seek of 0 leaves the scaled picture
     * unblurred. Every failure is swallowed, so a failed blur keeps the previous background.
     */
    private void applyBlurBackground(float seek) {
        try {
            mainView.setHueValue(0);
            mainView.updateBackground();
            mainView.setStrawable(false);
            // Falls back to the edited photo when no separate blur picture is available or the
            // last one was recycled.
            if (blurSourceBitmap == null || blurSourceBitmap.isRecycled()) {
                blurSourceBitmap = sourceBitmap;
            }
            Bitmap bgBitmap = BitmapUtil.scaleBitmap(blurSourceBitmap, 400, 400);
            if (bgBitmap == null || bgBitmap.isRecycled()) {
                // The smaller 200×200 copy is tried only when the 400×400 scale returned nothing
                // or a recycled bitmap, which lowers the memory needed on a second attempt.
                try {
                    bgBitmap = BitmapUtil.scaleBitmap(blurSourceBitmap, 200, 200);
                } catch (Exception e) {
                }
            }

            if (seek != 0 && bgBitmap != null && !bgBitmap.isRecycled()) {
                int radius = (int) (seek * 55);
                try {
                    bgBitmap =
                            FastBlurFilter.blur(bgBitmap, radius, true);
                } catch (Exception e) {
                }
            }

            // The drawable is dithered so the soft gradients of the blur show less banding on
            // screen.
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                BitmapDrawable drawable = new BitmapDrawable(getResources(), bgBitmap);
                drawable.setDither(true);
                mainView.setSquareBackground(drawable);
            }
        } catch (Exception e2) {

        }
    }

    /**
     * Shows the shared seek bar in blur mode (0 to 100, starting at blurProgress) and applies the
     * current blur at once. Blur is recomputed only when the drag ends, except at 0, which is
     * applied during the drag so the unblurred state shows immediately.
     */
    private void setupBlurSeekBar() {
        if (blurSourceBitmap != null && commonBar != null) {
            commonBar.setBlurImage(blurSourceBitmap);
        }

        if (commonBar != null) {
            // The seek bar is configured only while the common bar exists. The final
            // applyBlurBackground call still runs without it, so modeValue always ends at 1.
            blurSeekBar.setVisibility(View.VISIBLE);
            blurSeekBar.setMax(100);
            blurSeekBar.setProgress(blurProgress);
            blurSeekBar.setOnSeekBarChangeListener(
                    new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // Storing the progress lets showBgPanel and the bottom bar's blur item
                            // reopen with the same strength.
                            blurProgress = seekBar.getProgress();
                            float seek = ((float) seekBar.getProgress()) / 100.0f;
                            applyBlurBackground(seek);
                            modeValue = 1;
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            float seek = ((float) seekBar.getProgress()) / 100.0f;
                            if (seek == 0) {
                                applyBlurBackground(seek);
                            }
                            modeValue = 1;
                        }
                    });
        }
        applyBlurBackground(blurProgress / 100f);
        modeValue = 1;
    }

    /**
     * Uses the asset frame at the given index of the group as it is, marks it as an asset resource
     * and applies it. An index out of range throws inside the try, and nothing changes.
     */
    private void applyLocalFrame(OnlineGroupFrameRes groupRes, int index) {
        try {
            SquareFrameRes sticker = (SquareFrameRes) groupRes.getFrameBorderResList().get(index);
            sticker.setContext(this.getApplicationContext());
            sticker.setImageType(WBRes.LocationType.ASSERT);
            selectedFrame = sticker;
            mainView.setFrameRes(selectedFrame);
            frameTag = "local";
            FrameEvents.logFrameUse(frameTag);
        } catch (Exception e) {
        }
    }

    /**
     * Switches the shared seek bar to mosaic mode (0 to 10, starting at sizeProgress) and applies
     * a mosaic at once. Because blurSeekBar and sizeSeekBar are the same view, this replaces the
     * blur listener and range set by setupBlurSeekBar.
     */
    private void setupSizeSeekBar() {
        if (commonBar != null) {
            sizeSeekBar.setVisibility(View.VISIBLE);
            sizeSeekBar.setMax(10);
            sizeSeekBar.setProgress(sizeProgress);
            sizeSeekBar.setOnSeekBarChangeListener(
                    new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                            // Mosaic is recomputed only when the drag ends, since each change
                            // scales and processes the whole picture.
                            sizeProgress = seekBar.getProgress();
                            applyMosaicBackground(sizeProgress, sourceBitmap, true, false);
                            modeValue = 2;
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        }
                    });
        }
        applyMosaicBackground(sizeProgress, sourceBitmap, true, false);
        modeValue = 2;
    }

    /**
     * Builds a frame from eight downloaded PNG pieces: four edges and four corners. The previous
     * frame is reset first, so pieces from it do not remain when a file is missing.
     */
    private void applyOnlineFrame(OnlineGroupFrameRes groupRes, int index) {
        try {
            mainView.resetFrame();
            SquareFrameRes sticker = new SquareFrameRes();
            sticker.setImageType(WBRes.LocationType.ONLINE);
            // Each frame has its own folder: frame/<group uniqid>/<index + 1, two digits>. Index 0
            // maps to "01" and index 9 to "10".
            String root =
                    this.getExternalFilesDir(null).getAbsolutePath()
                            + File.separator
                            + "frame"
                            + File.separator
                            + groupRes.getUniqid()
                            + File.separator
                            + String.format(Locale.US, "%02d", index + 1);
            String top = root + File.separator + "t.png";
            String bottom = root + File.separator + "b.png";
            String left = root + File.separator + "l.png";
            String right = root + File.separator + "r.png";
            String leftTop = root + File.separator + "l-t.png";
            String leftBottom = root + File.separator + "l-b.png";
            String rightTop = root + File.separator + "r-t.png";
            String rightBottom = root + File.separator + "r-b.png";
            sticker.setTopUri(top);
            sticker.setBottomUri(bottom);
            sticker.setLeftUri(left);
            sticker.setRightUri(right);
            sticker.setLeftTopCornorUri(leftTop);
            sticker.setLeftBottomCornorUri(leftBottom);
            sticker.setRightTopCornorUri(rightTop);
            sticker.setRightBottomCornorUri(rightBottom);
            sticker.setContext(this.getApplicationContext());
            // The name combines the group id with the same two-digit number, so it is never "ori"
            // and onFrameItemClicked will treat it as a selected frame.
            sticker.setName(groupRes.getUniqid() + "_" + String.format("%02d", index + 1));
            selectedFrame = sticker;
            mainView.setFrameRes(selectedFrame);
            frameTag = groupRes.getName();
            FrameEvents.logFrameUse(frameTag);
        } catch (Exception e) {
        }
    }

    /**
     * Clears the downloading flag at once, so onKeyDown stops treating back as "cancel download",
     * and hides the spinner on the UI thread whichever thread calls.
     */
    protected void hideDownloading() {
        downloading = false;
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        findViewById(ViewIds.request_progress_lod).setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Hook run by the quit dialog's yes button just before finish(). It does nothing here.
     */
    protected void onBeforeFinish() {
    }

    /**
     * Ad placement used by onCreate: only TOP causes onPreloadViews to run on bottomLayout.
     */
    protected EADEnum getAdType() {
        return EADEnum.TOP;
    }

    /**
     * Returns null here. Every caller of these ad-manager hooks checks for null, so the enhance
     * and remove flows work without ads.
     */
    protected BoxNatvieAdManager getNativeAdManager() {
        return null;
    }

    protected RewardAdManager getRewardAdManager() {
        return null;
    }

    protected RewardAdManager getShowRewardAdManager() {
        return null;
    }

    public enum EADEnum {
        TOP,
        BOTTOM,
        NOAD
    }

    /**
     * Connects the text layer: EditTextUtil works on the text sticker layout and on mainView's
     * text sticker view. The listener slides the bars away while a sticker is edited and back when
     * editing finishes.
     */
    protected void initTextTool(String tag) {
        FrameLayout layout = (FrameLayout) findViewById(ViewIds.text_sticker_layout);
        textStickerView = mainView.getShowTextStickerView();
        editTextUtil = new EditTextUtil(layout, textStickerView, tag);
        AndroidBug5497Workaround.assistActivity(this);
        editTextUtil.setOnEditingListener(
                new EditTextUtil.OnEditingListener() {
                    @Override
                    public void clickSticker() {
                        panelOpen = true;
                        animatePanels(0, -panelHeight);
                    }

                    @Override
                    public void findshEditing() {
                        panelOpen = false;
                        animatePanels(-panelHeight, 0);
                    }

                    @Override
                    public void startEditing() {
                        panelOpen = true;
                    }
                });
        // The text view and the sticker canvas are given to each other in both directions, so a
        // tap on either can reach the other.
        editTextUtil.getShowTextView().setStickerCanvasView(mainView.getStickerCanvasView());
        mainView.getStickerCanvasView().setStickerCallBack(editTextUtil.getShowTextView());
    }

    /**
     * Hook called from onCreate with bottomLayout when the ad type is TOP. It does nothing here.
     */
    protected void onPreloadViews(ViewGroup group) {
    }

    /**
     * Routes a bottom bar position to its panel and logs the module name. Most panels hide
     * switchButton; crop, remove, tools, snap and paint leave it unchanged. panelOpen is set true
     * after every position, including unknown ones.
     */
    protected void onBottomBarClick(int pos) {
        switch (pos) {
            case 1:
                logModuleEvent("canvas");
                mainView.setStrawable(false);
                showScalePanel();
                switchButton.setVisibility(View.GONE);
                break;
            case 2:
                logModuleEvent("blur");
                // Blur is reapplied at the stored strength before the background panel opens, so
                // choosing blur from the bar changes the picture at once, not only after the
                // slider moves.
                applyBlurBackground(blurProgress / 100f);
                modeValue = 1;
                blurSelected = true;
                showBgPanel();
                switchButton.setVisibility(View.GONE);
                break;
            case 3:
                logModuleEvent("bg");
                mainView.setStrawable(false);
                showBgPanel();
                switchButton.setVisibility(View.GONE);
                break;
            case 4:
                logModuleEvent("leak");
                showLeakPanel();
                switchButton.setVisibility(View.GONE);
                break;
            case 5:
                logModuleEvent("filter");
                mainView.setStrawable(false);
                showFilterPanel();
                switchButton.setVisibility(View.GONE);
                break;
            case 6:
                logModuleEvent("sticker");
                // The sticker panel is opened through runOnUiThread, so layout changes happen on
                // the UI thread even if the bar reports the click from another thread.
                this.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                mainView.setStrawable(false);
                                onStickerItemClicked();
                                switchButton.setVisibility(View.GONE);
                            }
                        });
                break;
            case 7:
                logModuleEvent("edit");
                mainView.setStrawable(false);
                showEditPanel();
                switchButton.setVisibility(View.GONE);
                break;
            case 8:
                logModuleEvent("text");
                mainView.setStrawable(false);
                showTextPanel();
                switchButton.setVisibility(View.GONE);
                break;
            case 9:
                logModuleEvent("crop");
                showCropPanel();
                break;
            case 16:
                logModuleEvent("frame");
                onFrameItemClicked();
                switchButton.setVisibility(View.GONE);
                break;
            // Adjust runs in its own screen. The source is handed over through SwapBitmap, and the
            // result returns with request code 17, where the saved filter is applied.
            case 17:
                try {
                    logModuleEvent("adjust");
                    hideAllPanels();
                    SwapBitmap.setSwapBitmap(sourceBitmap);
                    Intent intent1 = new Intent(this, AdjustActivity.class);
                    intent1.putExtra("OnSrcBitmapEdit", true);
                    startActivityForResult(intent1, 17);
                } catch (Exception e) {
                }
                break;
            case 18:
                logModuleEvent("border");
                showBorderPanel();
                switchButton.setVisibility(View.GONE);
                break;
            // The shape screen receives the photo through SwapBitmap plus its Uri and load size,
            // and its result returns with request code 18. shapeBlurUri is cleared first so a
            // result Uri from an earlier run is not reused.
            case 19:
                try {
                    logModuleEvent("shape");
                    hideAllPanels();
                    shapeBlurUri = null;
                    SwapBitmap.setSwapBitmap(sourceBitmap);
                    Intent intent = new Intent(this, SquareShapeBlurActivity.class);
                    intent.putExtra("uri", imageUri);
                    intent.putExtra("bitmap_size", bitmapSize);
                    startActivityForResult(intent, 18);
                } catch (Exception e) {
                }
                break;
            case 20:
                logModuleEvent("popular");
                showCommonPanel();
                switchButton.setVisibility(View.GONE);
                break;
            case 21:
                logModuleEvent("effect");
                showLightLeakPanel();
                switchButton.setVisibility(View.GONE);
                break;
            case 22:
                logModuleEvent("remove");
                showRemovePanel();
                break;
            case 23:
                showToolsPanel();
                break;
            case 24:
                logModuleEvent("snap");
                toggleBarrageInput(false);
                break;
            case 25:
                logModuleEvent("paint");
                onPaintItemClick();
                break;
            default:
                break;
        }
        panelOpen = true;
    }

    /**
     * Covers the whole root layout with a new crop view on the current source. Cancel removes it,
     * and a finished crop is loaded from the returned file.
     */
    public void showCropPanel() {
        cutView = new CutEditView(this);
        cutView.setCropBitmap(sourceBitmap);
        cutView.setOnCutViewListener(
                new CutEditView.OnCutViewListener() {
                    @Override
                    public void onCutCancel() {
                        rootLayout.removeView(cutView);
                        cutView = null;
                        hideAllPanels();
                    }

                    @Override
                    public void onCutFinish(Uri uri) {
                        loadImageFromUri(uri);
                    }
                });

        rootLayout.addView(cutView, new RelativeLayout.LayoutParams(-1, -1));
    }

    /**
     * Loads a cropped file as the new source. A failed decode keeps the old photo and shows a
     * toast. The crop view is removed and the panels reset either way, so the editor never stays
     * stuck under the crop overlay.
     */
    private void loadImageFromUri(Uri uri) {
        if (uri != null) {
            // The file is decoded from the Uri's path, so this works only with file Uris such as
            // the one the crop view returns.
            Bitmap segmentBitmap = BitmapFactory.decodeFile(uri.getPath());
            if (segmentBitmap != null && !segmentBitmap.isRecycled()) {
                sourceBitmap = segmentBitmap;
                imageUri = uri;
                mainView.setPictureImageBitmapWithAdjustEffect(segmentBitmap);
            } else {
                Toast.makeText(this, "The image does not exist!", Toast.LENGTH_LONG).show();
            }
        }
        this.dismissProcessDialog();
        rootLayout.removeView(cutView);
        cutView = null;
        hideAllPanels();
    }

    /**
     * Builds the views, then reads the picture Uri and finishes at once if none was passed. The
     * picture itself is not decoded here; onResume loads it, so the first load happens after the
     * layout exists.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.square_pic_activity);
        initView();
        initBarrageView();
        initQuitDialog();
        compareButton = findViewById(ViewIds.square_tool_contain);
        compareButton.setVisibility(View.GONE);
        // Pressing the compare button hides the frame and releasing it shows the frame again.
        // Returning true keeps the UP event coming to this listener.
        compareButton.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            mainView.setFrameVisible(false);
                            FrameEvents.logAction("frame_contrast");
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            mainView.setFrameVisible(true);
                        }
                        return true;
                    }
                });

        frameState.observe(
                this,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        if (aBoolean) {
                            compareButton.setVisibility(View.VISIBLE);
                        } else {
                            compareButton.setVisibility(View.GONE);
                        }
                    }
                });
        // Pushes the initial value, so the compare button starts hidden before any frame is
        // chosen.
        frameState.setValue(frameSelected);
        failHint = findViewById(ViewIds.hint_layout);
        failHint.setVisibility(View.GONE);

        // Bar heights are converted from dp here and used by every panel opener and by onKeyDown.
        toolbarHeight = DensityUtil.dip2px(this, 50);
        panelHeight = DensityUtil.dip2px(this, 115);
        initTextTool("SquareLite");
        DoodleDataManager.getInstance(getApplicationContext()).reload();
        Intent intent = getIntent();
        // The Uri is read from "SelectPicturePath" first and then from "uri", so either launching
        // screen works.
        imageUri = (Uri) intent.getParcelableExtra("SelectPicturePath");
        if (imageUri == null) {
            imageUri = (Uri) intent.getParcelableExtra("uri");
        }
        if (imageUri == null) {
            Toast.makeText(getApplicationContext(), "load image failed", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        String path = imageUri.toString();
        // A plain storage path passed as a Uri string is turned into a file Uri, so the loader
        // always receives a Uri with a scheme.
        if (!TextUtils.isEmpty(path) && path.startsWith("/storage/")) {
            imageUri = Uri.fromFile(new File(path));
        }

        // The preload hook runs only when the class lookup succeeds and the ad type is TOP. Any
        // Throwable is caught, so a failing preload never stops the editor from opening.
        try {
            Class.forName("android.os.AsyncTask");
            if (this.getAdType() == EADEnum.TOP) onPreloadViews(bottomLayout);
        } catch (Throwable t) {
        }
        // Must run before onBitmapLoaded, which unboxes this value.
        this.setPendingFlag(false);
    }

    public void setPendingFlag(Boolean pendingFlag) {
        this.pendingFlag = pendingFlag;
    }

    /**
     * Closes panels and disposes mainView before the bitmaps are recycled, so nothing draws a
     * recycled bitmap. Each reference is set to null after release.
     */
    @Override
    protected void onDestroy() {
        hideAllPanels();
        mainView.dispose();
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();
        }
        sourceBitmap = null;
        if (cachedBitmap != null) {
            if (!cachedBitmap.isRecycled()) {
                cachedBitmap.recycle();
            }
            cachedBitmap = null;
        }

        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }

        // blurSourceBitmap may be the same object as sourceBitmap; in that case it is already
        // recycled and the isRecycled check skips the second recycle.
        if (blurSourceBitmap != null && !blurSourceBitmap.isRecycled()) {
            blurSourceBitmap.recycle();
            blurSourceBitmap = null;
        }
        if (stickerBarView != null) {
            stickerBarView.release();
            stickerBarView = null;
        }
        super.onDestroy();
    }

    /**
     * Makes the loaded picture both the source and the blur source, applies the default blur
     * background, and then sizes the canvas. With pendingFlag false, setFitScreen(true) makes
     * toggleOrientation fit the canvas to the picture's shape and then flip fitScreen to false.
     */
    protected void onBitmapLoaded(Bitmap bitmap) {
        mainView.setPictureImageBitmap(bitmap);
        mainView.setSizeScaleEnable(true);
        sourceBitmap = bitmap;
        blurSourceBitmap = bitmap;
        loaded = true;
        applyBlurBackground(blurProgress / 100f);
        setFitScreen(!pendingFlag);
    }

    /**
     * Opens the move, rotate and flip bar. The bars slide up by toolbarHeight and the image area
     * takes margins of 65 dp at the top and 170 dp at the bottom, so the canvas height becomes the
     * screen height minus 235 dp.
     */
    private void showEditPanel() {
        // Closes panels only when an edit bar already exists, which keeps a second tap from adding
        // a second bar.
        if (editBarView != null) {
            hideAllPanels();
        }

        animatePanels(0, -toolbarHeight);
        RelativeLayout.LayoutParams imageViewPreParams =
                (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        imageViewPreParams.bottomMargin = DensityUtil.dip2px(this, 170);
        imageViewPreParams.topMargin = DensityUtil.dip2px(this, 65);
        canvasHeight = screenHeight - DensityUtil.dip2px(this, 235);
        updateImageLayout();

        if (editBarView == null) {
            editBarView = new SquareEditBarView(this);
            editBarView.setOnSizeEditBarViewListener(this);
        }
        // The bar is added before its layout params are read. Params created when the view had
        // none are given the bottom rule but are never set on the view, so only existing params
        // take the rule.
        rootLayout.addView(editBarView);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) editBarView.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(-1, -2);
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /**
     * Opens a new filter bar at the last chosen filter index. Each selection stores the index, so
     * reopening highlights the same filter, and passes the resource to mainView as a GPU filter.
     */
    private void showFilterPanel() {

        if (filterView != null) {
            hideAllPanels();
        }
        panelOpen = true;
        RelativeLayout.LayoutParams imageViewPreParams =
                (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        imageViewPreParams.bottomMargin = DensityUtil.dip2px(this, 170);
        imageViewPreParams.topMargin = DensityUtil.dip2px(this, 65);
        canvasHeight = screenHeight - DensityUtil.dip2px(this, 235);
        updateImageLayout();
        animatePanels(0, -toolbarHeight);
        filterView = new SquareUILidowFilterView(this, this.filterIndex);
        filterView.setTitleVisiblie(View.VISIBLE);
        filterView.setOnSquareUiFilterToolBarViewListener(
                new SquareUILidowFilterView.OnSquareUiFilterToolBarViewListener() {
                    @Override
                    public void onFilterClick(
                            WBRes wbRes, int selectPostion, int onLineColorFilterId, String filterPackName) {
                        filterIndex = selectPostion;
                        // The helper is built with the online filter id and pack name for each
                        // selection; its result is not kept.
                        new OnlineFilterHelper(SquarePicActivity.this, onLineColorFilterId, filterPackName);
                        mainView.setFilter(
                                (GPUFilterRes) wbRes,
                                new OnFilterFinishedListener() {
                                    @Override
                                    public void postFinished() {
                                    }
                                });
                    }

                    @Override
                    public void onFilterClose() {
                        hideAllPanels();
                        animatePanels(-toolbarHeight, 0);
                    }
                });
        rootLayout.addView(filterView);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) filterView.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(-1, -2);
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    /**
     * Closes other panels, slides the bars by the full panelHeight and asks the text tool to start
     * a new text sticker.
     */
    private void showTextPanel() {
        hideAllPanels();
        animatePanels(0, -panelHeight);

        editTextUtil.addText();
    }

    /**
     * Opens the ratio panel at the current zoomRatio. A chosen ratio is fitted inside the canvas:
     * for a 1080×1400 canvas (ratio about 0.77), ratio 1 gives 1080×1080 and ratio 0.5 gives
     * 700×1400.
     */
    private void showScalePanel() {
        if (scaleView != null) {
            hideAllPanels();
        }

        animatePanels(0, -toolbarHeight);
        RelativeLayout.LayoutParams imageViewPreParams =
                (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        imageViewPreParams.bottomMargin = DensityUtil.dip2px(this, 170);
        imageViewPreParams.topMargin = DensityUtil.dip2px(this, 65);
        canvasHeight = screenHeight - DensityUtil.dip2px(this, 235);
        updateImageLayout();

        scaleView = new ScaleView(this, zoomRatio);
        scaleView.setListener(
                new ScaleView.ScaleListener() {
                    @Override
                    public void onDismissed() {
                        animatePanels(-toolbarHeight, 0);
                        hideAllPanels();
                    }

                    @Override
                    public void onRatioChanged(float b) {
                        if (mainView == null) {
                            return;
                        }

                        // Comparing the requested ratio with the canvas ratio decides which side
                        // is limited: wider than the canvas fills the width, otherwise the height
                        // is filled.
                        float screenScale = (float) canvasWidth / canvasHeight;
                        boolean horizontal = false;
                        // A ratio of -1 means "original": it is replaced by the source picture's
                        // own ratio, or stays -1 when there is no live source.
                        if (b == -1) {
                            if (null != sourceBitmap && !sourceBitmap.isRecycled()) {
                                b = (float) sourceBitmap.getWidth() / sourceBitmap.getHeight();
                            }
                        }
                        // Only ratio 1 counts as fit-to-screen, which keeps switchButton's
                        // selected state in step with the chosen ratio.
                        fitScreen = (b == 1);
                        fitScreenState.setValue(fitScreen);
                        zoomRatio = b;
                        int bitmapWidth;
                        int bitmapHeight;
                        if (b > screenScale) {
                            bitmapWidth = canvasWidth;
                            bitmapHeight = (int) (bitmapWidth / b);
                        } else {
                            bitmapHeight = canvasHeight;
                            bitmapWidth = (int) (bitmapHeight * b);
                        }
                        float bmpRatio = 1;
                        if (null != sourceBitmap && !sourceBitmap.isRecycled()) {
                            bmpRatio = (float) sourceBitmap.getWidth() / sourceBitmap.getHeight();
                        }
                        // Pictures wider than tall are sized from the width in resizeCanvas, and
                        // others from the height, so the side that matches the picture stays
                        // exact.
                        if (bmpRatio > 1.0f) {
                            horizontal = true;
                        }
                        resizeCanvas(bitmapWidth, bitmapHeight, horizontal);
                        mainView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
                    }
                });
        // An empty click listener makes the panel take taps, so taps on its blank areas do not
        // reach the views underneath.
        scaleView.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

        // This local 165 dp height hides the panelHeight field inside this method only.
        int panelHeight = DensityUtil.dip2px(this, 165);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) scaleView.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(-1, panelHeight);
        }
        params.width = DensityUtil.getScreenWidth(this);
        params.height = panelHeight;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        scaleView.setLayoutParams(params);
        rootLayout.addView(scaleView);
    }

    /**
     * Restores the default layout (115 dp top margin, 80 dp bottom margin, canvas height = screen
     * height − 195 dp) and detaches and releases every panel that is attached. The whole body is
     * inside a try, so a failing step skips the steps after it instead of crashing. It does not
     * move the top and bottom bars; callers animate them back themselves.
     */
    protected void hideAllPanels() {
        try {
            RelativeLayout.LayoutParams imageViewPreParams =
                    (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
            imageViewPreParams.bottomMargin = DensityUtil.dip2px(this, 80);
            imageViewPreParams.topMargin = DensityUtil.dip2px(this, 115);
            canvasHeight = screenHeight - DensityUtil.dip2px(this, 195);
            updateImageLayout();
            switchButton.setVisibility(View.VISIBLE);
            mainView.setStrawable(false);
            findViewById(ViewIds.tools_btn).setSelected(false);
            if (toolsBar != null && toolsBar.getParent() != null) {
                ((ViewGroup) toolsBar.getParent()).removeView(toolsBar);
                switchButton.setVisibility(View.VISIBLE);
            }

            if (removeView != null && removeView.getParent() != null) {
                ((ViewGroup) removeView.getParent()).removeView(removeView);
            }
            removeView = null;

            // removeDoodleView also sets panelOpen to false, and the assignment further down sets
            // it false again whichever panels were open.
            removeDoodleView();
            if (barrageBarView != null) {
                barrageBarView.dispose();
                barrageContainer.removeView(barrageBarView);
                barrageBarView = null;
            }
            if (editBarView != null) {
                rootLayout.removeView(editBarView);
                editBarView = null;
            }

            if (filterView != null) {
                rootLayout.removeView(filterView);
                filterView.dispose();
                filterView = null;
            }

            if (leakView != null) {
                panelContainer.removeView(leakView);
                leakView = null;
            }

            if (lightLeakView != null) {
                panelContainer.removeView(lightLeakView);
                lightLeakView = null;
            }

            if (bgGroupView != null) {
                panelContainer.removeView(bgGroupView);
                bgGroupView = null;
            }

            if (scaleView != null) {
                rootLayout.removeView(scaleView);
                scaleView = null;
            }

            if (stickerBarView != null) {
                rootLayout.removeView(stickerBarView);
                stickerBarView.release();
                stickerBarView = null;
            }

            if (borderView != null) {
                rootLayout.removeView(borderView);
                borderView.dispose();
                borderView = null;
            }

            // Closing the frame panel also hides the compare button. The applied frame stays on
            // mainView, because only the panel is disposed.
            if (frameView != null) {
                rootLayout.removeView(frameView);
                frameSelected = false;
                frameState.setValue(false);
                frameView.dispose();
                frameView = null;
            }

            // Hiding blurSeekBar also hides the mosaic bar, since both fields refer to the same
            // view.
            if (blurSeekBar != null) {
                blurSeekBar.setVisibility(View.GONE);
            }
            panelOpen = false;
            pickedImage = false;
            if (commonBar != null) {
                rootLayout.removeView(commonBar);
                commonBar.setImgAddVisible(false);
                commonBar = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the snap bar in keyboard-hidden mode, so existing text in the input is kept.
     */
    public void showBarrageInput() {
        toggleBarrageInput(true);
    }

    /**
     * Shows the snap input styled white on semi-transparent black and raises the keyboard. The
     * colours match the defaults the drag view uses for new snap text.
     */
    public void showTextInput(boolean isKeyboardHidden) {
        dragSnapView.setSnapTextColor(Color.WHITE);
        dragSnapView.setSnapBgColor(Color.parseColor("#88000000"));
        barrageEditText.setVisibility(View.VISIBLE);
        showKeyboard(isKeyboardHidden);
    }

    public void hideTextInput2() {
        barrageEditText.setText("");
    }

    /**
     * Commits the typed text as a new snap label when it is not empty, then makes the input
     * unfocusable and invisible and hides the keyboard. The text is not cleared here;
     * hideTextInput2 does that.
     */
    public void hideTextInput() {
        if (barrageEditText != null && dragSnapView != null) {
            if (barrageEditText.getText() != null && barrageEditText.getText().length() > 0) {
                dragSnapView.addSnapText(barrageEditText.getText());
            }

            barrageEditText.setFocusable(false);
            barrageEditText.setFocusableInTouchMode(false);
            barrageEditText.setVisibility(View.INVISIBLE);
            if (inputManager != null && inputManager.isActive()) {
                inputManager.hideSoftInputFromWindow(barrageEditText.getApplicationWindowToken(), 0);
            }
        }
    }

    /**
     * Focus must be requestable before requestFocus works, and showSoftInput needs the focused
     * view, so the order of these calls matters.
     */
    public void showKeyboard(boolean isKeyboardHidden) {
        barrageEditText.setFocusable(true);
        barrageEditText.setFocusableInTouchMode(true);
        barrageEditText.requestFocus();
        inputManager.showSoftInput(barrageEditText, 0);
    }

    /**
     * Toggles the snap bar: a second call closes it through hideAllPanels. Because hideAllPanels
     * sets barrageBarView to null, the opening branch always builds a new bar, and when
     * isKeyboardHidden is false the input is cleared first.
     */
    public void toggleBarrageInput(final boolean isKeyboardHidden) {
        if (barrageBarView != null) {
            hideAllPanels();
            barrageBarView = null;
        } else {
            hideAllPanels();
            // The top bar is hidden while the snap bar is attached and shown again right after it
            // is added.
            topBar.setVisibility(View.INVISIBLE);
            if (barrageBarView == null) {
                barrageBarView = new BarrageBarView(this, barrageEditText, inputManager);
            }

            panelOpen = true;
            if (!isKeyboardHidden) hideTextInput2();
            barrageBarView.setOnSnapBarListener(
                    new BarrageBarView.OnSnapBarListener() {
                        @Override
                        public void onSnapColorChanged(int textColor, int bgColor) {
                            dragSnapView.setSnapTextColor(textColor);
                            dragSnapView.setSnapBgColor(bgColor);
                            barrageEditText.setTextColor(textColor);
                            barrageEditText.setBackgroundColor(bgColor);
                        }

                        @Override
                        public void onInputClick() {
                            showTextInput(isKeyboardHidden);
                        }

                        @Override
                        public void onBarClose() {
                            if (barrageBarView != null) {
                                barrageBarView.dispose();
                                barrageContainer.removeView(barrageBarView);
                                barrageBarView = null;
                            }
                            hideTextInput();
                            panelOpen = false;
                        }
                    });
            barrageContainer.addView(barrageBarView);
            topBar.setVisibility(View.VISIBLE);
            barrageBarView.show();
        }
    }

    /**
     * Slides the top bar and the bottom layout together along Y, for example from 0 to
     * -panelHeight to open a panel and from -panelHeight to 0 to close it. Callers must pass the
     * same distance back, or the bars stay out of place.
     */
    protected void animatePanels(float from, float to) {
        View[] panels = new View[]{topBar, bottomLayout};
        for (View normalPanel : panels) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(normalPanel, "translationY", from, to);
            animator.setDuration(animDuration).setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        }
    }

    /**
     * Plays a view-animation slide from fromY pixels below to its laid-out position. It changes
     * only what is drawn, not the layout.
     */
    protected void slideInView(View view, int fromY) {
        Animation anim = new TranslateAnimation(0, 0, fromY, 0);
        anim.setDuration(animDuration);
        view.startAnimation(anim);
    }

    /**
     * Switches the canvas between the picture's own ratio and a square. For a 3000×2000 picture on
     * a 1080×1400 canvas: with fitScreen true it becomes 1080×720 with ratio 1.5, and with
     * fitScreen false it becomes 1080×1080. fitScreen is then flipped, so the next tap returns to
     * the other shape. A missing source throws inside the try and nothing changes.
     */
    void toggleOrientation() {
        try {
            float wh = (float) sourceBitmap.getWidth() / sourceBitmap.getHeight();
            // canvasHeight is recomputed from the screen height in dp minus 195 dp, which is the
            // no-panel layout, whatever panel is open.
            canvasHeight = DensityUtil.dip2px(this, DensityUtil.getScreenHeightDp(this) - 195);
            float screenWh = (float) canvasWidth / canvasHeight;
            int targetWidth;
            int targetHeight;

            boolean horizontal = false;
            if (wh > 1) {
                horizontal = true;
            }
            if (fitScreen) {
                if (wh > screenWh) {
                    targetWidth = canvasWidth;
                    targetHeight = (int) (targetWidth / wh);
                } else {
                    targetHeight = canvasHeight;
                    targetWidth = (int) (targetHeight * wh);
                }
            } else if (screenWh > 1) {
                targetHeight = canvasHeight;
                targetWidth = canvasHeight;
            } else {
                targetWidth = canvasWidth;
                targetHeight = canvasWidth;
            }

            zoomRatio = (float) targetWidth / targetHeight;
            mainView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN);
            resizeCanvas(targetWidth, targetHeight, horizontal);
            fitScreen = !fitScreen;
            this.fitScreenState.setValue(fitScreen);
            mainView.onCanvasResized();
        } catch (Exception e) {
        }
    }

    /**
     * Sets mainView's size from the target size, keeping the width exact for horizontal pictures
     * and the height exact otherwise. For 1080×720 (ratio 1.5) both branches give 1080×720, apart
     * from integer rounding on the derived side.
     */
    private void resizeCanvas(final int targetWidth, final int targetHeight, boolean horizontal) {
        float ratio = targetWidth * 1.0f / targetHeight;
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) mainView.getLayoutParams();
        if (horizontal) {
            params.width = targetWidth;
            params.height = (int) (targetWidth / ratio);
        } else {
            params.width = (int) (targetHeight * ratio);
            params.height = targetHeight;
        }
        params.topMargin = 0;
        mainView.setLayoutParams(params);
    }

    /**
     * Fits a canvas of ratio zoomRatio into canvasWidth × canvasHeight. With 1080×1160 (ratio
     * about 0.93), zoomRatio 1 gives 1080×1080 and zoomRatio 0.75 gives 870×1160. Panel openers
     * call it after changing canvasHeight, so the picture shrinks or grows with the free space.
     */
    protected void updateImageLayout() {
        float ratio = canvasWidth * 1.0f / canvasHeight;

        fitScreen = (zoomRatio == 1);
        fitScreenState.setValue(fitScreen);
        int targetWidth;
        int targetHeight;
        if (zoomRatio > ratio) {
            targetWidth = canvasWidth;
            targetHeight = (int) (targetWidth / zoomRatio);
        } else {
            targetHeight = canvasHeight;
            targetWidth = (int) (targetHeight * zoomRatio);
        }

        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) mainView.getLayoutParams();
        params.width = targetWidth;
        params.height = targetHeight;
        params.topMargin = 0;
        mainView.setLayoutParams(params);
    }

    /**
     * Sends clicks to onBackImpl, so the close button and the back key show the same quit dialog.
     */
    protected class BackClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            onBackImpl();
        }
    }

    /**
     * Takes clicks without acting, so a tap on mainView is not passed to views behind it.
     */
    protected class EmptyClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Finds the views and connects the bars. The canvas starts at screen width × (screen height −
     * 195 dp) and is corrected once the first layout reports the visible window height.
     */
    protected void initView() {
        blurSeekBar = findViewById(ViewIds.blur_seek);
        // Blur and mosaic share one seek bar, so the two setup methods each reconfigure it.
        sizeSeekBar = blurSeekBar;
        blurSeekBar.setVisibility(View.GONE);
        rootLayout = findViewById(ViewIds.comment_root);
        panelContainer = (FrameLayout) findViewById(ViewIds.panel_container);
        bottomLayout = (LinearLayout) findViewById(ViewIds.layout_bottom);
        switchButton = findViewById(ViewIds.horizontal_vertical_switch_btn);
        switchButton.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleOrientation();
                        logModuleEvent("switch");
                    }
                });

        bottomBar = findViewById(ViewIds.bottom_bar);
        bottomBar.setIsShowTools(supportsTools());
        bottomBar.setIsShowRemove(supportsRemove());
        bottomBar.setOnBottomBarListener(
                new LibSquareBottomBar.OnBottomBarListener() {
                    @Override
                    public void onBottomItemClick(int pos) {
                        onBottomBarClick(pos);
                    }
                });

        topBar = findViewById(ViewIds.top_bar);
        topBar.setOnTopBarListener(this);
        closeButton = findViewById(ViewIds.close_to_frame_btn);
        closeButton.setOnClickListener(new BackClickListener());

        imageContainer = findViewById(ViewIds.frame_image_layout);
        mainView = findViewById(ViewIds.main_image_view);
        mainView.setOnClickListener(new EmptyClickListener());

        screenHeight = DensityUtil.getScreenHeight(this);

        canvasWidth = DensityUtil.getScreenWidth(this);
        canvasHeight = screenHeight - DensityUtil.dip2px(this, 195);
        // The listener removes itself after the first layout, so later changes such as the
        // keyboard opening do not change screenHeight.
        getWindow()
                .getDecorView()
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                Rect r = new Rect();
                                getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                                // Using the visible display frame leaves out system bars, so the
                                // canvas fits the space actually shown.
                                screenHeight = r.bottom - r.top;
                                canvasHeight = screenHeight - DensityUtil.dip2px(SquarePicActivity.this, 195);
                                getWindow()
                                        .getDecorView()
                                        .getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            }
                        });

        RelativeLayout.LayoutParams param =
                (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        param.bottomMargin = DensityUtil.dip2px(this, 80);
        fitScreenState.observe(
                this,
                new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        switchButton.setSelected(!aBoolean);
                    }
                });
        // Pushes the initial value so switchButton's selected state is correct before any ratio
        // change.
        fitScreenState.setValue(fitScreen);
    }

    /**
     * Hooks controlling whether the bottom bar shows the tools and remove items. Both return true
     * here.
     */
    protected boolean supportsTools() {
        return true;
    }

    protected boolean supportsRemove() {
        return true;
    }

    /**
     * Tool type 32 opens enhance and type 33 opens crop through the bottom bar's crop position;
     * other types do nothing.
     */
    public void onToolsItemClick(int type) {
        if (type != 32) {
            if (type == 33) {
                logModuleEvent("tools_crop");
                onBottomBarClick(9);
            }
        } else {
            logModuleEvent("tools_enhance");
            showEnhancePanel();
        }
    }

    /**
     * Shows the quit dialog at the bottom and at full screen width. The same inflated content view
     * is reused for each dialog, so it is detached from its previous parent first; a view cannot
     * have two parents.
     */
    public void onBackImpl() {
        AlertDialog.Builder builder = new AlertDialog.Builder(SquarePicActivity.this);
        ViewGroup p = (ViewGroup) backDialogView.getParent();
        if (p != null) {
            p.removeAllViews();
        }
        builder.setView(backDialogView);
        backDialog = builder.create();
        backDialog.show();
        Window window = backDialog.getWindow();
        window.setBackgroundDrawableResource(ColorIds.dialog_bg);
        SquarePicActivity.this.getWindowManager();
        int windowW = DensityUtil.getScreenWidth(this);
        WindowManager.LayoutParams wlParams = window.getAttributes();
        wlParams.width = windowW;
        window.setAttributes(wlParams);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * Lets the text tool react when the screen goes away, for example on home or lock.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (editTextUtil != null) {
            editTextUtil.onHomeOrLock();
        }
    }

    /**
     * Opens the sticker bar with the image area raised to 0 dp top and 275 dp bottom and the bars
     * slid by panelHeight. Chosen stickers are loaded as bitmaps and added to the text sticker
     * view with their pack name; load failures show a toast.
     */
    public void onStickerItemClicked() {
        if (stickerBarView != null) {
            hideAllPanels();
        }
        panelOpen = true;
        RelativeLayout.LayoutParams imageViewPreParams =
                (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        imageViewPreParams.bottomMargin = DensityUtil.dip2px(this, 275);
        imageViewPreParams.topMargin = 0;
        canvasHeight = screenHeight - DensityUtil.dip2px(this, 275);
        updateImageLayout();
        animatePanels(0, -panelHeight);

        stickerBarView = new StickerBarView(this);
        stickerBarView.setOnStickerItemClickListener(
                new StickerBarView.OnStickerClickListener() {
                    // The "more" button opens the materials screen with mode 1 and index 0. It is
                    // not opened for a result, so new stickers appear only the next time the bar
                    // is built.
                    public void onStickersMoreClick() {
                        Intent intent = new Intent(SquarePicActivity.this, LibMaterialsActivity.class);
                        intent.putExtra("mode", 1);
                        intent.putExtra("index", 0);
                        SquarePicActivity.this.startActivity(intent);
                    }

                    @Override
                    public void onStickersClose() {
                        hideAllPanels();
                        animatePanels(-panelHeight, 0);
                    }

                    @Override
                    public void onStickerItemClicked(
                            WBRes wbRes, int selectPostion, final String filterPackName) {
                        StickerItem2 sticker = (StickerItem2) wbRes;
                        sticker.getImageBitmap(
                                SquarePicActivity.this,
                                new WBImageRes.OnResImageLoadListener() {
                                    @Override
                                    public void onImageLoadFinish(Bitmap bitmap) {
                                        textStickerView.addSticker(bitmap, filterPackName);
                                    }

                                    @Override
                                    public void onImageLoadFaile() {
                                        Toast.makeText(
                                                getApplicationContext(), "Resource Load faile !", Toast.LENGTH_LONG)
                                                .show();
                                    }
                                });
                    }

                    public void showDownloading() {
                        SquarePicActivity.this.showDownloading();
                    }

                    public void hideDownloading() {
                        SquarePicActivity.this.hideDownloading();
                    }
                });
        rootLayout.addView(stickerBarView);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) stickerBarView.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(-1, -2);
        }
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        stickerBarView.setLayoutParams(params);
        rootLayout.invalidate();
    }

    /**
     * Marks a download as running, so back cancels the spinner, and shows it on the UI thread.
     */
    protected void showDownloading() {
        downloading = true;
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        findViewById(ViewIds.request_progress_lod).setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Opens the frame panel at 240 dp with the image area raised to a 245 dp bottom margin. The
     * compare button is shown again when a real frame, not "ori", is already applied.
     */
    public void onFrameItemClicked() {
        if (frameView != null) {
            hideAllPanels();
        }
        panelOpen = true;
        RelativeLayout.LayoutParams imageViewPreParams =
                (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        imageViewPreParams.bottomMargin = DensityUtil.dip2px(this, 245);
        imageViewPreParams.topMargin = 0;
        canvasHeight = screenHeight - DensityUtil.dip2px(this, 245);
        updateImageLayout();
        animatePanels(0, -panelHeight);

        frameView = new OnlineFrameView(this, FrameMaterialManager.getInstance(this));
        frameView.setOnFrameOnlineListener(frameListener);
        rootLayout.addView(frameView);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) frameView.getLayoutParams();
        int panelHeight = DensityUtil.dip2px(this, 240);
        if (params == null) {
            params = new RelativeLayout.LayoutParams(-1, panelHeight);
        }
        params.width = DensityUtil.getScreenWidth(this);
        params.height = panelHeight;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        frameView.setLayoutParams(params);
        if (selectedFrame == null || "ori".equals(selectedFrame.getName())) {
            frameSelected = false;
        } else {
            frameSelected = true;
        }
        frameState.setValue(frameSelected);
    }

    /**
     * Opens the background panel inside panelContainer (top 65 dp, bottom 210 dp, canvas = screen
     * − 275 dp). The panel's seek bar starts at the blur strength only while blur is the current
     * background.
     */
    public void showBgPanel() {
        if (bgGroupView != null) {
            hideAllPanels();
        }
        animatePanels(0, -toolbarHeight);
        RelativeLayout.LayoutParams imageViewPreParams =
                (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        imageViewPreParams.bottomMargin = DensityUtil.dip2px(this, 210);
        imageViewPreParams.topMargin = DensityUtil.dip2px(this, 65);
        canvasHeight = screenHeight - DensityUtil.dip2px(this, 275);
        updateImageLayout();

        bgGroupView = new SquareBgGroupView(this);
        if (blurSelected) {
            bgGroupView.setSeekBarProgress(blurProgress);
        } else {
            bgGroupView.setSeekBarProgress(0);
        }
        bgGroupView.setOnViewBgItemChangeListener(
                new SquareBgGroupView.OnViewBgItemChangeListener() {
                    @Override
                    public void onBgItemChange(WBRes wbRes, String modeImageName) {
                        if (wbRes != null) {
                            modeTag = modeImageName;
                            blurSelected = false;
                            // Image backgrounds are copied into a fresh ImageItem that keeps the
                            // source's location and fit type, so the panel's own resource object
                            // is not changed. Online images are decoded straight from their file
                            // path; the others load through getImageBitmap.
                            if (wbRes instanceof ImageItem) {
                                bgTag = "bg_" + modeImageName;
                                mainView.setHueValue(0);
                                WBImageRes imageRes = (WBImageRes) wbRes;

                                final WBImageRes modeItem = new ImageItem();
                                modeItem.setContext(SquarePicActivity.this);
                                modeItem.setImageFileName(imageRes.getImageFileName());
                                if (imageRes.getImageType() == WBRes.LocationType.ASSERT) {
                                    modeItem.setImageType(WBRes.LocationType.ASSERT);
                                } else if (imageRes.getImageType() == WBRes.LocationType.CACHE) {
                                    modeItem.setImageType(WBRes.LocationType.CACHE);
                                } else if (imageRes.getImageType() == WBRes.LocationType.ONLINE) {
                                    modeItem.setImageType(WBRes.LocationType.ONLINE);
                                }

                                if (imageRes.getFitType() == WBImageRes.FitType.TITLE) {
                                    modeItem.setScaleType(WBImageRes.FitType.TITLE);
                                } else if (imageRes.getFitType() == WBImageRes.FitType.SCALE) {
                                    modeItem.setScaleType(WBImageRes.FitType.SCALE);
                                }

                                if (modeItem.getImageType() == WBRes.LocationType.ONLINE) {
                                    Bitmap bmp =
                                            BitmapFactory.decodeFile(modeItem.getImageFileName());

                                    if (bmp != null && !bmp.isRecycled()) {
                                        BitmapDrawable drawable = new BitmapDrawable(getResources(), bmp);
                                        // The TITLE fit type turns on repeating tile mode in both
                                        // directions, so a small pattern fills the square.
                                        if (modeItem.getFitType() == WBImageRes.FitType.TITLE) {
                                            drawable.setTileModeXY(
                                                    Shader.TileMode.REPEAT,
                                                    Shader.TileMode.REPEAT);
                                        }
                                        drawable.setDither(true);
                                        modeValue = 0;
                                        mainView.setSquareBackground(drawable);
                                    }
                                } else {
                                    modeItem.getImageBitmap(
                                            SquarePicActivity.this,
                                            new WBImageRes.OnResImageLoadListener() {
                                                @Override
                                                public void onImageLoadFinish(Bitmap bitmap) {
                                                    if (bitmap != null && !bitmap.isRecycled()) {
                                                        BitmapDrawable drawable =
                                                                new BitmapDrawable(getResources(), bitmap);
                                                        if (modeItem.getFitType()
                                                                == WBImageRes.FitType.TITLE) {
                                                            drawable.setTileModeXY(
                                                                    Shader.TileMode.REPEAT,
                                                                    Shader.TileMode.REPEAT);
                                                        }
                                                        drawable.setDither(true);
                                                        modeValue = 0;
                                                        mainView.setSquareBackground(drawable);
                                                    }
                                                }

                                                @Override
                                                public void onImageLoadFaile() {
                                                }
                                            });
                                }
                            } else if (wbRes instanceof WBColorRes) {
                                // Storing the colour in mainView.bgColor as well as the drawable
                                // keeps mainView's own colour value in step with the background.
                                int color = ((WBColorRes) wbRes).getColorValue();
                                ColorDrawable ground = new ColorDrawable(color);
                                mainView.bgColor = color;
                                modeValue = 0;
                                mainView.setSquareBackground(ground);
                                bgTag = "color";
                            } else if (wbRes instanceof CollageGradientRes) {
                                GradientDrawable gradientDrawable =
                                        ((CollageGradientRes) wbRes).getGradientDrawable();
                                mainView.setSquareBackground(gradientDrawable);
                                modeValue = 0;
                                mainView.updateBackground();
                                bgTag = "gradient";
                            }
                        }
                    }

                    // Picking a gallery image goes through request code 3, where the picture
                    // becomes the blur source rather than a plain image background.
                    @Override
                    public void onBgSelect() {
                        try {
                            Intent intent =
                                    new Intent(
                                            Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            startActivityForResult(intent, 3);
                            bgTag = "select";
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onBgHue(float b) {
                        mainView.setHueValue(b);
                        mainView.updateBackground();
                    }

                    // Choosing blur resets the hue, stores the strength for later openings and
                    // rebuilds the blurred background at once.
                    @Override
                    public void onBlurSelect(int progress) {
                        mainView.setHueValue(0);
                        mainView.updateBackground();
                        blurProgress = progress;
                        applyBlurBackground(progress / 100f);
                        modeValue = 1;
                        blurSelected = true;
                        bgTag = "blur";
                    }

                    @Override
                    public void onSureClick() {
                        animatePanels(-toolbarHeight, 0);
                        hideAllPanels();
                    }

                    @Override
                    public void showProgress() {
                        SquarePicActivity.this.showDownloading();
                    }

                    @Override
                    public void hideProgress() {
                        SquarePicActivity.this.hideDownloading();
                    }
                });

        panelContainer.addView(bgGroupView);

        int panelHeight = DensityUtil.dip2px(this, 210);
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) bgGroupView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(-1, panelHeight);
        }
        params.gravity = Gravity.BOTTOM;
        bgGroupView.setLayoutParams(params);
    }

    /**
     * Toggles the border panel: a second call closes it. Because hideAllPanels sets borderView to
     * null first, the inner null check always passes and a new panel is built on each opening.
     */
    protected void showBorderPanel() {
        if (borderView != null) {
            hideAllPanels();
            borderView = null;
        } else {
            hideAllPanels();
            if (borderView == null) {
                borderView = new SquareBorderOnlineView(this, null);
                borderView.setOnSquareFrameSeletorListener(
                        new SquareBorderOnlineView.OnSquareFrameSeletorListener() {
                            @Override
                            public void onClose() {
                                hideAllPanels();
                                panelOpen = false;
                                animatePanels(-panelHeight, 0);
                            }

                            @Override
                            public void onFrameSelect(BorderRes selectFilterRes) {
                                try {
                                    Map<String, String> map = new HashMap<>();
                                    map.put("square", selectFilterRes.getName());
                                    AnalyticsAgent.logEvent("square_frame", map);

                                    // Online borders are read from frame/<uniqueId>_data/ using
                                    // the same eight piece file names as online frames.
                                    if (selectFilterRes.online) {
                                        String root0 =
                                                SquarePicActivity.this.getExternalFilesDir(null).getAbsolutePath()
                                                        + File.separator
                                                        + "frame"
                                                        + File.separator
                                                        + selectFilterRes.uniqueId
                                                        + "_data";
                                        String top = root0 + File.separator + "t.png";
                                        String bottom = root0 + File.separator + "b.png";
                                        String left = root0 + File.separator + "l.png";
                                        String right = root0 + File.separator + "r.png";
                                        String leftTop = root0 + File.separator + "l-t.png";
                                        String leftBottom = root0 + File.separator + "l-b.png";
                                        String rightTop = root0 + File.separator + "r-t.png";
                                        String rightBottom = root0 + File.separator + "r-b.png";
                                        selectFilterRes.setTopUri(top);
                                        selectFilterRes.setBottomUri(bottom);
                                        selectFilterRes.setLeftUri(left);
                                        selectFilterRes.setRightUri(right);
                                        selectFilterRes.setLeftTopCornorUri(leftTop);
                                        selectFilterRes.setLeftBottomCornorUri(leftBottom);
                                        selectFilterRes.setRightTopCornorUri(rightTop);
                                        selectFilterRes.setRightBottomCornorUri(rightBottom);
                                        selectFilterRes.setContext(getApplicationContext());
                                    }
                                    // mainView reports when the border is drawn, and the progress
                                    // dialog is dismissed then; no dialog is shown here, so the
                                    // dismiss has nothing to close unless another flow showed one.
                                    mainView.setBorder(
                                            selectFilterRes,
                                            new OnFilterFinishedListener() {
                                                @Override
                                                public void postFinished() {
                                                    dismissProcessDialog();
                                                }
                                            });
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void showProgress() {
                            }

                            @Override
                            public void hideProgress() {
                            }
                        });

                panelOpen = true;
                RelativeLayout.LayoutParams imageViewPreParams =
                        (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
                imageViewPreParams.bottomMargin = DensityUtil.dip2px(this, 245);
                imageViewPreParams.topMargin = 0;
                canvasHeight = screenHeight - DensityUtil.dip2px(this, 245);
                updateImageLayout();
                animatePanels(0, -panelHeight);
                rootLayout.addView(borderView);
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) borderView.getLayoutParams();
                int panelHeight = DensityUtil.dip2px(this, 240);
                if (params == null) {
                    params = new RelativeLayout.LayoutParams(-1, panelHeight);
                }
                params.width = DensityUtil.getScreenWidth(this);
                params.height = panelHeight;
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                borderView.setLayoutParams(params);
            }
        }
    }

    /**
     * Hook called when the snap view reports its text cleared. It does nothing here.
     */
    public void onAdFinished() {
    }

    /**
     * Opens the light-effect list in panelContainer at 165 dp, slid up from below. A tap passes
     * the image resource straight to mainView.setLightBitmap.
     */
    public void showLightLeakPanel() {
        if (lightLeakView != null) {
            hideAllPanels();
        }
        animatePanels(0, -toolbarHeight);
        RelativeLayout.LayoutParams imageViewPreParams =
                (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        imageViewPreParams.bottomMargin = DensityUtil.dip2px(this, 170);
        imageViewPreParams.topMargin = DensityUtil.dip2px(this, 65);
        canvasHeight = screenHeight - DensityUtil.dip2px(this, 235);
        updateImageLayout();

        lightLeakView = new SquareBgLeakView(this);
        lightLeakView.setOnBgLeakItemClick(
                new SquareBgLeakView.OnBgLeakItemClickListener() {
                    @Override
                    public void onClose() {
                        hideAllPanels();
                        animatePanels(-toolbarHeight, 0);
                    }

                    @Override
                    public void onItemClick(WBImageRes wbImageRes, int selectPostion) {
                        mainView.setLightBitmap(wbImageRes);
                    }
                });
        panelContainer.addView(lightLeakView);

        int panelHeight = DensityUtil.dip2px(this, 165);
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) lightLeakView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(-1, panelHeight);
        }
        params.height = panelHeight;
        params.gravity = Gravity.BOTTOM;
        lightLeakView.setLayoutParams(params);
        slideInView(lightLeakView, panelHeight);
    }

    /**
     * Opens the leak panel in the same layout as the light-effect panel. Rotation and strength
     * changes go to mainView as they happen.
     */
    public void showLeakPanel() {
        if (leakView != null) {
            hideAllPanels();
        }
        animatePanels(0, -toolbarHeight);
        RelativeLayout.LayoutParams imageViewPreParams =
                (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        imageViewPreParams.bottomMargin = DensityUtil.dip2px(this, 170);
        imageViewPreParams.topMargin = DensityUtil.dip2px(this, 65);
        canvasHeight = screenHeight - DensityUtil.dip2px(this, 235);
        updateImageLayout();

        leakView = new SquareLeakView(this);
        leakView.setOnLeakItemClick(
                new SquareLeakView.OnLeakItemClickListener() {

                    @Override
                    public void onClose() {
                        hideAllPanels();
                        animatePanels(-toolbarHeight, 0);
                    }

                    @Override
                    public void onRotate(float rorate) {
                        mainView.setLeakRorate(
                                rorate,
                                new OnFilterFinishedListener() {
                                    @Override
                                    public void postFinished() {
                                    }
                                });
                    }

                    @Override
                    public void onStrength(int strength) {
                        mainView.setLeakStrength(
                                strength,
                                new OnFilterFinishedListener() {
                                    @Override
                                    public void postFinished() {
                                    }
                                });
                    }

                    @Override
                    public void onLeakSelect(LeakRes leakbean) {
                        // A newly chosen leak starts at rotation 0 and strength 100, so settings
                        // from the previous leak are not carried over.
                        leakbean.setRotate(0f);
                        leakbean.setStrength(100);

                        mainView.setLeak(
                                leakbean,
                                new OnFilterFinishedListener() {
                                    @Override
                                    public void postFinished() {
                                    }
                                });
                    }
                });
        panelContainer.addView(leakView);

        int panelHeight = DensityUtil.dip2px(this, 165);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) leakView.getLayoutParams();
        if (params == null) {
            params = new FrameLayout.LayoutParams(-1, panelHeight);
        }
        params.height = panelHeight;
        params.gravity = Gravity.BOTTOM;
        leakView.setLayoutParams(params);
        slideInView(leakView, panelHeight);
    }

    /**
     * Opens the common effects bar at 165 dp. The blur source is reset to the current photo, so a
     * picture picked earlier for blur is no longer used when this bar opens.
     */
    protected void showCommonPanel() {
        if (commonBar != null) {
            hideAllPanels();
        }
        animatePanels(0, -toolbarHeight);
        RelativeLayout.LayoutParams imageViewPreParams =
                (RelativeLayout.LayoutParams) imageContainer.getLayoutParams();
        imageViewPreParams.bottomMargin = DensityUtil.dip2px(this, 170);
        imageViewPreParams.topMargin = DensityUtil.dip2px(this, 65);
        canvasHeight = screenHeight - DensityUtil.dip2px(this, 235);
        updateImageLayout();

        commonBar = new SquareCommonBarView(this);
        commonBar.findViewById(ViewIds.common_close_btn).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        animatePanels(-toolbarHeight, 0);
                        hideAllPanels();
                    }
                });
        commonBar.setOnCommonClickedListener(
                new SquareCommonBarView.OnCommonClickedListener() {
                    @Override
                    public void onCommonClicked(int pos) {
                        onCommonBarClick(pos);
                    }
                });
        panelOpen = true;
        blurSourceBitmap = sourceBitmap;
        commonBar.setBlurImage(blurSourceBitmap);
        commonBar.setImgAddVisible(false);
        int barHeight = DensityUtil.dip2px(this, 165);
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) commonBar.getLayoutParams();
        if (params == null) {
            params = new RelativeLayout.LayoutParams(-1, barHeight);
        }
        params.width = DensityUtil.getScreenWidth(this);
        params.height = barHeight;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        commonBar.setLayoutParams(params);
        rootLayout.addView(commonBar);
    }

    /**
     * Colour-picker callback: uses the colour as a plain background. Unlike the background panel,
     * it leaves mainView.bgColor and modeValue unchanged.
     */
    @Override
    public void onColorChanged(int color) {
        ColorDrawable ground = new ColorDrawable(color);
        mainView.setSquareBackground(ground);
    }

    /**
     * Edit bar closed: reset panels and slide the bars back by the toolbarHeight they moved.
     */
    @Override
    public void onSizeEditClose() {
        hideAllPanels();

        animatePanels(-toolbarHeight, 0);
    }

    /**
     * Any top bar tap turns strawable off; only position 3 starts sharing.
     */
    @Override
    public void onTopBarItemClick(int pos) {
        mainView.setStrawable(false);
        if (pos == 3) {
            onTopShareClick();
        }
    }

    /**
     * Logs usage tags and then renders the final picture. shareBusy blocks repeat taps until
     * onResume. The previous shareBitmap is recycled, mainView renders at the configured output
     * size, and the text layer is drawn scaled over the whole bitmap.
     */
    private void onTopShareClick() {
        try {
            if (frameTag != null && frameTag != "") {
                Map<String, String> map = new HashMap<>();
                map.put("FrameUse", frameTag);
                AnalyticsAgent.logEvent("share", map);
            }
            if (filterTag != null && filterTag != "") {
                Map<String, String> map = new HashMap<>();
                map.put("FilterUse", filterTag);
                AnalyticsAgent.logEvent("share", map);
            }
            if (shotTag != null && shotTag != "") {
                Map<String, String> map = new HashMap<>();
                map.put("ShotUse", shotTag);
                AnalyticsAgent.logEvent("share", map);
            }
            if (!TextUtils.isEmpty(bgTag)) {
                Map<String, String> map = new HashMap<>();
                map.put("BgUse", bgTag);
                AnalyticsAgent.logEvent("Square", map);
            }
        } catch (Exception e) {
        }
        if (shareBusy) {
            return;
        }
        shareBusy = true;
        int outputSize = BitmapSizeConfig.getOutputSize(this);
        if (shareBitmap != null) {
            if (!shareBitmap.isRecycled()) {
                shareBitmap.recycle();
            }
            shareBitmap = null;
        }
        // Retry with a smaller output size when memory runs out.
        try {
            // With an output size of 1080, the attempts are 1080, then 972, then 874; if all three
            // run out of memory, the process dialog is dismissed and shareBitmap stays null.
            shareBitmap = mainView.createOutputBitmap(outputSize);
        } catch (OutOfMemoryError e) {
            int smallerSize = (int) (outputSize * 0.9f);
            try {
                shareBitmap = mainView.createOutputBitmap(smallerSize);
            } catch (OutOfMemoryError e2) {
                int smallestSize = (int) (smallerSize * 0.9f);
                try {
                    shareBitmap = mainView.createOutputBitmap(smallestSize);
                } catch (OutOfMemoryError e3) {
                    dismissProcessDialog();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Canvas canvas = new Canvas(shareBitmap);
            // Flag value 3 combines Paint.ANTI_ALIAS_FLAG (1) and Paint.FILTER_BITMAP_FLAG (2), so
            // the scaled text layer is smoothed as it is drawn.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 3));
            Bitmap textBitmap = editTextUtil.getResultBitmap();
            if (textBitmap != null) {
                canvas.drawBitmap(textBitmap, new Rect(0, 0, textBitmap.getWidth(), textBitmap.getHeight()),
                        new RectF(0.0f, 0.0f, shareBitmap.getWidth(), shareBitmap.getHeight()), null);
                if (!textBitmap.isRecycled()) {
                    textBitmap.recycle();
                }
            }
        } catch (Exception | OutOfMemoryError e) {
        }
        // Sticker usage and sticker count are recorded after rendering, once per share tap.
        StickerUsage.record(this);
        sendStickerCountEvent(shareBitmap);
        Map<String, String> map = new HashMap<>();
        map.put("square_top_event", "share");
        AnalyticsAgent.logEvent("square_top_event", map);
    }

    /**
     * Handles the common bar items: 0 reset, 1 strawable, 2 blur, 4 shadow, 5 overlay, 6 mosaic. A
     * visible seek bar is hidden first. For blur, the first tap shows the seek bar and the next
     * tap, with the bar now hidden and pickedImage true, opens the gallery with request code 3
     * instead.
     */
    private void onCommonBarClick(int pos) {
        // A visible seek bar here means blur was shown by the previous tap. That sets pickedImage,
        // which position 2 reads below to open the gallery.
        if ((blurSeekBar != null) && (blurSeekBar.getVisibility() == View.VISIBLE)) {
            pickedImage = true;
            blurSeekBar.setVisibility(View.GONE);
            if (commonBar != null) {
                commonBar.setImgAddVisible(true);
            }
        } else {
            pickedImage = false;
            if (commonBar != null) {
                commonBar.setImgAddVisible(false);
            }
        }
        // Both fields name the same view, so the first block has already hidden the bar when it
        // was visible.
        if ((sizeSeekBar != null) && (sizeSeekBar.getVisibility() == View.VISIBLE)) {
            sizeSeekBar.setVisibility(View.GONE);
            if (commonBar != null) {
                commonBar.setImgAddVisible(false);
            }
        }

        modeTag = "Common_" + String.valueOf(pos);
        if (pos == 0) {
            resetEffects();
        }
        // Position 0 only resets and falls through the chain, since no branch below matches 0.
        if (pos == 1) {
            toggleStrawable();
        } else if (pos == 2) {
            mainView.setStrawable(false);
            if ((blurSourceBitmap != null) && (pickedImage)) {
                try {
                    Intent i =
                            new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    i.setType("image/*");
                    startActivityForResult(i, 3);
                } catch (ActivityNotFoundException ex) {
                }
                return;
            }

            pickedImage = true;
            if (commonBar != null) {
                commonBar.setImgAddVisible(true);
            }

            setupBlurSeekBar();
        } else if (pos == 4) {
            mainView.setStrawable(false);
            mosaicEnabled = false;
            if (!shadowEnabled) {
                mainView.setShadow(15);
                shadowEnabled = true;
            } else {
                mainView.setShadow(0);
                shadowEnabled = false;
            }
        } else if (pos == 5) {
            mainView.setStrawable(false);
            overlayEnabled = !overlayEnabled;
            mainView.setIsOverlay(overlayEnabled);
        } else if (pos == 6) {
            final boolean isMosaic = true;
            applyMosaicBackground(2, sourceBitmap, isMosaic, false);
            mainView.setStrawable(false);
            setupSizeSeekBar();
            mainView.setMosaicIntensity(mosaicIntensity);
            mainView.setShadow(0);
            shadowEnabled = false;
        }
    }

    /**
     * Pixelates a scaled copy of the picture and uses it as the background. The scale side is the
     * multiple of size just above 400, for example size 3 gives 3 + 400 − 1 = 402 and size 7 gives
     * 406, so cells tile evenly. It falls back to 200×200 when scaling fails and returns when that
     * fails too.
     */
    public void applyMosaicBackground(int size, final Bitmap bitmap, boolean mosaic, final boolean animate) {
        mosaicEnabled = mosaic;
        if (size < 2) {
            size = 2;
        }
        // Size 2 divides 400 evenly, giving 2 + 400 − 0 = 402.
        int scaleSize = size + 400 - 400 % size;
        Bitmap smallBitmap = BitmapUtil.scaleBitmap(bitmap, scaleSize, scaleSize);
        if (smallBitmap == null || smallBitmap.isRecycled()) {
            try {
                int remainder = 200 % size;
                smallBitmap = BitmapUtil.scaleBitmap(bitmap, 200, 200);
                if (smallBitmap == null || smallBitmap.isRecycled()) {
                    Log.i("SquareMaker", "blurBitmap is null or isRecycled");
                    return;
                }
            } catch (Exception e) {
            }
        }
        MosaicUtil.mosaic(
                smallBitmap,
                size,
                new MosaicUtil.OnMosaicListener() {
                    @Override
                    public void onMosaicFinish(Bitmap result) {
                        if (result != null && !result.isRecycled()) {
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), result);
                            drawable.setDither(true);
                            // Intensity is the picture's longer side divided by 9, for example
                            // 1440 for a 1080×1440 picture gives 160. It is stored even when
                            // mosaic mode is off and applied only when mosaicEnabled is still true
                            // when the callback runs.
                            int intensity =
                                    (bitmap.getWidth() > bitmap.getHeight() ? bitmap.getWidth() : bitmap.getHeight()) / 9;
                            mosaicIntensity = intensity;
                            mainView.setSquareBackground(drawable);
                            if (mosaicEnabled) {
                                if (!animate) {
                                    mainView.setMosaicIntensity(intensity);
                                } else {
                                    mainView.setMosaicIntensity(intensity, true);
                                }
                            }
                        }
                    }

                    @Override
                    public void onMosaicFail(String message) {
                    }
                },
                true);
    }

    /**
     * Connects the draggable snap text on mainView to the shared input field. Everything depends
     * on mainView providing a DragSnapView; without one, barrageEditText and inputManager stay
     * null.
     */
    public void initBarrageView() {
        // The input is placed 163 dp from the top, below the top area, so it is not hidden by the
        // keyboard.
        barrageTopMargin = DensityUtil.dip2px(this, 100 + 63);
        barrageContainer = (FrameLayout) findViewById(ViewIds.barrage_container);
        dragSnapView = mainView.getDragSnapView();
        if (dragSnapView != null) {
            dragSnapView.setOnSnapListener(
                    new DragSnapView.OnSnapListener() {
                        @Override
                        public void onSnapCleared() {
                            onAdFinished();
                        }

                        @Override
                        public void onSnapClick(TextView view) {
                            panelOpen = true;
                            // Tapping an existing snap label copies its text into the input and
                            // puts the cursor at the end, so editing continues from the current
                            // text.
                            if (dragSnapView.hasSnapText(view)) {
                                barrageEditText.setText(view.getText());
                                barrageEditText.setSelection(barrageEditText.length());
                            }

                            if (dragSnapView.startEditSnap(view)) {
                                barrageEditText.setVisibility(View.VISIBLE);

                                showBarrageInput();
                                showKeyboard(true);
                            }
                        }
                    });
            barrageEditText =
                    (ListenerKeyBackEditText) findViewById(ViewIds.text_input);
            // The Done action commits the text through hideTextInput and removes the snap bar.
            // Returning true consumes every editor action, so the keyboard's default handling
            // never runs.
            barrageEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        try {
                            if (barrageBarView != null) {
                                barrageBarView.dispose();
                                hideTextInput();
                                barrageContainer.removeView(barrageBarView);
                                barrageBarView = null;
                            }
                        } catch (Exception e) {
                        }

                    }
                    return true;
                }
            });
            // Back while typing discards: the input is cleared before hideTextInput runs, so
            // nothing is added as a new label.
            barrageEditText.setOnKeyListener(
                    new OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                if (barrageBarView != null) {
                                    barrageBarView.dispose();
                                    barrageContainer.removeView(barrageBarView);
                                    barrageBarView = null;
                                }
                                hideTextInput2();
                                hideTextInput();
                                panelOpen = false;
                                return true;
                            } else {
                                return false;
                            }
                        }
                    });
            inputManager = (InputMethodManager) barrageEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboardLayout = findViewById(ViewIds.root_view);
            // Keyboard size changes are forwarded to the snap bar so it can move with the
            // keyboard.
            keyboardLayout.setOnSizeChangedListener(
                    new KeyboardLayout.OnSizeChangedListener() {
                        @Override
                        public void onSizeChanged(boolean isint, int pre, int now, int diff) {
                            if (barrageBarView != null) {
                                barrageBarView.onKeyboardSizeChanged(pre, now, diff);
                            }
                        }
                    });
            barrageEditText.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) barrageEditText.getLayoutParams();
            layoutParams.topMargin = barrageTopMargin;
            barrageEditText.setLayoutParams(layoutParams);
        }
    }

    /**
     * Sends the number of stickers on the text sticker view with each share. The bitmap argument
     * is not read.
     */
    public void sendStickerCountEvent(Bitmap result) {
        if (textStickerView != null) {
            FlurryEventUtils.sendFlurryEvent("square_save_sticker_count",
                    "default",
                    textStickerView.getStickerCount() + "");
        }
    }

    /**
     * Inflates the quit dialog content once. Yes runs onBeforeFinish and finishes even when that
     * hook throws; cancel only dismisses.
     */
    protected void initQuitDialog() {
        try {
            backDialogView = View.inflate(this, LayoutIds.quit_dialog, null);

            OnClickListener listener =
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                onBeforeFinish();
                                backDialog.dismiss();
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                backDialog.dismiss();
                                finish();
                            }
                        }
                    };
            backDialogView.findViewById(ViewIds.yes_button).setOnClickListener(listener);
            backDialogView
                    .findViewById(ViewIds.cancel_button)
                    .setOnClickListener(
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (backDialog != null) {
                                        backDialog.dismiss();
                                    }
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs one "square" event with the module name that was opened.
     */
    protected void logModuleEvent(String key) {
        Map<String, String> map = new HashMap<>();
        map.put("module", key);
        AnalyticsAgent.logEvent("square", map);
    }

    /**
     * Sets the mode that toggleOrientation reads and then flips it, so passing true sizes the
     * canvas to the picture and leaves fitScreen false.
     */
    protected void setFitScreen(boolean fitScreen) {
        this.fitScreen = fitScreen;
        this.fitScreenState.setValue(fitScreen);
        toggleOrientation();
    }

    /**
     * Full-screen remove view, present only while remove is open. onKeyDown and the reward
     * listener read it.
     */
    RemoveView removeView = null;
    protected boolean enableAd = true;

    /**
     * Opens the remove view over the whole editor and preloads a reward ad when a manager exists.
     * The loading overlay is added only once and then reused.
     */
    protected void showRemovePanel() {
        shapeBlurUri = null;
        RewardAdManager man = getShowRewardAdManager();
        if (man != null) {
            man.load(this, null);
        }

        removeView = new RemoveView(this);
        removeView.setRemoveViewListener(
                new IRemoveViewListener() {});
        removeView.enableShowAd(enableAd);
        rootLayout.addView(removeView, new RelativeLayout.LayoutParams(-1, -1));
        if (loadingAdView == null) {
            loadingAdView = new LoadindAdView(this);
            rootLayout.addView(loadingAdView, new FrameLayout.LayoutParams(-1, -1));
            loadingAdView.hide();
        }
    }

    MyDoodleView doodleView = null;
    private boolean doodleBusy = false;

    /**
     * Detaches and releases the doodle view and clears panelOpen; safe to call when no doodle is
     * open.
     */
    protected void removeDoodleView() {
        if (doodleView == null) {
            return;
        }
        if (rootLayout != null) {
            rootLayout.removeView(doodleView);
        }

        doodleView.release();
        doodleView.setVisibility(View.GONE);
        doodleView = null;
        panelOpen = false;
    }

    /**
     * Opens the full-screen paint tool on a copy of the current picture at output size. doodleBusy
     * stops a second tap from building another view while one is being set up. A finished drawing
     * is added to the text sticker layer as a paint sticker.
     */
    protected void onPaintItemClick() {
        if (doodleBusy) {
            return;
        }
        doodleBusy = true;
        if (doodleView == null) {
            DoodleParams params = new DoodleParams();
            params.fullScreen = true;
            params.paintSize = 40f;
            params.paintColor = -1;
            params.supportScale = true;
            int outputSize = BitmapSizeConfig.getOutputSize(SquarePicActivity.this);
            // The bitmap comes from mainView at the same size as the share output, so strokes line
            // up with the final render.
            final Bitmap doodleBitmap =
                    mainView.getPictureBitmap(outputSize);
            if (doodleBitmap == null || doodleBitmap.isRecycled()) {
                doodleBusy = false;
                return;
            }

            doodleView = new MyDoodleView(SquarePicActivity.this, doodleBitmap, params);
            doodleView.setOnMyDoodleViewListener(new MyDoodleView.OnMyDoodleViewListener() {
                @Override
                public void onDisCard() {
                    removeDoodleView();
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtil.show(SquarePicActivity.this, "Something went wrong. Please try restarting the app. We're fixing it and will resolve soon.");

                    removeDoodleView();
                }

                @Override
                public void onOutput(BitmapTile tile) {
                    if (doodleBitmap != null && !doodleBitmap.isRecycled()
                            && doodleBitmap.getHeight() > 0 && doodleBitmap.getWidth() > 0) {
                        // Scales the drawing from bitmap pixels to view pixels, for example a 1080
                        // px wide view and a 2160 px bitmap give 0.5.
                        float ratio = mainView.getWidth() / (float) doodleBitmap.getWidth();
                        textStickerView.addPaintSticker(tile, "doodle_sticker", ratio);
                        removeDoodleView();
                        if (doodleBitmap != null || !doodleBitmap.isRecycled()) {
                            doodleBitmap.recycle();
                        }
                        return;
                    }
                    removeDoodleView();
                }
            });
        }
        // Adds the view only when it is not already a child, so a repeat tap with an existing
        // doodle view shows it without adding it twice.
        if (rootLayout != null && rootLayout.indexOfChild(doodleView) < 0) {
            doodleView.setVisibility(View.VISIBLE);
            rootLayout.addView(doodleView, new RelativeLayout.LayoutParams(-1, -1));
        }
        doodleBusy = false;
    }

    /**
     * Toggles the tools bar in its container: when it is attached, hideAllPanels removes it and
     * unselects the tools button; otherwise it is added and the button is marked selected.
     */
    public void showToolsPanel() {
        if (toolsBar == null) {
            toolsContainer = findViewById(ViewIds.square_tools_panel);
            toolsBar = new LibSquareToolBarBottom(this);
            toolsBar.setOnSquareToolsBottomClickListener(
                    new LibSquareToolBarBottom.OnSquareToolsBottomClickListener() {
                        @Override
                        public void onItemClick(int type) {
                            SquarePicActivity.this.onToolsItemClick(type);
                        }
                    });
        }

        if (toolsBar.getParent() != null) {
            hideAllPanels();
        } else {
            logModuleEvent("tools");
            findViewById(ViewIds.tools_btn).setSelected(true);
            toolsContainer.addView(
                    toolsBar,
                    new FrameLayout.LayoutParams(-1, -1));
            switchButton.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the share and download guards, resumes mainView and, the first time only, loads the
     * picture at the configured size behind a progress dialog. The text tool is resumed as well.
     */
    @Override
    protected void onResume() {
        super.onResume();
        shareBusy = false;
        downloading = false;
        this.mainView.onResume();
        // loaded is set before the async load starts, so a second onResume during loading does not
        // start another load.
        if (!loaded) {
            loaded = true;
            showProcessDialog();
            bitmapSize = BitmapSizeConfig.getLoadSize(SquarePicActivity.this);
            AsyncBitmapCropper.load(
                    SquarePicActivity.this,
                    imageUri,
                    bitmapSize,
                    new OnBitmapCropListener() {
                        @Override
                        public void onBitmapCropFinish(Bitmap bitmap) {
                            onBitmapLoaded(bitmap);
                            dismissProcessDialog();
                        }
                    });
        }
        if (editTextUtil != null) {
            editTextUtil.resume2();
        }
    }

    /**
     * Handles results only when they are RESULT_OK: 3 sets a picked blur picture, 16 loads a
     * shape-blur file, 17 applies the saved adjust filter, 18 takes the shape result from
     * SwapBitmap. Strawable is turned off before any of them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            mainView.setStrawable(false);
            switch (requestCode) {
                case 3:
                    if (data != null) {
                        try {
                            Uri picUri = data.getData();
                            // When no Uri is returned, a thumbnail in the "data" extra is used
                            // directly as the blur source, and the old blur picture is recycled
                            // only when it is separate from the photo.
                            if ((picUri == null) && (data.getExtras() != null)) {
                                picUri = UriHelper.getUriFromIntent(this, data);
                                if (picUri == null) {
                                    Bundle extras = data.getExtras();
                                    if ((blurSourceBitmap != sourceBitmap)
                                            && (blurSourceBitmap != null)
                                            && (!blurSourceBitmap.isRecycled())) {
                                        blurSourceBitmap.recycle();
                                        blurSourceBitmap = null;
                                    }
                                    blurSourceBitmap = (Bitmap) extras.get("data");
                                    applyBlurBackground(blurProgress / 100f);
                                    return;
                                }
                            }
                            if (picUri != null) {
                                if ((blurSourceBitmap != null) && (!blurSourceBitmap.isRecycled())) {
                                    if ((sourceBitmap != null) && (blurSourceBitmap != sourceBitmap)) {
                                        blurSourceBitmap.recycle();
                                        blurSourceBitmap = null;
                                    }
                                    if (sourceBitmap == null) {
                                        blurSourceBitmap.recycle();
                                        blurSourceBitmap = null;
                                    }
                                }
                                showProcessDialog();
                                // Picked pictures are loaded at size 400, which is the size
                                // applyBlurBackground scales to anyway. The result is applied on
                                // the UI thread.
                                AsyncBitmapCropper.load(
                                        this,
                                        picUri,
                                        400,
                                        new OnBitmapCropListener() {
                                            @Override
                                            public void onBitmapCropFinish(Bitmap bitmap) {
                                                try {
                                                    if ((bitmap == null) || (bitmap.isRecycled())) {
                                                        runOnUiThread(
                                                                new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        Toast.makeText(
                                                                                getApplicationContext(),
                                                                                "The image does not exist!",
                                                                                Toast.LENGTH_LONG)
                                                                                .show();
                                                                    }
                                                                });
                                                        return;
                                                    }
                                                    blurSourceBitmap = bitmap;
                                                    runOnUiThread(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    applyBlurBackground(blurProgress / 100f);
                                                                    dismissProcessDialog();
                                                                }
                                                            });
                                                } catch (Exception e2) {
                                                }
                                            }
                                        });
                            } else {
                                Toast.makeText(getApplicationContext(), "The image does not exist!",
                                        Toast.LENGTH_LONG)
                                        .show();
                            }
                        } catch (Exception e2) {
                        }
                    }
                    break;
                // The file is decoded on the executor and applied on the UI thread. The dialog is
                // dismissed in every case, except when the result has no data or no path, in which
                // case no task is started.
                case 16:
                    showProcessDialog();
                    if (data != null) {
                        shapeBlurUri = data.getParcelableExtra("result_path");
                        TaskExecutor.getExecutor().execute(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (shapeBlurUri != null) {
                                            try {
                                                final Bitmap b =
                                                        BitmapFactory.decodeFile(shapeBlurUri.getPath());
                                                runOnUiThread(
                                                        new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                try {
                                                                    if (b == null || b.isRecycled()) {
                                                                        Toast.makeText(
                                                                                SquarePicActivity.this,
                                                                                "The image does not exist!",
                                                                                Toast.LENGTH_LONG)
                                                                                .show();
                                                                    } else {
                                                                        if (shapeBlurUri != null) {
                                                                            imageUri = shapeBlurUri;
                                                                        }
                                                                        sourceBitmap = b;

                                                                        mainView.setPictureImageBitmapWithAdjustEffect(sourceBitmap);
                                                                    }
                                                                } catch (Exception e) {
                                                                }
                                                                dismissProcessDialog();
                                                            }
                                                        });
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                });
                    }
                    break;

                // The adjust screen saves its filter in AdjustSettings, and mainView applies it to
                // the photo.
                case 17:
                    try {
                        showProcessDialog();
                        GPUImageFilter filter = AdjustSettings.getSavedFilter();
                        mainView.setAdjust(
                                filter,
                                new OnFilterFinishedListener() {
                                    @Override
                                    public void postFinished() {
                                        dismissProcessDialog();
                                    }
                                });
                    } catch (Exception e) {

                    }
                    break;
                // A missing or recycled result leaves the photo unchanged and returns before
                // super.onActivityResult. The old source is recycled only when it is a different
                // bitmap.
                case 18:
                    try {
                        Bitmap bmp = SwapBitmap.getSwapBitmap();
                        if (bmp != null && !bmp.isRecycled()) {
                            if (null != sourceBitmap
                                    && !sourceBitmap.isRecycled()
                                    && sourceBitmap != bmp) {
                                sourceBitmap.recycle();
                            }

                            sourceBitmap = bmp;

                            if (data != null) {
                                shapeBlurUri = data.getParcelableExtra("shape_blur_result");
                                if (shapeBlurUri != null) {
                                    imageUri = shapeBlurUri;
                                }
                            }
                        } else {
                            return;
                        }

                        mainView.setPictureImageBitmapWithAdjustEffect(sourceBitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks whether to leave the remove view. Yes closes all panels, which removes the remove view,
     * and drops the loading overlay; cancel only dismisses.
     */
    protected void showExitDialog() {
        View contentView =
                View.inflate(this,
                        LayoutIds.remove_exit_dialog,
                        null);
        OnClickListener listener =
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (exitDialog != null && exitDialog.isShowing()) {
                            exitDialog.dismiss();
                        }
                    }
                };
        contentView
                .findViewById(ViewIds.cancel_dismiss_btn)
                .setOnClickListener(listener);

        contentView
                .findViewById(ViewIds.yes_dismiss_btn)
                .setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    hideAllPanels();
                                    if (loadingAdView != null && loadingAdView.getParent() != null) {
                                        ((ViewGroup) loadingAdView.getParent()).removeView(loadingAdView);
                                    }
                                    loadingAdView = null;
                                    if (exitDialog != null && exitDialog.isShowing()) {
                                        exitDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ViewGroup p = (ViewGroup) contentView.getParent();
        if (p != null) {
            p.removeAllViews();
        }
        builder.setView(contentView);
        exitDialog = builder.create();
        exitDialog.show();
        exitDialog.getWindow().setBackgroundDrawableResource(ColorIds.dialog_bg);
    }

    /**
     * Reward ad callbacks for remove. Showing an ad loads the next one and clears the reward flag.
     * Closing applies the remove view's image only after a reward was earned, and otherwise shows
     * the load-fail toast.
     */
    private RewardAdManager.OnRewardAdManagerShowAdListener rewardListener =
            new RewardAdManager.OnRewardAdManagerShowAdListener() {
                @Override
                public void showSucc() {
                    RewardAdManager man = getShowRewardAdManager();
                    if (man != null) {
                        man.load(SquarePicActivity.this, null);
                    }

                    rewardEarned = false;
                    if (loadingAdView != null) {
                        loadingAdView.hide();
                    }
                }

                @Override
                public void onAdClick() {
                }

                @Override
                public void onAdEarn() {
                    rewardEarned = true;
                }

                @Override
                public void onAdColse() {
                    if (loadingAdView != null) {
                        loadingAdView.hide();
                    }

                    // Without an earned reward or a remove view, the edit is dropped and the user
                    // is told it failed.
                    if (!rewardEarned || removeView == null) {
                        showLoadFailToast();
                        return;
                    }

                    if (shapeBlurUri != null) {
                        imageUri = shapeBlurUri;
                    }
                    // The remove view's image becomes the source only when it is a live bitmap
                    // different from the current one. mainView is refreshed either way before the
                    // panels close.
                    Bitmap bitmap = removeView.getImage();
                    if ((bitmap != null)
                            && (bitmap != sourceBitmap)
                            && (!bitmap.isRecycled())) {
                        sourceBitmap = bitmap;
                    }

                    mainView.setPictureImageBitmapWithAdjustEffect(sourceBitmap);
                    hideAllPanels();
                }

                @Override
                public void showFail(int errorType) {
                    if (loadingAdView != null) {
                        loadingAdView.hide();
                    }
                }

                // Times out silently unless the loading overlay was showing, in which case the
                // ad-fail toast explains why it disappeared.
                @Override
                public void onAdTimeOut() {
                    if (loadingAdView != null && loadingAdView.isShow()) {
                        loadingAdView.hide();
                        showAdFailToast();
                    }
                }

                @Override
                public void reloadAd() {
                    if (loadingAdView != null) {
                        loadingAdView.show();
                    }
                }
            };

    /**
     * Both toast helpers read the message first and show it through runOnUiThread, because ad
     * callbacks may not arrive on the UI thread.
     */
    private void showLoadFailToast() {
        final String mess =
                this.getString(
                        StringIds.load_fail_tip);
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SquarePicActivity.this, mess, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showAdFailToast() {
        final String mess =
                this.getString(
                        StringIds.ad_fail_tip);
        runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SquarePicActivity.this, mess, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Back is handled in a fixed order: crop view, download spinner, ad overlay, remove view,
     * doodle, text editing, enhance, open panels, and finally the quit dialog. The first handler
     * that claims the key stops the chain, so new overlays must be placed in this order to take
     * back before the panels underneath.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mainView.setStrawable(false);
            // While crop is open the crop view decides everything, including whether back closes
            // the activity.
            if (cutView != null) {
                return cutView.onKeyDown(keyCode, event);
            }

            if (downloading) {
                hideDownloading();
                return true;
            }

            // Hiding the ad overlay marks the ad as cancelled by the user, so the manager does not
            // show it after the overlay is gone.
            if (loadingAdView != null && loadingAdView.isShow()) {
                loadingAdView.hide();
                RewardAdManager man = getShowRewardAdManager();
                if (man != null) {
                    man.setUserCancel(true);
                }
                return true;
            }

            if (removeView != null && removeView.getParent() != null) {
                try {
                    panelOpen = false;
                    // A first back press only hides the remove tips; a later one asks whether to
                    // leave.
                    if (removeView.findViewById(ViewIds.erase_layout_tips).getVisibility() == View.VISIBLE) {
                        removeView.findViewById(ViewIds.erase_layout_tips).setVisibility(View.GONE);
                        return true;
                    }

                    showExitDialog();
                    return true;
                } catch (Exception e) {

                }
                return super.onKeyDown(keyCode, event);
            }

            if (doodleView != null) {
                boolean show = doodleView.handleBack();
                if (show) {
                    panelOpen = false;
                    return true;
                }
            }

            if (editTextUtil != null) {
                if (editTextUtil.onKeyBack()) {
                    return true;
                }
            }

            if (enhanceView != null && enhanceView.onBackKey()) {
                return true;
            }

            if (enhanceView != null && enhanceView.getParent() != null) {
                ((ViewGroup) enhanceView.getParent()).removeView(enhanceView);
                enhanceView = null;
                return true;
            }

            // Closes panels and slides the bars back by toolbarHeight, even for panels that moved
            // them by panelHeight.
            if (panelOpen) {
                hideAllPanels();
                animatePanels(-toolbarHeight, 0);
                return true;
            }

            onBackImpl();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * True between showDownloading and hideDownloading. onResume clears it, and onKeyDown uses
     * back to hide the spinner while it is set.
     */
    boolean downloading = false;

    /**
     * Opens the full-screen enhance view on the current photo and preloads a reward ad when a
     * manager exists. An applied result that is a new, live bitmap goes through saveCacheBitmap,
     * which later makes it the source. A null sourceBitmap throws here, since its size is read
     * directly.
     */
    public void showEnhancePanel() {
        try {
            RewardAdManager mng = getRewardAdManager();
            if (mng != null) {
                mng.load(this, null);
            }
        } catch (Exception e) {
        }

        AIEffectBeanMaterial adjustBean = EnhanceMaterial.create();
        enhanceView = new SquareToolEnhanceView(this, adjustBean);
        enhanceView.setIsShowDoyouLike(false);
        enhanceView.setSuccessApplyText("Apply");
        enhanceView.setIsProcessingBackToAIList(true);
        enhanceView.setEnhanceBitmapSize(sourceBitmap.getWidth(), sourceBitmap.getHeight());

        enhanceView.setOnEnhanceToolListener(
                new SquareToolEnhanceView.OnEnhanceToolListener() {
                    @Override
                    public void onClose() {
                        if (enhanceView != null && enhanceView.getParent() != null) {
                            ((ViewGroup) enhanceView.getParent()).removeView(enhanceView);
                        }
                        enhanceView = null;
                        hideAllPanels();
                    }

                    @Override
                    public void onEnhanceApply(Bitmap result) {
                        FlurryEventUtils.sendFlurryEvent("square_tools",
                                "tools_enhance",
                                "success_complete");
                        // Returning the same bitmap or a recycled one is ignored, so the source is
                        // never saved over itself.
                        if (result != null && !result.isRecycled() && result != sourceBitmap) {
                            saveCacheBitmap(result);
                        }
                    }
                });

        rootLayout.addView(enhanceView, new RelativeLayout.LayoutParams(-1, -1));
        enhanceView.setRewardManager(getRewardAdManager());
        enhanceView.setNativeManager(getNativeAdManager());
        enhanceView.setImageBitmap(this, sourceBitmap);
    }

    /**
     * Edit bar actions. Zooming keeps zoomScale near steps of 1: from 1.0, zoom in gives 1.1 and
     * zoom out then divides back to 1.0; from 1.0, zoom out gives 0.9 and zoom in then multiplies
     * back by 1/0.9.
     */
    @Override
    public void onSizeEditClick(int style) {
        switch (style) {
            case 1: //放大
                // At 1.0 or above, zoom in grows by 10 percent. Below 0.95, it undoes one 0.9 step
                // instead, so zoom in climbs back toward 1.0 before it starts enlarging.
                if (zoomScale >= 1.0) {
                    mainView.postScale(1.1f);
                    zoomScale *= 1.1f;
                } else if (zoomScale < 0.95) {
                    mainView.postScale(1.0f / 0.9f);
                    zoomScale = zoomScale * 1.0f / 0.9f;
                }
                break;
            case 2: //缩小
                // The mirror of zoom in: at 1.0 or below it shrinks by 10 percent, and above 1.05
                // it undoes one 1.1 step.
                if (zoomScale <= 1.0) {
                    mainView.postScale(0.9f);
                    zoomScale *= 0.9f;
                } else if (zoomScale > 1.05) {
                    mainView.postScale(1.0f / 1.1f);
                    zoomScale = zoomScale * 1.0f / 1.1f;
                }
                break;
            case 3: //顺时针 90
                mainView.setSizeRotation(90);
                break;
            case 4: //逆时针 90
                mainView.setSizeRotation(-90);
                break;
            // Styles 5 and 6 pass 180 and 0 to setSizeReversal, one value for each of the two flip
            // buttons.
            case 5:
                mainView.setSizeReversal(180);
                break;
            case 6:
                mainView.setSizeReversal(0);
                break;
            case 7: // 原图
                mainView.setOrignial();
                break;
            default:
                break;
        }
    }
}
