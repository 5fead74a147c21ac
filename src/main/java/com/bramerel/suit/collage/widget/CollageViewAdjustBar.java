package com.bramerel.suit.collage.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bramerel.suit.collage.util.CollageUtil;

/**
 * The adjust panel: sliders for the outer border, the inner gap and the corner radius (levels),
 * and a reset button. newLayout puts each label beside its slider instead of above it.
 */
public class CollageViewAdjustBar extends LinearLayout {

    public enum AdjustModeEnum {
        ADJUST_MODE_OUTER, ADJUST_MODE_INNER, ADJUST_MODE_CORNER
    }

    public interface OnSeekBarChangedListener {
        void onProgressChanged(AdjustModeEnum mode, int progress);

        void onStartTouch();

        void onStopTouch();
    }

    public interface OnResetListener {
        void onReset();
    }

    private OnSeekBarChangedListener mSeekListener;
    private OnResetListener mResetListener;
    private final SeekBar[] mSeekBars = new SeekBar[3];

    public CollageViewAdjustBar(Context context, boolean newLayout) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.BLACK);
        CollageUtil util = CollageUtil.getInstance(context);
        addRow(context, newLayout, "Border", AdjustModeEnum.ADJUST_MODE_OUTER, 30, (int) util.getMaskOuter());
        addRow(context, newLayout, "Spacing", AdjustModeEnum.ADJUST_MODE_INNER, 30, (int) util.getMaskInner());
        addRow(context, newLayout, "Corner", AdjustModeEnum.ADJUST_MODE_CORNER, 50, util.getMaskRadius());
        TextView reset = new TextView(context);
        reset.setText("Reset");
        reset.setTextColor(Color.WHITE);
        reset.setPadding(24, 16, 24, 16);
        reset.setOnClickListener(v -> {
            mSeekBars[0].setProgress(2);
            mSeekBars[1].setProgress(6);
            mSeekBars[2].setProgress(0);
            if (mResetListener != null) {
                mResetListener.onReset();
            }
        });
        addView(reset);
    }

    private void addRow(Context context, boolean newLayout, String label, AdjustModeEnum mode, int max, int progress) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(newLayout ? HORIZONTAL : VERTICAL);
        TextView text = new TextView(context);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        row.addView(text);
        SeekBar seekBar = new SeekBar(context);
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                if (mSeekListener != null) {
                    mSeekListener.onProgressChanged(mode, value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (mSeekListener != null) {
                    mSeekListener.onStartTouch();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                if (mSeekListener != null) {
                    mSeekListener.onStopTouch();
                }
            }
        });
        mSeekBars[mode.ordinal()] = seekBar;
        row.addView(seekBar, new LayoutParams(newLayout ? 0 : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSeekBarChangedListener(OnSeekBarChangedListener listener) {
        mSeekListener = listener;
    }

    public void setOnResetListener(OnResetListener listener) {
        mResetListener = listener;
    }
}
