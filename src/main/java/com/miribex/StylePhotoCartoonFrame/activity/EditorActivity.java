/*
 * Shows a picked image in a GPU filter view and lets the user preview a filter, then commit it. It
 * saves the committed result as a JPEG and opens a share screen. The image Uri comes from the
 * launching intent. onCreate wires the views and decides which interstitials to request. The first
 * onResume loads the bitmap, trims it to even dimensions and installs it as both the source and
 * the working bitmap. OK renders the previewed filter into a new working bitmap, and cancel drops
 * it; closeConfirmBar restores the bars either way. The saving and applying flags keep save and
 * apply from overlapping.
 */
package com.miribex.StylePhotoCartoonFrame.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.bramerel.suit.collage.util.LogFlurry;
import org.obvivex.sysutillib.activity.BaseActivity;
import com.miribex.StylePhotoCartoonFrame.ShareActivity;
import com.miribex.levelad.bannerad.BannerAdManager;
import com.miribex.StylePhotoCartoonFrame.adcontrol.AdRateConfig;
import com.miribex.levelad.intad.InterAdManager;
import ads.InterstitialAds;
import com.miribex.StylePhotoCartoonFrame.util.UsageTracker;
import com.miribex.StylePhotoCartoonFrame.activity.part.Bar_AMenu_Editor;
import com.miribex.StylePhotoCartoonFrame.activity.part.Bar_BMenu_Editor_Bright;
import com.miribex.StylePhotoCartoonFrame.activity.part.Bar_BMenu_Editor_Color;
import com.miribex.StylePhotoCartoonFrame.activity.part.Bar_BMenu_Editor_Filter;
import com.miribex.StylePhotoCartoonFrame.activity.part.Bar_BMenu_Editor_Leak;
import com.miribex.StylePhotoCartoonFrame.activity.part.Bar_BMenu_Editor_Retro;
import com.miribex.StylePhotoCartoonFrame.activity.part.Bar_BMenu_Editor_Scene;
import com.miribex.StylePhotoCartoonFrame.activity.part.Bar_BMenu_Editor_Vignette;
import com.miribex.StylePhotoCartoonFrame.activity.part.Bar_TMenu_Editor;
import com.bramerel.suit.collage.widget.CollageTopBar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.galmerix.photocartoonframe.R;

import org.obvivex.instafilter.filter.gpu.AsyncGPUFilter23;
import bitmapload.AsyncBitmapCropper;
import bitmapload.OnBitmapCropListener;
import lib.photo.util.dialog.ProcessDialogFragment;
import org.obvivex.sysutillib.util.ScreenInfoUtil;

import java.util.List;

import org.obvivex.instafilter.filter.OnPostFilteredListener;
import org.obvivex.instafilter.filter.gpu.GPUImageView;
import org.obvivex.instafilter.filter.gpu.father.GPUImageFilter;
import org.obvivex.instafilter.filter.gpu.normal.GPUImageNoFilter;
import org.obvivex.instatextview.textview.TextViewInitializer;
import save.BitmapSaver;
import save.OnBitmapSaveListener;
import org.obvivex.sysutillib.bitmap.output.save.SaveDIR;

/**
 * Holds two image views stacked on each other: editorView renders the current filter preview on
 * the GPU, and displayView shows the last committed bitmap.
 */
public class EditorActivity extends BaseActivity {
    private GPUImageView editorView;
    private ImageView displayView;

    /**
     * Shared identity filter. Code compares against this exact instance to tell "no filter chosen"
     * apart from a real filter.
     */
    private GPUImageFilter noFilter;

    private Bitmap sourceBitmap;
    /**
     * The bitmap that save and apply read. It starts as the same object as sourceBitmap and is
     * replaced by each committed filter result.
     */
    private Bitmap workingBitmap;

    private CollageTopBar topBar;
    private Bar_TMenu_Editor confirmBar;

    private Bar_AMenu_Editor aMenuBar;

    private FrameLayout bMenuContainer;

    private Uri imageUri;

    private Bar_BMenu_Editor_Scene sceneMenu;
    private Bar_BMenu_Editor_Filter filterMenu;
    private Bar_BMenu_Editor_Leak leakMenu;
    private Bar_BMenu_Editor_Retro retroMenu;
    private Bar_BMenu_Editor_Bright brightMenu;
    private Bar_BMenu_Editor_Color colorMenu;
    private Bar_BMenu_Editor_Vignette vignetteMenu;

    private ProcessDialogFragment dlg;

    private FrameLayout rootLayout;

    /**
     * Makes the bitmap load in onResume run only on the first resume, not on every return to the
     * activity.
     */
    private boolean resumed = false;

    /**
     * saving is true from the start of a save until its callback returns. applying is true while
     * an OK filter render is in flight. Each blocks save, a second apply, or a back-key cancel.
     */
    boolean saving = false;
    boolean applying = false;

    /**
     * True while the confirm bar is up. The back key reads it to decide between cancelling the
     * preview and offering to leave.
     */
    boolean confirmShowing = false;

    /**
     * Uri returned by the last successful save. shareSavedImage does nothing while it is null.
     */
    Uri savedUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        // Without an image Uri there is nothing to edit, so the activity warns and closes before
        // touching any views.
        imageUri = getIntent().getParcelableExtra("uri");
        if (imageUri == null) {
            Toast.makeText(this, com.garnobex.ai.R.string.warning_no_image, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        initViews();

        // Order matters: the back interstitial is considered first, and the save one only loads
        // the shared placement if the back one did not already request it.
        loadBackInterstitial();
        loadSaveInterstitial();


        // initAds runs only if the lookup of android.os.AsyncTask succeeds. Any Throwable from the
        // lookup or from loading the banner falls through to hiding the banner area.
        try {
            Class.forName("android.os.AsyncTask");
            initAds();
        } catch (Throwable e) {
            hideBannerAd();
        }


        LogFlurry.log("effect", "show");
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent("effect_show", null);

    }

    @Override
    protected void onDestroy() {
        // Both bitmaps are recycled here, since workingBitmap may be a different object after an
        // applied filter. The isRecycled checks keep a shared or already recycled bitmap from
        // being recycled twice.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            sourceBitmap.recycle();

        }
        sourceBitmap = null;

        if (workingBitmap != null && !workingBitmap.isRecycled()) {
            workingBitmap.recycle();
        }
        workingBitmap = null;

        // bannerAd is the editors' shared "editor_banner" manager: it stays for the next editor.

        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    private void initViews() {
        rootLayout=findViewById(R.id.ly_editor_root);
        topBar = (CollageTopBar) findViewById(R.id.topBar);

        // Share starts the save-then-share flow. Back asks for confirmation before leaving.
        topBar.setOnTemplateTopBarListener(new CollageTopBar.OnTemplateTopBarListener() {

            @Override
            public void onTopItemClick(CollageTopBar.TemplateTopBarType type) {
                if (type == CollageTopBar.TemplateTopBarType.TOP_SHARE) {
                    saveImage();
                } else if (type == CollageTopBar.TemplateTopBarType.TOP_BACK) {
                    showExitDialog();
                }
            }
        });

        findViewById(R.id.editortmenu_layout_cancel).setOnClickListener(new CancelClickListener());
        findViewById(R.id.editortmenu_layout_ok).setOnClickListener(new OkClickListener());
        confirmBar = (Bar_TMenu_Editor) findViewById(R.id.confirm_Bar);

        // Hides the confirm bar at start by moving it up by its own height. The first height read
        // can still be zero before layout, so the values are reset inside post, once the bar has
        // been measured, and the animation runs with zero duration.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(confirmBar, "translationY", 0.0f, -confirmBar.getMeasuredHeight());
            anim.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            anim.setDuration(0);
            confirmBar.post(new Runnable() {
                @Override
                public void run() {
                    anim.setFloatValues(0.0f, -confirmBar.getMeasuredHeight());
                    anim.start();
                }
            });
        }

        editorView = (GPUImageView) findViewById(R.id.editor);
        editorView.setBackgroundColor(getResources().getColor(R.color.dark_color));
        noFilter = new GPUImageNoFilter();
        editorView.setFilter(noFilter);
        displayView = (ImageView) findViewById(R.id.display);



        aMenuBar = (Bar_AMenu_Editor) findViewById(R.id.bar_amenu_editor);
        bMenuContainer = (FrameLayout) findViewById(R.id.bar_bmenu_content);

        // Initializes the text view library with this activity before any menu part is added.
        TextViewInitializer.init(this);

    }

    // When the user clicks cancel of the confirm bar.
    private class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            closeConfirmBar(true);
        }

    }

    // When the user clicks OK of the confirm bar.
    private class OkClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Ignores taps while a previous apply is still rendering, so two async filters cannot
            // race to replace workingBitmap.
            if (applying) return;
            applying = true;
            GPUImageFilter filter = editorView.getFilter();
            // With no real filter there is nothing to render. The committed image stays as it is,
            // and the bar closes without clearing the filter again, since it is already noFilter.
            if (filter == null || filter == noFilter) {

                displayView.setVisibility(View.VISIBLE);
                closeConfirmBar(false);
                applying = false;
            } else {

                // Renders the chosen filter over workingBitmap off the preview view. The result
                // becomes both the displayed image and editorView's new base image, loaded without
                // a render because closeConfirmBar then sets noFilter without rendering.
                AsyncGPUFilter23.executeAsyncFilter(workingBitmap, filter, new OnPostFilteredListener() {

                    @Override
                    public void postFiltered(Bitmap bmp) {
                        displayView.setImageBitmap(bmp);
                        displayView.setVisibility(View.VISIBLE);
                        editorView.setImageWithOutRender(bmp);
                        // The previous working bitmap is recycled only when it is not
                        // sourceBitmap, which stays alive until onDestroy. After two applies, the
                        // first result is recycled here while the original is kept.
                        if (workingBitmap != null && !workingBitmap.isRecycled() && workingBitmap != sourceBitmap) {
                            workingBitmap.recycle();
                        }
                        workingBitmap = null;
                        workingBitmap = bmp;
                        closeConfirmBar(false);
                        applying = false;
                    }

                });

            }
        }
    }

    /**
     * Shows a "Showing Ads" progress dialog ahead of an interstitial. Any earlier instance is
     * removed in its own transaction first, so at most one is attached. Exceptions from fragment
     * transactions are swallowed.
     */
    public void showAdDialog() {

        try {
            if (dlg != null) {

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                if (ft != null) {
                    ft.remove(dlg);
                    ft.addToBackStack(null);
                    ft.commit();
                }
                dlg = null;

            }

            if (dlg == null) {
                dlg = new ProcessDialogFragment();
                Bundle b = new Bundle();
                b.putString("text", "Showing Ads");
                dlg.setArguments(b);
            }

            dlg.show(getSupportFragmentManager(), "Showing Ads");
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the confirm bar is up, back cancels the preview unless an apply is rendering,
            // in which case the key is ignored. With the bar hidden it opens the exit dialog.
            if (confirmShowing && !applying) {
                closeConfirmBar(true);
            } else if (!confirmShowing) {
                showExitDialog();
            }
        }
        // Returns false in every case without calling super, so the event is reported as not
        // handled.
        return false;
    }

    /**
     * Restores the main editing state. rmfilter true clears the preview with a re-render, used by
     * cancel. False swaps in noFilter without rendering, because OK has already loaded the
     * filtered bitmap.
     */
    private void closeConfirmBar(boolean rmfilter) {
        editorView.setVisibility(View.VISIBLE);
        displayView.setVisibility(View.VISIBLE);

        if (rmfilter) {
            editorView.setFilter(noFilter);
        } else {
            editorView.setFilterWithOutRender(noFilter);
        }

        topBar.setVisibility(View.VISIBLE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // Slides the top bar from the confirm bar's height above the screen back to its
            // resting place over 500 ms.
            ObjectAnimator anim = ObjectAnimator.ofFloat(topBar, "translationY", -confirmBar.getMeasuredHeight(), 0.0f);
            anim.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            anim.setDuration(500);
            anim.start();
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // Slides the confirm bar up out of view. Before Honeycomb it is made invisible
            // instead.
            ObjectAnimator anim = ObjectAnimator.ofFloat(confirmBar, "translationY", 0.0f, -confirmBar.getMeasuredHeight());
            anim.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            anim.setDuration(500);
            anim.start();
        } else {
            confirmBar.setVisibility(View.INVISIBLE);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // Slides the first-level menu up from 200 pixels below its place.
            ObjectAnimator anim = ObjectAnimator.ofFloat(aMenuBar, "translationY", 200, 0);
            anim.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            anim.setDuration(500);
            anim.start();

        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            // Slides the second-level menu container down by its own height. Its child menus are
            // disposed only when the slide ends, or at once without animation.
            ObjectAnimator anim = ObjectAnimator.ofFloat(bMenuContainer, "translationY", 0, bMenuContainer.getHeight());
            anim.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    hideBMenu();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }
            });
            anim.setDuration(500);
            anim.start();
        } else {
            hideBMenu();
        }

        // The flag is cleared right away, not at animation end, so a back press during the slide
        // already opens the exit dialog.
        confirmShowing = false;

    }

    private void showExitDialog() {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(getResources().getString(R.string.com_back_title));
        ab.setMessage(getResources().getString(R.string.com_back_message));
        // The positive button carries the cancel label and only dismisses the dialog. The negative
        // button is the one that leaves.
        ab.setPositiveButton(getResources().getString(com.garnobex.ai.R.string.com_back_canel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        ab.setNegativeButton(getResources().getString(R.string.com_back_yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // An interstitial is tried only if loadBackInterstitial passed its gates in
                // onCreate and the shared placement has finished loading. Otherwise the activity
                // simply finishes.
                if (backAdRequested) {
                    InterAdManager ad = InterAdManager.getInstace(InterstitialAds.BASE_PLACEMENT);
                    if (ad != null && ad.isLoaded()) {

                        boolean showTextAds = AdRateConfig.checkRate("inter_showing_ads_rate");
                        int timeDelay = AdRateConfig.getInt("inter_showing_ads_times");

                        // With a positive delay and a passing rate roll, a progress dialog covers
                        // the wait. For example, with a delay of 1500 the dialog shows, and 1500
                        // ms later it is dismissed, the ad is shown and the activity finishes.
                        if (showTextAds && timeDelay > 0) {
                            showAdDialog();
                            new android.os.Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProcessDialog();
                                    ad.showAd(EditorActivity.this);
                                    if (!isFinishing())
                                        finish();
                                }
                            }, timeDelay);
                        } else {
                            // Without the delay path, finish is requested before the ad is shown.
                            if (!isFinishing())
                                finish();
                            ad.showAd(EditorActivity.this);
                        }

                    } else {
                        if (!isFinishing())
                            finish();
                    }
                } else {
                    if (!isFinishing())
                        finish();
                }
                // Logged whenever the user confirms leaving, whether or not an ad is shown.
                LogFlurry.log("effect", "back");
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(EditorActivity.this);
                firebaseAnalytics.logEvent("effect_back", null);
            }
        });
        ab.create().show();
    }

    private void saveImage() {
        // A save while a filter is still rendering would write the old workingBitmap, so both
        // flags block it. Repeated taps during a save are ignored.
        if (saving || applying) return;

        showProcessDialog();
        saving = true;

        LogFlurry.log("effect", "save");
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent("effect_save", null);

        // Writes workingBitmap as a JPEG into a folder under the shared Pictures directory. The
        // result comes back through the listener.
        BitmapSaver.saveBitmap(this, workingBitmap, SaveDIR.PICTURES, "PhotoCollageMaker", Bitmap.CompressFormat.JPEG, new OnBitmapSaveListener() {

            @Override
            public void onSaveDone(Uri uri) {
                savedUri = uri;
                saving = false;
                dismissProcessDialog();

                // Refreshes the shared purchase state from UsageTracker on each successful save.
                // Buyers skip the save interstitial.
                boolean pro = UsageTracker.checkPurchased(EditorActivity.this);
                UsageTracker.purchased = pro;
                // Every branch ends in shareSavedImage. The ad, when shown, is shown right after
                // the share screen is started, or after the progress dialog delay as in the exit
                // flow.
                if (saveAdRequested) {
                    if (!pro) {
                        InterAdManager ad = InterAdManager.getInstace(InterstitialAds.BASE_PLACEMENT);
                        if (ad != null && ad.isLoaded()) {
                            boolean showTextAds = AdRateConfig.checkRate("inter_showing_ads_rate");
                            int timeDelay = AdRateConfig.getInt("inter_showing_ads_times");

                            if (showTextAds && timeDelay > 0) {
                                showAdDialog();
                                new android.os.Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissProcessDialog();
                                        shareSavedImage();
                                        ad.showAd(EditorActivity.this);
                                    }
                                }, timeDelay);

                            } else {
                                shareSavedImage();
                                ad.showAd(EditorActivity.this);
                            }
                        } else {
                            shareSavedImage();
                        }
                    } else {
                        shareSavedImage();
                    }
                } else {
                    shareSavedImage();
                }
            }


            @Override
            public void onSaveFail(Exception e) {
                // A failed save only clears the busy state and the dialog. No share screen is
                // opened and savedUri keeps its earlier value.
                saving = false;
                dismissProcessDialog();
            }
        });
    }

    private void shareSavedImage() {
        // The Uri is passed to ShareActivity as a string extra under "uri".
        if (savedUri == null) return;
        Intent intent = new Intent(EditorActivity.this, ShareActivity.class);
        intent.putExtra("uri", savedUri.toString());
        startActivity(intent);
    }

    /**
     * Empties the second-level menu container, disposes each menu part that was built, and clears
     * its field, so the next opened menu starts fresh.
     */
    private void hideBMenu() {
        bMenuContainer.removeAllViews();

        if (sceneMenu != null) sceneMenu.dispose();
        sceneMenu = null;

        if (filterMenu != null) filterMenu.dispose();
        filterMenu = null;

        if (leakMenu != null) leakMenu.dispose();
        leakMenu = null;

        if (retroMenu != null) retroMenu.dispose();
        retroMenu = null;

        if (brightMenu != null) brightMenu.dispose();
        brightMenu = null;

        if (colorMenu != null) colorMenu.dispose();
        colorMenu = null;

        if (vignetteMenu != null) vignetteMenu.dispose();
        vignetteMenu = null;

    }


    
    @Override
    protected void onResume() {
        super.onResume();
        // The image is loaded here, not in onCreate, and only once per activity instance.
        if (!resumed) {
            resumed = true;
            if (imageUri == null) {
                finish();
                return;
            }

            showProcessDialog();

            AsyncBitmapCropper.load(this, imageUri, 1280, new OnBitmapCropListener() {

                @Override
                public void onBitmapCropFinish(Bitmap bitmap) {
                    // A null or recycled result dismisses the progress dialog and closes the editor.
                    if (bitmap == null || bitmap.isRecycled()) {
                        dismissProcessDialog();
                        Toast.makeText(EditorActivity.this, com.garnobex.ai.R.string.warning_no_image, Toast.LENGTH_LONG).show();
                        finish();
                        return;
                    }
                    // Copy into a bitmap with even width and height.
                    int bmpWidth = bitmap.getWidth();
                    int bmpHeight = bitmap.getHeight();
                    Bitmap modefyBmp;
                    // Odd dimensions are trimmed by one pixel, dropping the last column or row,
                    // since the copy is drawn at the origin onto a smaller bitmap. For example,
                    // 1281 by 853 becomes 1280 by 852, and 1280 by 853 becomes 1280 by 852.
                    if (bmpWidth % 2 == 1 && bmpHeight % 2 == 1) {
                        modefyBmp = Bitmap.createBitmap(bmpWidth - 1, bmpHeight - 1, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(modefyBmp);
                        Paint paint = new Paint();
                        canvas.drawBitmap(bitmap, 0, 0, paint);
                        bitmap.recycle();
                        bitmap = modefyBmp;
                    }

                    else if (bmpWidth % 2 == 1) {
                        modefyBmp = Bitmap.createBitmap(bmpWidth - 1, bmpHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(modefyBmp);
                        Paint paint = new Paint();
                        canvas.drawBitmap(bitmap, 0, 0, paint);
                        bitmap.recycle();
                        bitmap = modefyBmp;
                    }

                    else if (bmpHeight % 2 == 1) {
                        modefyBmp = Bitmap.createBitmap(bmpWidth, bmpHeight - 1, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(modefyBmp);
                        Paint paint = new Paint();
                        canvas.drawBitmap(bitmap, 0, 0, paint);
                        bitmap.recycle();
                        bitmap = modefyBmp;
                    }

                    // Uses the original sizes, so this matches only when both were already even.
                    // Every path therefore ends with a fresh ARGB_8888 copy, and the decoded
                    // bitmap is recycled.
                    if (bmpWidth % 2 != 1 && bmpHeight % 2 != 1) {
                        modefyBmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(modefyBmp);
                        Paint paint = new Paint();
                        canvas.drawBitmap(bitmap, 0, 0, paint);
                        bitmap.recycle();
                        bitmap = modefyBmp;
                    }
                    // From here the even-sized copy is owned by the activity and recycled in
                    // onDestroy.
                    setSourceBitmap(bitmap);
                    dismissProcessDialog();
                }
            });
        }

    }

    private void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        // workingBitmap starts as the same object as sourceBitmap. The apply callback relies on
        // this identity to avoid recycling the original.
        workingBitmap = sourceBitmap;
        editorView.setImage(sourceBitmap);
        displayView.setImageBitmap(sourceBitmap);

        // Fits the image into the screen area left after subtracting 70 dp and 120 dp from the
        // screen height. Width limits the scale when the image is wider in proportion than that
        // area, and height limits it otherwise.
        int vw = ScreenInfoUtil.getScreenWidth(this);
        int vh = ScreenInfoUtil.getScreenHeight(this) - ScreenInfoUtil.dip2px(this, 70) - ScreenInfoUtil.dip2px(this, 120);
        float svr = vw / (float) vh;
        float bvr = sourceBitmap.getWidth() / (float) sourceBitmap.getHeight();
        float scale;
        if (bvr > svr) {
            scale = vw / (float) sourceBitmap.getWidth();
        } else {
            scale = vh / (float) sourceBitmap.getHeight();
        }
        int showLineWidth = (int) ((vw - sourceBitmap.getWidth() * scale)) / 2;
        int showLineHeight = ScreenInfoUtil.dip2px(this, 102);
        if (bvr > svr) {
            showLineHeight = (int) ((vh - sourceBitmap.getHeight() * scale)) / 2;
        }
    }

    /**
     * Set during onCreate by the two loaders when their gates pass. The exit and save flows read
     * them to decide whether to try an interstitial at all.
     */
    boolean backAdRequested = false;
    boolean saveAdRequested = false;

    /**
     * Gates, in order: ads enabled, the stored use count at least the "inter_first_show" value,
     * and a rate roll on "back_inter_rate" with 100 as the second argument. Failing any of them
     * leaves backAdRequested false.
     */
    protected void loadBackInterstitial() {
        if (!AdRateConfig.isEnabled()) {
            return;
        }
        long p = UsageTracker.getUseCount(this);
        if (p < AdRateConfig.getInt("inter_first_show")) return;
        if (AdRateConfig.checkRate("back_inter_rate", 100) == false) {
            return;
        }
        // The flag is set before the remote list is checked, so it can be true with nothing
        // loading. Later callers still check isLoaded before showing.
        backAdRequested = true;
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        String json = remoteConfig.getString("backsave_inter_ads");
        List<String> jsons = JSON.parseArray(json, String.class);
        // The remote value is parsed as a JSON array of strings. A load is started on the shared
        // placement only if the array has at least one entry.
        if (jsons != null && jsons.size() > 0) {
            InterAdManager.getInstace(InterstitialAds.BASE_PLACEMENT).loadAd(getApplicationContext());
        }
    }

    /**
     * Uses the same gates as the back loader, except that the rate key is "save_inter_rate" and
     * passing sets saveAdRequested.
     */
    protected void loadSaveInterstitial() {
        if (!AdRateConfig.isEnabled()) {
            return;
        }

        long p = UsageTracker.getUseCount(this);
        if (p < AdRateConfig.getInt("inter_first_show")) return;
        if (AdRateConfig.checkRate("save_inter_rate", 100) == false) {
            return;
        }
        saveAdRequested = true;

        // Both flows share one placement manager, so a load already started by the back loader is
        // not repeated.
        if (!backAdRequested) {
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            String json = remoteConfig.getString("backsave_inter_ads");
            List<String> jsons = JSON.parseArray(json, String.class);
            if (jsons != null && jsons.size() > 0) {
                InterAdManager.getInstace(InterstitialAds.BASE_PLACEMENT).loadAd(getApplicationContext());
            }
        }
    }

    LinearLayout adBannerLayout;
    BannerAdManager bannerAd;


    /**
     * Shows the banner through the "editor_banner" manager, which other editors also use, in the
     * ad_banner layout. Any exception leaves the layout as it was.
     */
    void loadBannerAd() {
        adBannerLayout = (LinearLayout) findViewById(R.id.ad_banner);
        try {

            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            String action = remoteConfig.getString("banner_ad_control_json");
            bannerAd = BannerAdManager.getInstance("editor_banner");
            bannerAd.showAd(this, 10000L, adBannerLayout, null);
        } catch (Exception e) {
        }
    }

    /**
     * Reached only when the AsyncTask class lookup in onCreate succeeds.
     */
    protected void initAds() {

        loadBannerAd();
    }

    /**
     * The banner area is made invisible rather than gone, so it still takes its place in the
     * layout.
     */
    protected void hideBannerAd() {
        findViewById(R.id.ad_banner).setVisibility(View.INVISIBLE);
    }
}
