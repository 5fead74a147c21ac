/*
 * Wraps a seek bar and a reset button and reports the bar as a ratio, its progress divided by 100.
 * Values reach the listener when the user releases the bar and, while it moves, only when it
 * reaches zero; the reset button calls onReset.
 */
package com.miribex.libsquare.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import app.square.res.R;

public class SquareUiBlurAdjustView extends FrameLayout {
    private SeekBar seekBar;
    private View resetButton;
    private BlurAdjustListener listener;

    public interface BlurAdjustListener {
        void onRatioChanged(float value);

        void onReset();
    }

    public SquareUiBlurAdjustView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public SquareUiBlurAdjustView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sblur_adjust_view, this, true);
        seekBar = (SeekBar) findViewById(R.id.sbRotateAdjustView);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
                // Float division keeps the fraction: progress 37 gives 0.37.
                float value = (float) (seekBar.getProgress()) / 100;
                if (listener != null) {
                    listener.onRatioChanged(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                // Android also runs this when setProgress changes the value, so setCurrentRatio
                // moving the bar to 0 reports 0 through this path too.
                float value = (float) (seekBar.getProgress()) / 100;
                // While dragging, only a ratio of zero is reported at once
                if (value == 0) {
                    if (listener != null) {
                        listener.onRatioChanged(value);
                    }
                }
            }


        });

        resetButton = findViewById(R.id.uReset);
        resetButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReset();
                }
            }
        });
    }

    /**
     * Multiplies by 100 and truncates, so 0.375 becomes progress 37 and reads back as 0.37.
     */
    public void setCurrentRatio(float ratio) {
        seekBar.setProgress((int) (100 * ratio));
    }

    public void setOnSquareUiBlurAdjustViewListener(BlurAdjustListener listener) {
        this.listener = listener;
    }
}
