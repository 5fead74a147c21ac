/*
 * Shows a seek bar as a row of eleven dots, indices 0 to 10, with a hidden thumb and no progress
 * track, so the only position marker is an enlarged dot with its label shown. initViews inflates
 * the layout, looks up the dots, labels and inner SeekBar, and attaches an inner listener. On each
 * progress change that listener shrinks every dot, enlarges the one at the new index, requests a
 * layout and forwards the progress times ten to the outside listener. setProgress goes the other
 * way, dividing by ten, so callers work on a 0 to 100 scale.
 */
package com.miribex.StylePhotoCartoonFrame.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.attrs2.DrawableRes;
import app.attrs2.IdRes;
import app.attrs2.LayoutRes;

import util.DensityUtil;

public class DotSeekBar extends RelativeLayout {

    /**
     * Labels for indices 0 to 10 in order; getLabel maps an index to one of them, and setZeroInMid
     * gives them the texts -5 to +5.
     */
    private TextView labelMinus5;
    private TextView labelMinus4;
    private TextView labelMinus3;
    private TextView labelMinus2;
    private TextView labelMinus1;
    private TextView labelZero;
    private TextView labelPlus1;
    private TextView labelPlus2;
    private TextView labelPlus3;
    private TextView labelPlus4;
    private TextView labelPlus5;

    /**
     * Dots for indices 0 to 10, resolved by getDot; each must carry FrameLayout.LayoutParams,
     * since applyDotState casts to that type.
     */
    private ImageView dot0;
    private ImageView dot1;
    private ImageView dot2;
    private ImageView dot3;
    private ImageView dot4;
    private ImageView dot5;
    private ImageView dot6;
    private ImageView dot7;
    private ImageView dot8;
    private ImageView dot9;
    private ImageView dot10;
    private SeekBar seekBar;

    /**
     * Outside listener; it receives the inner progress multiplied by 10 and is skipped while null.
     */
    private SeekBar.OnSeekBarChangeListener changeListener;
    private Drawable thumbDrawable;


    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.changeListener = listener;
    }

    private void initState() {

    }


    public DotSeekBar(Context context) {
        super(context);
        initViews();
        initState();
    }


    public DotSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        initState();
    }

    /**
     * Returns null for any index outside 0 to 10.
     */
    private ImageView getDot(int index) {
        ImageView dotItem = null;
        switch (index) {
            case 0:
                dotItem = dot0;
                break;
            case 1:
                dotItem = dot1;
                break;
            case 2:
                dotItem = dot2;
                break;
            case 3:
                dotItem = dot3;
                break;
            case 4:
                dotItem = dot4;
                break;
            case 5:
                dotItem = dot5;
                break;
            case 6:
                dotItem = dot6;
                break;
            case 7:
                dotItem = dot7;
                break;
            case 8:
                dotItem = dot8;
                break;
            case 9:
                dotItem = dot9;
                break;
            case 10:
                dotItem = dot10;
                break;
        }
        return dotItem;
    }


    private TextView getLabel(int index) {
        TextView dotItem = null;
        switch (index) {
            case 0:
                dotItem = labelMinus5;
                break;
            case 1:
                dotItem = labelMinus4;
                break;
            case 2:
                dotItem = labelMinus3;
                break;
            case 3:
                dotItem = labelMinus2;
                break;
            case 4:
                dotItem = labelMinus1;
                break;
            case 5:
                dotItem = labelZero;
                break;
            case 6:
                dotItem = labelPlus1;
                break;
            case 7:
                dotItem = labelPlus2;
                break;
            case 8:
                dotItem = labelPlus3;
                break;
            case 9:
                dotItem = labelPlus4;
                break;
            case 10:
                dotItem = labelPlus5;
                break;
        }
        return dotItem;
    }


    /**
     * Puts all eleven dots back to the 10dp resting size and hides their labels, so only a dot
     * activated afterwards stays large.
     */
    private void resetAllDots() {
        applyDotState(0, false);
        applyDotState(1, false);
        applyDotState(2, false);
        applyDotState(3, false);
        applyDotState(4, false);
        applyDotState(5, false);
        applyDotState(6, false);
        applyDotState(7, false);
        applyDotState(8, false);
        applyDotState(9, false);
        applyDotState(10, false);
    }


    /**
     * Sets one dot's width and height and its label's visibility; the index must be 0 to 10,
     * because getDot and getLabel return null outside that range and the calls on them would then
     * throw.
     */
    private void applyDotState(int index, boolean isActive) {

        View dotItem = getDot(index);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dotItem.getLayoutParams();
        int size = DensityUtil.dpToPx(getContext(), 10);
        // The label is hidden first and shown again only for the active dot.
        getLabel(index).setVisibility(View.INVISIBLE);
        if (isActive) {
            // The active dot is 30dp, but never wider than its frame once the frame has a width
            int activeSize = DensityUtil.dpToPx(getContext(), 30);
            int frameWidth = findViewById(IdRes.dot_frame).getWidth();
            // Example at density 2: activeSize is 60px; a frame 50px wide gives 45px, a 70px frame
            // keeps 60px, and a frame not yet laid out, width 0, also keeps 60px.
            size = (frameWidth > 0 && activeSize > frameWidth) ? (frameWidth - 5) : activeSize;
            getLabel(index).setVisibility(View.VISIBLE);
        }
        // Width and height get the same value, so each dot is sized as a square.
        params.height = size;
        params.width = size;
        dotItem.setLayoutParams(params);
    }


    protected void initViews() {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the inflated children directly to this layout, so the findViewById calls below
        // search them.
        inflater.inflate(LayoutRes.view_dot_seek_bar, this, true);

        labelMinus5 = (TextView) findViewById(IdRes.txt_dot0);
        labelMinus4 = (TextView) findViewById(IdRes.txt_dot1);
        labelMinus3 = (TextView) findViewById(IdRes.txt_dot2);
        labelMinus2 = (TextView) findViewById(IdRes.txt_dot3);
        labelMinus1 = (TextView) findViewById(IdRes.txt_dot4);
        labelZero = (TextView) findViewById(IdRes.txt_dot5);
        labelPlus1 = (TextView) findViewById(IdRes.txt_dot6);
        labelPlus2 = (TextView) findViewById(IdRes.txt_dot7);
        labelPlus3 = (TextView) findViewById(IdRes.txt_dot8);
        labelPlus4 = (TextView) findViewById(IdRes.txt_dot9);
        labelPlus5 = (TextView) findViewById(IdRes.txt_dot10);


        dot0 = (ImageView) findViewById(IdRes.img_dot0);
        dot1 = (ImageView) findViewById(IdRes.img_dot1);
        dot2 = (ImageView) findViewById(IdRes.img_dot2);
        dot3 = (ImageView) findViewById(IdRes.img_dot3);
        dot4 = (ImageView) findViewById(IdRes.img_dot4);
        dot5 = (ImageView) findViewById(IdRes.img_dot5);
        dot6 = (ImageView) findViewById(IdRes.img_dot6);
        dot7 = (ImageView) findViewById(IdRes.img_dot7);
        dot8 = (ImageView) findViewById(IdRes.img_dot8);
        dot9 = (ImageView) findViewById(IdRes.img_dot9);
        dot10 = (ImageView) findViewById(IdRes.img_dot10);
        seekBar = (SeekBar) findViewById(IdRes.dot_seek_bar);

        // Runs before the first layout, so the frame width is still 0 and the starting dot gets
        // the full 30dp size.
        applyDotState(seekBar.getProgress(), true);
        thumbDrawable = getResources().getDrawable(DrawableRes.seek_bar_thumb);
        // Alpha 0 hides the thumb without removing it; together with the null progress drawable
        // this leaves the dots as the only sign of the position.
        thumbDrawable.setAlpha(0);
        seekBar.setThumb(thumbDrawable);
        seekBar.setProgressDrawable(null);

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
                // Every change starts from all dots small; a progress outside 0 to 10 then leaves
                // none enlarged, while the value is still forwarded below.
                resetAllDots();
                if (progress == 0) {
                    applyDotState(0, true);
                } else if (progress == 1) {
                    applyDotState(1, true);
                } else if (progress == 2) {
                    applyDotState(2, true);
                } else if (progress == 3) {
                    applyDotState(3, true);
                } else if (progress == 4) {
                    applyDotState(4, true);
                } else if (progress == 5) {
                    applyDotState(5, true);
                } else if (progress == 6) {
                    applyDotState(6, true);
                } else if (progress == 7) {
                    applyDotState(7, true);
                } else if (progress == 8) {
                    applyDotState(8, true);
                } else if (progress == 9) {
                    applyDotState(9, true);
                } else if (progress == 10) {
                    applyDotState(10, true);
                }

                // Requests a layout of this whole view so the changed dot sizes are applied
                // together.
                DotSeekBar.this.requestLayout();


                if (changeListener != null) {
                    // Scales 0 to 10 up to 0 to 100, for example progress 7 is reported as 70.
                    changeListener.onProgressChanged(sb, progress * 10, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar sb) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar sb) {

            }
        });

    }

    public void setProgress(int progress) {
        // Integer division drops the last digit: 57 and 50 both select index 5, and if that moves
        // the bar the listener reports 50 with fromUser false.
        seekBar.setProgress(progress / 10);
    }

    /**
     * Numbers the dots -5 to +5 so that index 5, progress 50, reads as 0 in the middle.
     */
    public void setZeroInMid() {
        labelMinus5.setText("-5");
        labelMinus4.setText("-4");
        labelMinus3.setText("-3");
        labelMinus2.setText("-2");
        labelMinus1.setText("-1");
        labelZero.setText("0");
        labelPlus1.setText("+1");
        labelPlus2.setText("+2");
        labelPlus3.setText("+3");
        labelPlus4.setText("+4");
        labelPlus5.setText("+5");
    }

}
