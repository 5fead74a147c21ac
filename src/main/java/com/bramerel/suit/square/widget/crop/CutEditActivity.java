/*
 * Hosts a uCrop `UCropView` that crops the image whose `Uri` arrives in the "crop_url" extra, and
 * returns the cropped file's `Uri` under "result_path". `onCreate` calls `init()` to find the
 * views, set the transform listener and show the free ratio as selected. It then sets up the
 * overlay and crop view, points the output at a timestamped JPEG in the cache directory, and
 * starts the load. `onLoadComplete` fades the view in and wires cancel, confirm and the rotation
 * ruler. From then on, radio buttons set the aspect ratio and swap tinted icons, the ruler sets an
 * absolute angle, and confirm saves asynchronously. The back key opens a reusable exit dialog.
 */
package com.bramerel.suit.square.widget.crop;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.resources.ColorIds;
import app.resources.DimenIds;
import resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import bitmaputil.BitmapUtil;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.CropImageView;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.bramerel.suit.square.widget.crop.view.MyHorizontalScrollView;
import com.yalantis.ucrop.view.OverlayView;
import com.bramerel.suit.square.widget.crop.view.RuleView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.obvivex.sysutillib.activity.BaseActivity;

public class CutEditActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * Read from the "crop_url" extra in `onCreate`; when it is null, no image loads.
     */
    private Uri sourceUri;
    /**
     * File `Uri` in the cache directory chosen in `onCreate`. The crop is written here, and this
     * same value is handed back to the caller on success.
     */
    private Uri outputUri;
    private GestureCropImageView cropImageView;
    private OverlayView overlayView;
    /**
     * Pixel size of the source, from the decode options read in `onCreate`. It stays 0 until then,
     * so the size label would read "0x0".
     */
    private int imageWidth = 0, imageHeight = 0;
    private RuleView ruleView;
    private MyHorizontalScrollView scrollView;
    private TextView sizeText;
    private ImageView cancelButton, confirmButton;
    private UCropView cropView;

    private AlertDialog exitDialog;

    /**
     * Dismisses only a dialog that exists and is showing; a null or hidden dialog is just logged.
     */
    private void dismissDialog(AlertDialog dialog) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            } else {
                Log.i("CutEditActivity", "the dialog that dismissed is not showing");
            }
        } else {
            Log.i("CutEditActivity", "the dialog that dismissed is null");
        }

    }

    /**
     * The dialog is built on the first call and cached in `exitDialog`, so later back presses
     * reuse one instance and `onDestroy` has one reference to dismiss.
     */
    private void showExitDialog() {

            if (exitDialog == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(this.getResources().getString(StringIds.exit_message));

                builder.setPositiveButton(
                        StringIds.exit_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                // Same exit as the cancel button: cancelled result with no data.
                                setResult(RESULT_CANCELED, null);
                                CutEditActivity.this.finish();

                            }
                        }).setNegativeButton(
                        StringIds.exit_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The negative button just closes the dialog and leaves the editor
                                // open.
                                dialog.dismiss();
                            }
                        });
                exitDialog = builder.create();
            }
        exitDialog.show();

    }

    private void init() {
        // `cropView` must be found first, because the crop image and overlay views are obtained
        // from it below.
        cropView = (UCropView) findViewById(ViewIds.crop_view);
        cancelButton = (ImageView) findViewById(ViewIds.btn_cancel);
        confirmButton = (ImageView) findViewById(ViewIds.btn_confirm);
        ruleView = (RuleView) findViewById(ViewIds.rule_view);
        scrollView = (MyHorizontalScrollView) findViewById(ViewIds.rule_scroll);
        sizeText = (TextView) findViewById(ViewIds.txt_size);

        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();

        // This must be set before `onCreate` calls `setImageUri`, otherwise `onLoadComplete`,
        // which wires the buttons and ruler, would not reach this activity.
        cropImageView.setTransformImageListener(transformListener);

        // These fields are read later by `resetRatioButton` and `onCheckedChanged` to recolour the
        // outgoing and incoming buttons.
        RadioGroup ratioGroup = (RadioGroup) findViewById(ViewIds.ratio_group);
        ratioOriginalButton = (RadioButton) findViewById(ViewIds.ratio_original);
        ratioFreeButton = (RadioButton) findViewById(ViewIds.ratio_free);
        ratio618Button = (RadioButton) findViewById(ViewIds.ratio_618);
        ratio11Button = (RadioButton) findViewById(ViewIds.ratio_1_1);
        ratio43Button = (RadioButton) findViewById(ViewIds.ratio_4_3);
        ratio34Button = (RadioButton) findViewById(ViewIds.ratio_3_4);
        ratio169Button = (RadioButton) findViewById(ViewIds.ratio_16_9);
        ratio916Button = (RadioButton) findViewById(ViewIds.ratio_9_16);

        List<RadioButton> ratioButtons = new ArrayList<RadioButton>();
        ratioButtons.add(ratioOriginalButton);
        ratioButtons.add(ratioFreeButton);
        ratioButtons.add(ratio618Button);
        ratioButtons.add(ratio11Button);
        ratioButtons.add(ratio43Button);
        ratioButtons.add(ratio34Button);
        ratioButtons.add(ratio169Button);
        ratioButtons.add(ratio916Button);

        // Shrink each button's top icon
        Iterator<RadioButton> iter = ratioButtons.iterator();
        while (iter.hasNext()) {
            RadioButton button = iter.next();
            Drawable[] drawables = button.getCompoundDrawables();
            // Scales the top icon down by 1.3: for example, a 78x78 icon becomes 60x60 bounds.
            // `setCompoundDrawables` uses these explicit bounds, unlike the intrinsic-size
            // variant, so the shrink takes effect.
            Rect bounds = new Rect(0, 0,
                    (int) (drawables[1].getMinimumWidth() / (1.3f)),
                    (int) (drawables[1].getMinimumHeight() / (1.3f)));
            drawables[1].setBounds(bounds);
            button.setCompoundDrawables(null, drawables[1], null, null);
        }

        // The list is only needed for the shrink loop above.
        ratioButtons.clear();

        ratioGroup.setOnCheckedChangeListener(this);

        scrollView.setOverScrollMode(MyHorizontalScrollView.OVER_SCROLL_NEVER);
        ruleView.setHorizontalScrollView(scrollView);

        // Starts in free mode. Free and original both pass 0.0f here; what sets free apart is the
        // freestyle crop flag on the overlay, which `onCreate` turns on.
        cropImageView.setTargetAspectRatio(0.0f);
        // Kept in step with the tinted free icon below, so the first switch to another ratio
        // restores the free icon through `resetRatioButton`.
        selectedRatioId = ViewIds.ratio_free;

        ratioFreeButton.setTextColor(getResources().getColor(ColorIds.ratio_text_selected));

        // The selected state is shown by a tinted copy of the icon plus the selected text colour.
        // The same 1.3 shrink is applied so it matches the other buttons.
        Bitmap bmp = tintBitmap(BitmapFactory.decodeResource(getResources(), DrawableIds.ic_ratio_free));
        Drawable topDraw = new BitmapDrawable(getResources(), bmp);
        Rect bounds = new Rect(0, 0, (int) (topDraw.getMinimumWidth() / (1.3f)),
                (int) (topDraw.getMinimumHeight() / (1.3f)));
        topDraw.setBounds(bounds);
        ratioFreeButton.setCompoundDrawables(null, topDraw, null, null);
    }

    /**
     * Returns a recoloured copy of `bmp`, or null when `bmp` is null or already recycled. It
     * recycles the input, so callers must not use the bitmap they passed in.
     */
    public Bitmap tintBitmap(Bitmap bmp) {
        if (bmp == null || bmp.isRecycled() || bmp.isRecycled()) {
            return null;
        }
        // ARGB_8888 keeps the alpha channel, which the `SRC_IN` step depends on.
        Bitmap overlay = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.drawBitmap(bmp, 0f, 0f, null);
        // `SRC_IN` keeps the colour only where the icon already has alpha. Transparent areas stay
        // transparent and opaque pixels take the selected colour.
        canvas.drawColor(getResources().getColor(ColorIds.ratio_text_selected), PorterDuff.Mode.SRC_IN);
        bmp.recycle();
        return overlay;
    }

    /**
     * Created when the activity is constructed, so it already exists when `init()` registers it.
     */
    private TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {

        @Override
        public void onScale(float centerDist) {
            Log.i("CutEditActivity", "onScale: " + centerDist);
            sizeText.setVisibility(View.VISIBLE);
            // Shows the source size divided by the value uCrop reports. For example, a 4000x3000
            // image at 2.0 shows "2000x1500". The label then fades out over two seconds.
            sizeText.setText((int) (imageWidth / centerDist) + "x" + (int) (imageHeight / centerDist));
            ObjectAnimator.ofFloat(sizeText, "alpha", 1.0f, 0.0f).setDuration(2000).start();
        }

        // Cancel and confirm are wired here once the image has loaded; before that, only a failed
        // load wires cancel.
        @Override
        public void onLoadComplete() {
            // `ViewPropertyAnimator` starts by itself on the next frame, so no `start()` call is
            // needed.
            cropView.animate().alpha(1).setDuration(300)
                    .setInterpolator(new AccelerateInterpolator());
            Log.i("CutEditActivity", "onLoadComplete");
            cancelButton.setOnClickListener(CutEditActivity.this);
            confirmButton.setOnClickListener(CutEditActivity.this);
            // Installs a ruler listener with the same angle maths as the one in `onCreate`,
            // wrapped in a try/catch that only prints errors.
            ruleView.setOnRuleScaleListener( new RuleView.RuleScaleListener() {
                @Override
                public void onRuleScaleChanged(float scale) {
                    try {
                        cropImageView.cancelAllAnimations();
                        // A ruler value of 9 is the centre; each side maps to up to 45 degrees
                        scale = scale - 9;
                        // `dif` undoes the current angle, so `postRotate(angle + dif)` lands on an
                        // absolute angle. For example, at 10 degrees with a target of 22.5, it
                        // rotates by 12.5.
                        float dif = 0 - cropImageView.getCurrentAngle();
                        float angle = 0;
                        // Both branches give (scale / 9) * 45. A ruler value of 13.5 gives 4.5,
                        // then 22.5 degrees; a value of 0 gives -9, then -45 degrees.
                        if (scale >= 0) {
                            angle = (scale / 9) * 45;
                        } else {
                            angle = -(((-scale) / 9) * 45);
                        }

                        cropImageView.postRotate(angle + dif);

                        float scaleValue = cropImageView.getCurrentScale();
                        sizeText.setVisibility(View.VISIBLE);
                        sizeText.setText((int) (imageWidth / scaleValue) + "x" + (int) (imageHeight / scaleValue));
                        ObjectAnimator.ofFloat(sizeText, "alpha", 1.0f, 0.0f).setDuration(2000).start();
                        // Re-fits the image so the rotated picture still covers the crop frame.
                        cropImageView.setImageToWrapCropBounds();


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            scrollView.setOnScrollListener( new MyHorizontalScrollView.OnScrollChangeListener() {

                @Override
                public void onScrollChanged(int lt, int t, int oldX, int oldY) {
                    // Passes the scroll view's offsets to the ruler so its marks follow the
                    // horizontal scroll.
                    ruleView.setScrollerChanged(lt, t, oldX,
                            oldY);
                }
            });
            // Puts the ruler at its centre, which the mapping above reads as 0 degrees.
            ruleView.setDefaultScaleValue(9);
        }

        @Override
        public void onLoadFailure(Exception e) {
            Log.i("CutEditActivity", "onLoadFailure : " + e.getMessage());
            // On a failed load only cancel is wired, since there is nothing to crop.
            cancelButton.setOnClickListener(CutEditActivity.this);
        }

        @Override
        public void onRotate(float currentAngle) {
            Log.i("CutEditActivity", "onRotate: " + currentAngle);
        }
    };

    RadioButton ratioOriginalButton, ratioFreeButton, ratio618Button,
            ratio11Button, ratio43Button, ratio34Button, ratio169Button,
            ratio916Button;

    /**
     * Holds the view id of the highlighted ratio button, or 0 before `init()` sets it to free.
     */
    int selectedRatioId = 0;

    /**
     * Restores the plain icon and normal text colour of the button with id `id`. An id of -1, the
     * `RadioGroup` value for no selection, is ignored, as is any id not listed here.
     */
    private void resetRatioButton(int id) {
        if (id == -1) {
            return;
        }
        if (id == ViewIds.ratio_original) {
            ratioOriginalButton.setTextColor(getResources().getColor(ColorIds.ratio_text_normal));
            // These icons are decoded untinted, so each branch undoes the highlight that
            // `onCheckedChanged` drew.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_ratio_original);
            Drawable topDraw = new BitmapDrawable(getResources(), bmp);
            Rect bounds = new Rect(0, 0,
                    (int) (topDraw.getMinimumWidth() / (1.3f)),
                    (int) (topDraw.getMinimumHeight() / (1.3f)));
            topDraw.setBounds(bounds);
            ratioOriginalButton.setCompoundDrawables(null, topDraw, null, null);
        } else if (id == ViewIds.ratio_free) {
            ratioFreeButton.setTextColor(getResources().getColor(ColorIds.ratio_text_normal));
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_ratio_free);
            Drawable topDraw = new BitmapDrawable(getResources(), bmp);
            Rect bounds = new Rect(0, 0,
                    (int) (topDraw.getMinimumWidth() / (1.3f)),
                    (int) (topDraw.getMinimumHeight() / (1.3f)));
            topDraw.setBounds(bounds);
            ratioFreeButton.setCompoundDrawables(null, topDraw, null, null);
        } else if (id == ViewIds.ratio_618) {
            ratio618Button.setTextColor(getResources().getColor(ColorIds.ratio_text_normal));
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_ratio_618);
            Drawable topDraw = new BitmapDrawable(getResources(), bmp);
            Rect bounds = new Rect(0, 0,
                    (int) (topDraw.getMinimumWidth() / (1.3f)),
                    (int) (topDraw.getMinimumHeight() / (1.3f)));
            topDraw.setBounds(bounds);
            ratio618Button.setCompoundDrawables(null, topDraw, null, null);
        } else if (id == ViewIds.ratio_1_1) {
            ratio11Button.setTextColor(getResources().getColor(ColorIds.ratio_text_normal));
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_ratio_1_1);
            Drawable topDraw = new BitmapDrawable(getResources(), bmp);
            Rect bounds = new Rect(0, 0,
                    (int) (topDraw.getMinimumWidth() / (1.3f)),
                    (int) (topDraw.getMinimumHeight() / (1.3f)));
            topDraw.setBounds(bounds);
            ratio11Button.setCompoundDrawables(null, topDraw, null, null);
        } else if (id == ViewIds.ratio_4_3) {
            ratio43Button.setTextColor(getResources().getColor(ColorIds.ratio_text_normal));
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_ratio_4_3);
            Drawable topDraw = new BitmapDrawable(getResources(), bmp);
            Rect bounds = new Rect(0, 0,
                    (int) (topDraw.getMinimumWidth() / (1.3f)),
                    (int) (topDraw.getMinimumHeight() / (1.3f)));
            topDraw.setBounds(bounds);
            ratio43Button.setCompoundDrawables(null, topDraw, null, null);
        } else if (id == ViewIds.ratio_3_4) {
            ratio34Button.setTextColor(getResources().getColor(ColorIds.ratio_text_normal));
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_ratio_3_4);
            Drawable topDraw = new BitmapDrawable(getResources(), bmp);
            Rect bounds = new Rect(0, 0,
                    (int) (topDraw.getMinimumWidth() / (1.3f)),
                    (int) (topDraw.getMinimumHeight() / (1.3f)));
            topDraw.setBounds(bounds);
            ratio34Button.setCompoundDrawables(null, topDraw, null, null);
        } else if (id == ViewIds.ratio_16_9) {
            ratio169Button.setTextColor(getResources().getColor(ColorIds.ratio_text_normal));
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_ratio_16_9);
            Drawable topDraw = new BitmapDrawable(getResources(), bmp);
            Rect bounds = new Rect(0, 0,
                    (int) (topDraw.getMinimumWidth() / (1.3f)),
                    (int) (topDraw.getMinimumHeight() / (1.3f)));
            topDraw.setBounds(bounds);
            ratio169Button.setCompoundDrawables(null, topDraw, null, null);
        } else if (id == ViewIds.ratio_9_16) {
            ratio916Button.setTextColor(getResources().getColor(ColorIds.ratio_text_normal));
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_ratio_9_16);
            Drawable topDraw = new BitmapDrawable(getResources(), bmp);
            Rect bounds = new Rect(0, 0,
                    (int) (topDraw.getMinimumWidth() / (1.3f)),
                    (int) (topDraw.getMinimumHeight() / (1.3f)));
            topDraw.setBounds(bounds);
            ratio916Button.setCompoundDrawables(null, topDraw, null, null);
        }
    }

    /**
     * Rotates by minus the current angle, which brings the image back to 0 degrees.
     */
    private void resetRotation() {
        float dif = 0 - cropImageView.getCurrentAngle();
        cropImageView.postRotate(dif);
    }

    /**
     * Applies the new ratio, moves the highlight from the old button to the new one, and brings
     * rotation and ruler back to centre.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The ruler goes back to centre here and `resetRotation` brings the angle to 0 at the end,
        // so the two stay in agreement.
        ruleView.setDefaultScaleValue(9);
        if (checkedId == ViewIds.ratio_original) {
            // The target ratio is applied before the early return, so it is set even when this
            // button is already recorded as selected.
            cropImageView.setTargetAspectRatio(0.0f);
            // If this button is already recorded as selected, the method returns here, before the
            // overlay flag and the rotation reset at the end.
            if (selectedRatioId == ViewIds.ratio_original) {
                return;
            }
            resetRatioButton(selectedRatioId);
            selectedRatioId = ViewIds.ratio_original;
            ratioOriginalButton.setTextColor(getResources().getColor(ColorIds.ratio_text_selected));
            Bitmap bmp = tintBitmap(BitmapFactory.decodeResource(getResources(), DrawableIds.ic_ratio_original));
            Drawable topDraw = new BitmapDrawable(getResources(), bmp);
            Rect bounds = new Rect(0, 0,
                    (int) (topDraw.getMinimumWidth() / (1.3f)),
                    (int) (topDraw.getMinimumHeight() / (1.3f)));
            topDraw.setBounds(bounds);
            ratioOriginalButton.setCompoundDrawables(null, topDraw, null, null);
        } else if (checkedId == ViewIds.ratio_free) {
            cropImageView.setTargetAspectRatio(0.0f);
            if (selectedRatioId == ViewIds.ratio_free) {
                return;
            }
            resetRatioButton(selectedRatioId);
            selectedRatioId = ViewIds.ratio_free;
            ratioFreeButton.setTextColor(getResources().getColor(ColorIds.ratio_text_selected));
            Bitmap bmp = tintBitmap(BitmapFactory.decodeResource(getResources(), DrawableIds.ic_ratio_free));
            Drawable topDraw = new BitmapDrawable(getResources(), bmp);
            Rect bounds = new Rect(0, 0,
                    (int) (topDraw.getMinimumWidth() / (1.3f)),
                    (int) (topDraw.getMinimumHeight() / (1.3f)));
            topDraw.setBounds(bounds);
            ratioFreeButton.setCompoundDrawables(null, topDraw, null, null);
        } else if (checkedId == ViewIds.ratio_618) {
            // uCrop reads the target ratio as width over height, so 0.618 is a portrait frame;
            // 16/9, about 1.78, below is landscape.
            cropImageView.setTargetAspectRatio(0.618f);
            if (selectedRatioId == ViewIds.ratio_618) {
                return;
            }
            resetRatioButton(selectedRatioId);
            selectedRatioId = ViewIds.ratio_618;

            ratio618Button.setTextColor(getResources().getColor(ColorIds.ratio_text_selected));
            Bitmap bmp = tintBitmap(BitmapFactory.decodeResource(getResources(), DrawableIds.ic_ratio_618));
            Drawable topDraw = new BitmapDrawable(getResources(), bmp);
            Rect bounds = new Rect(0, 0,
                    (int) (topDraw.getMinimumWidth() / (1.3f)),
                    (int) (topDraw.getMinimumHeight() / (1.3f)));
            topDraw.setBounds(bounds);
            ratio618Button.setCompoundDrawables(null, topDraw, null, null);
        } else if (checkedId == ViewIds.ratio_1_1) {
            cropImageView.setTargetAspectRatio(1.0f / 1.0f);
            if (selectedRatioId == ViewIds.ratio_1_1) {
                return;
            }
            resetRatioButton(selectedRatioId);
            selectedRatioId = ViewIds.ratio_1_1;
            ratio11Button.setTextColor(getResources().getColor(ColorIds.ratio_text_selected));
            Bitmap bmp = tintBitmap(BitmapFactory.decodeResource(getResources(), DrawableIds.ic_ratio_1_1));
            Drawable topDraw = new BitmapDrawable(getResources(), bmp);
            Rect bounds = new Rect(0, 0,
                    (int) (topDraw.getMinimumWidth() / (1.3f)),
                    (int) (topDraw.getMinimumHeight() / (1.3f)));
            topDraw.setBounds(bounds);
            ratio11Button.setCompoundDrawables(null, topDraw, null, null);

        } else if (checkedId == ViewIds.ratio_4_3) {
            cropImageView.setTargetAspectRatio(4.0f / 3.0f);
            if (selectedRatioId == ViewIds.ratio_4_3) {
                return;
            }
            resetRatioButton(selectedRatioId);
            selectedRatioId = ViewIds.ratio_4_3;
            ratio43Button.setTextColor(getResources().getColor(ColorIds.ratio_text_selected));
            Bitmap bmp = tintBitmap(BitmapFactory.decodeResource(getResources(), DrawableIds.ic_ratio_4_3));
            Drawable topDraw = new BitmapDrawable(getResources(), bmp);
            Rect bounds = new Rect(0, 0,
                    (int) (topDraw.getMinimumWidth() / (1.3f)),
                    (int) (topDraw.getMinimumHeight() / (1.3f)));
            topDraw.setBounds(bounds);
            ratio43Button.setCompoundDrawables(null, topDraw, null, null);
        } else if (checkedId == ViewIds.ratio_3_4) {
            cropImageView.setTargetAspectRatio(3.0f / 4.0f);
            if (selectedRatioId == ViewIds.ratio_3_4) {
                return;
            }
            resetRatioButton(selectedRatioId);
            selectedRatioId = ViewIds.ratio_3_4;
            ratio34Button.setTextColor(getResources().getColor(ColorIds.ratio_text_selected));
            Bitmap bmp = tintBitmap(BitmapFactory.decodeResource(getResources(), DrawableIds.ic_ratio_3_4));
            Drawable topDraw = new BitmapDrawable(getResources(), bmp);
            Rect bounds = new Rect(0, 0,
                    (int) (topDraw.getMinimumWidth() / (1.3f)),
                    (int) (topDraw.getMinimumHeight() / (1.3f)));
            topDraw.setBounds(bounds);
            ratio34Button.setCompoundDrawables(null, topDraw, null, null);
        } else if (checkedId == ViewIds.ratio_16_9) {
            cropImageView.setTargetAspectRatio(16.0f / 9.0f);
            if (selectedRatioId == ViewIds.ratio_16_9) {
                return;
            }
            resetRatioButton(selectedRatioId);
            selectedRatioId = ViewIds.ratio_16_9;
            ratio169Button.setTextColor(getResources().getColor(ColorIds.ratio_text_selected));
            Bitmap bmp = tintBitmap(BitmapFactory.decodeResource(getResources(), DrawableIds.ic_ratio_16_9));
            Drawable topDraw = new BitmapDrawable(getResources(), bmp);
            Rect bounds = new Rect(0, 0,
                    (int) (topDraw.getMinimumWidth() / (1.3f)),
                    (int) (topDraw.getMinimumHeight() / (1.3f)));
            topDraw.setBounds(bounds);
            ratio169Button.setCompoundDrawables(null, topDraw, null, null);
        } else if (checkedId == ViewIds.ratio_9_16) {
            cropImageView.setTargetAspectRatio(9.0f / 16.0f);
            if (selectedRatioId == ViewIds.ratio_9_16) {
                return;
            }
            resetRatioButton(selectedRatioId);
            selectedRatioId = ViewIds.ratio_9_16;
            ratio916Button.setTextColor(getResources().getColor(ColorIds.ratio_text_selected));
            Bitmap bmp = tintBitmap(BitmapFactory.decodeResource(getResources(), DrawableIds.ic_ratio_9_16));
            Drawable topDraw = new BitmapDrawable(getResources(), bmp);
            Rect bounds = new Rect(0, 0,
                    (int) (topDraw.getMinimumWidth() / (1.3f)),
                    (int) (topDraw.getMinimumHeight() / (1.3f)));
            topDraw.setBounds(bounds);
            ratio916Button.setCompoundDrawables(null, topDraw, null, null);
        }
        // Only the free ratio lets the user drag the frame's edges freely; every fixed ratio, and
        // original, turns this off.
        overlayView.setFreestyleCropEnabled(checkedId == ViewIds.ratio_free);

        resetRotation();
        // Re-fits the image inside the crop bounds after the ratio or rotation change.
        cropImageView.setImageToWrapCropBounds();
    }

    /**
     * These listeners are set only in `onLoadComplete`, `onLoadFailure` or the load exception
     * path, so clicks before then do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.btn_cancel) {
            setResult(RESULT_CANCELED, null);
            CutEditActivity.this.finish();
        } else if (id == ViewIds.btn_confirm) {
            // Saves as JPEG at quality 90, limited by the 720x1280 maximum set in `onCreate`. The
            // result arrives on one of the callbacks below.
            cropImageView.cropAndSaveImage(Bitmap.CompressFormat.JPEG, 90,
                    new BitmapCropCallback() {
                        @Override
                        public void onBitmapCropped(Uri output, int width, int height) {
                            Intent intentResult = new Intent();
                            // Returns the `outputUri` field chosen in `onCreate` as the result;
                            // the callback's `output` parameter is not used.
                            intentResult.putExtra("result_path", outputUri);
                            setResult(RESULT_OK, intentResult);
                            CutEditActivity.this.finish();
                        }

                        @Override
                        public void onCropFailure(Throwable t) {
                            t.printStackTrace();
                            // On failure the activity stays open so the user can retry or cancel.
                            Toast.makeText(CutEditActivity.this, "failed", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_cut_edit);
        // Views and the transform listener must be ready before the image load below starts.
        init();

        Uri imageUri = (Uri)getIntent().getParcelableExtra("crop_url");
        this.sourceUri = imageUri;
        // With no `Uri`, nothing is loaded and `onLoadComplete` never runs, so cancel and confirm
        // stay unwired. Only the back-key dialog can leave.
        if(sourceUri !=null){
            try {
                cropImageView.setMaxBitmapSize(0);
                cropImageView.setMaxScaleMultiplier(10);
                cropImageView
                        .setImageToWrapCropBoundsAnimDuration(500);
                // Turned on here to match the free ratio that `init()` selected.
                overlayView.setFreestyleCropEnabled(true);
                overlayView.setDimmedColor(getResources().getColor(ColorIds.crop_dimmed));
                overlayView.setCircleDimmedLayer(false);
                overlayView.setShowCropFrame(true);
                overlayView.setCropFrameColor(getResources().getColor(ColorIds.crop_frame));
                overlayView.setCropFrameStrokeWidth(getResources().getDimensionPixelSize(DimenIds.crop_frame_stroke_width));
                overlayView.setShowCropGrid(true);
                // A 2x2 grid draws one horizontal and one vertical line inside the frame.
                overlayView.setCropGridRowCount(2);
                overlayView.setCropGridColumnCount(2);
                overlayView.setCropGridColor(getResources().getColor(ColorIds.crop_grid));
                overlayView
                        .setCropGridStrokeWidth(getResources().getDimensionPixelSize(DimenIds.crop_grid_stroke_width));

                cropImageView.setTargetAspectRatio(0);
                cropImageView
                        .setScaleEnabled(true);
                // Turns off gesture rotation, so the ruler is the only way to rotate.
                cropImageView
                        .setRotateEnabled(false);
                // Caps the saved crop at 720 wide and 1280 high.
                cropImageView.setMaxResultImageSizeX(720);
                cropImageView.setMaxResultImageSizeY(1280);
                // The current time in milliseconds gives each session its own output file in the
                // app cache directory.
                String outputImagePath = "SquareArt_"
                        + System.currentTimeMillis() + ".jpg";
                File cacheFile = new File(getCacheDir(), outputImagePath);
                outputUri = Uri.fromFile(cacheFile);
                // Starts the asynchronous load. Its outcome arrives through `transformListener`'s
                // `onLoadComplete` or `onLoadFailure`.
                cropImageView.setImageUri(sourceUri, outputUri);
                ruleView.setDefaultScaleValue(9);
                // Reads only the reported `outWidth` and `outHeight`, which feed the size label in
                // both listeners.
                BitmapFactory.Options optionsGet = BitmapUtil.getBitmapOptions(getApplicationContext(), imageUri);
                imageWidth = optionsGet.outWidth;
                imageHeight = optionsGet.outHeight;


            } catch (Exception e) {
                e.printStackTrace();
                // If any setup step throws, cancel is still wired so the user can leave.
                cancelButton.setOnClickListener(this);
            }
        }



        // The first ruler listener: the same absolute-angle maths as in `onLoadComplete`, but
        // without the try/catch.
        ruleView.setOnRuleScaleListener( new RuleView.RuleScaleListener() {
            @Override
            public void onRuleScaleChanged(float scale) {
                cropImageView.cancelAllAnimations();
                // A ruler value of 9 is the centre; each side maps to up to 45 degrees
                scale = scale - 9;
                // `dif` plus `angle` turns the relative `postRotate` into setting an absolute
                // angle.
                float dif = 0 - cropImageView.getCurrentAngle();
                float angle = 0;
                if (scale >= 0) {
                    angle = (scale / 9) * 45;
                } else {
                    angle = -(((-scale) / 9) * 45);
                }

                cropImageView.postRotate(angle + dif);

                float scaleValue = cropImageView.getCurrentScale();
                sizeText.setVisibility(View.VISIBLE);
                sizeText.setText((int) (imageWidth / scaleValue) + "x" + (int) (imageHeight / scaleValue));
                ObjectAnimator.ofFloat(sizeText, "alpha", 1.0f, 0.0f).setDuration(2000).start();

                // Re-fits the image after rotation so the crop frame stays covered.
                cropImageView.setImageToWrapCropBounds();
            }
        });

    }
    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // closed first.
        dismissDialog(exitDialog);
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the exit confirmation instead of finishing directly; other keys get no
        // handling here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The field is copied to a local and null-checked before use.
        CropImageView cropImageView = this.cropImageView;
        if (cropImageView != null) {
            // Stops any running image animation, such as the 500 ms wrap-to-bounds animation,
            // while the activity is not visible.
            cropImageView.cancelAllAnimations();
        }
    }

}
