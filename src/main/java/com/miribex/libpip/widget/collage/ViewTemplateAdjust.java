package com.miribex.libpip.widget.collage;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * The PIP Adjust panel: four sliders reported as (type, value): 1 border width (0..20),
 * 2 shadow opacity (0..255), 3 corner radius in dp (0..30), 4 rotation (0..30, 15 = upright).
 */
public class ViewTemplateAdjust extends LinearLayout {
    public interface OnAdjustChangedListener {
        void onAdjustValueChanged(int type, int value);
    }

    public OnAdjustChangedListener adjustListener;
    private final SeekBar borderBar;
    private int innerValue;

    public ViewTemplateAdjust(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        borderBar = addBar(context, 1, 20, 0);
        addBar(context, 2, 255, 0);
        addBar(context, 3, 30, 0);
        addBar(context, 4, 30, 15);
    }

    private SeekBar addBar(Context context, final int type, int max, int progress) {
        SeekBar bar = new SeekBar(context);
        bar.setMax(max);
        bar.setProgress(progress);
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                if (fromUser && adjustListener != null) {
                    adjustListener.onAdjustValueChanged(type, value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        return bar;
    }

    /** The border slider starts from the current outer width (the slider sets outer = 2 x value). */
    public void setOuterValue(int outer) {
        borderBar.setProgress(outer / 2);
    }

    /** The inner width is kept as given; no slider changes it. */
    public void setInnerValue(int inner) {
        this.innerValue = inner;
    }
}
