/*
 * Builds the whole panel once in its constructor: a horizontal strip of gradient item views taken
 * from a GradientListAdapter over the provider's gradients, and below it a row holding a hue
 * slider and a close button. The adapter only supplies views and items and is not attached to any
 * list view, so later changes to the adapter are not shown. Every control forwards to the single
 * listener, and events are dropped while no listener is set.
 */
package com.miribex.libpip.widget.gradient;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.galmerix.photocartoonframe.R;

import org.obvivex.sysresource.resource.WBRes;

import gradient.ui.GradientListAdapter;
import gradient.ui.GradientProvider;

/**
 * The PIP gradient background bar: the app's gradients in a strip (a tap applies one), a hue
 * slider (0..360 degrees) and a close button.
 */
public class GradientBarView extends LinearLayout {
    public interface OnGradientBgChangedListener {
        void onGradientChanged(WBRes res);

        void onGradientClosed();

        void onHueChanged(float hue);

        void onGradientPreview(WBRes res);
    }

    private OnGradientBgChangedListener listener;

    public GradientBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.BLACK);
        GradientProvider provider = new GradientProvider(context);
        GradientListAdapter adapter = new GradientListAdapter(context, provider.getGradients());
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout row = new LinearLayout(context);
        scroll.addView(row);
        for (int i = 0; i < adapter.getCount(); i++) {
            final WBRes res = adapter.getItem(i);
            // A null convertView makes the adapter create a fresh view for each item.
            View item = adapter.getView(i, null, row);
            // The lambda captures this item's res, so each tap applies its own gradient.
            item.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onGradientChanged(res);
                }
            });
            row.addView(item);
        }
        addView(scroll);

        LinearLayout tools = new LinearLayout(context);
        SeekBar hue = new SeekBar(context);
        // Progress runs from 0 to 360 and is passed on as degrees; only user drags are reported,
        // so progress set from code fires nothing.
        hue.setMax(360);
        hue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                if (fromUser && listener != null) {
                    listener.onHueChanged(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        tools.addView(hue, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        Button close = new Button(context);
        // The close button reuses the back label, and it only reports onGradientClosed; this view
        // does not hide itself.
        close.setText(R.string.freepip_back);
        close.setOnClickListener(v -> {
            if (listener != null) {
                listener.onGradientClosed();
            }
        });
        tools.addView(close);
        addView(tools);
    }

    public void setOnGradientBgChangedListener(OnGradientBgChangedListener listener) {
        this.listener = listener;
    }
}
