/*
 * Inflates a layout with two item buttons, their icons and one DotSeekBar, and lets that single
 * bar edit whichever item is selected. Moving the bar stores the progress in the selected item's
 * field and reports it to the listener. Tapping the other item marks its icon and moves the bar to
 * that item's stored value. Sharpen is selected at the start.
 */
package com.miribex.stylefx;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.galmerix.photocartoonframe.R;
import com.miribex.StylePhotoCartoonFrame.view.DotSeekBar;

/**
 * Adjust screen's third menu: sharpen and saturation share one seek bar; each item keeps its own
 * last value (both start at 50, the neutral middle).
 */
public class Bar_Bmenu_Adjust_Shadow extends RelativeLayout {

    public enum ShadowBMenuItem {
        Sharpen, Saturation
    }

    public interface OnShadowMenuClickListener {
        void onMenuClick(ShadowBMenuItem item, int progress);
    }

    private final DotSeekBar seekBar;
    private final View sharpenIcon;
    private final View saturationIcon;
    /**
     * Each item keeps its own field so that switching back to it restores the bar position.
     */
    private int sharpenValue = 50;
    private int saturationValue = 50;
    private ShadowBMenuItem selectedItem = ShadowBMenuItem.Sharpen;
    private OnShadowMenuClickListener listener;

    public Bar_Bmenu_Adjust_Shadow(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.bar_bmenu_adjust_shadow, this, true);
        sharpenIcon = findViewById(R.id.shadow_sharpen_icon);
        saturationIcon = findViewById(R.id.shadow_saturation_icon);
        seekBar = (DotSeekBar) findViewById(R.id.shadow_seek_bar);
        seekBar.setZeroInMid();
        // The change listener is attached only after this first progress is set, so nothing is
        // reported at start-up.
        seekBar.setProgress(sharpenValue);
        sharpenIcon.setSelected(true);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // This reports every change, not only user drags, so the setProgress in select
                // also fires onMenuClick with the newly selected item and its stored value. If
                // that value equals the bar's current progress, the SeekBar fires no change and
                // nothing is reported.
                if (selectedItem == ShadowBMenuItem.Sharpen) {
                    sharpenValue = progress;
                } else {
                    saturationValue = progress;
                }
                if (listener != null) {
                    listener.onMenuClick(selectedItem, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        findViewById(R.id.shadow_sharpen_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(ShadowBMenuItem.Sharpen, sharpenValue);
            }
        });
        findViewById(R.id.shadow_saturation_button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(ShadowBMenuItem.Saturation, saturationValue);
            }
        });
    }

    private void select(ShadowBMenuItem item, int value) {
        // Tapping the item that is already selected does nothing, so the bar is not reset.
        if (selectedItem == item) {
            return;
        }
        // selectedItem must change before setProgress, because the change callback writes the
        // progress into the selected item's field. In the reverse order, switching from Sharpen at
        // 50 to Saturation at 70 would overwrite sharpenValue with 70.
        selectedItem = item;
        sharpenIcon.setSelected(item == ShadowBMenuItem.Sharpen);
        saturationIcon.setSelected(item == ShadowBMenuItem.Saturation);
        seekBar.setProgress(value);
    }

    public void setOnMenuClickListener(OnShadowMenuClickListener listener) {
        this.listener = listener;
    }
}
