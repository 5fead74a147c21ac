/*
 * Builds a bottom menu bar of six color adjustment buttons that drive one shared seek bar,
 * remembering a separate value for each adjustment. Each constructor calls initViews to inflate
 * the layout and wire the controls, then stretches the layout to the screen width, which needs the
 * inflated view. Clicking a button marks its icon, records its item as selected and moves the seek
 * bar to that item's saved value. Each progress change is written into the selected item's field
 * and sent to the listener with the item. The selected item decides where every seek bar value is
 * stored and which item the listener is told about.
 */
package com.miribex.StylePhotoCartoonFrame.activity.part;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.miribex.StylePhotoCartoonFrame.view.DotSeekBar;

import res.Ids;
import res.Layouts;

import util.DensityUtil;

public class Bar_BMenu_Editor_Color extends RelativeLayout {
    private DotSeekBar seekBar;

    private ImageView saturationIcon;
    private ImageView rChannelIcon;
    private ImageView gChannelIcon;
    private ImageView bChannelIcon;
    private ImageView hueIcon;
    private ImageView temperatureIcon;

    /**
     * Gets every value change. While it is null, button clicks do nothing and seek bar changes are
     * only stored.
     */
    ColorChangeListener listener;

    public enum ColorBMenuItem {
        Saturation, RChannel, GChannel, BChannel, Hue, Temperature,

    }

    /**
     * Saved seek bar positions, one per item, brought back when that item's button is picked. Hue
     * starts at 0 and every other item at 50, the seek bar's initial position for the default
     * Saturation item.
     */
    private int saturationValue = 50;
    private int rChannelValue = 50;
    private int gChannelValue = 50;
    private int bChannelValue = 50;
    private int hueValue = 0;
    private int temperatureValue = 50;

    /**
     * Chooses the field a progress change is written to. It changes only through setSelectorState
     * with isSelect true.
     */
    private ColorBMenuItem selectedItem = ColorBMenuItem.Saturation;

    public Bar_BMenu_Editor_Color(Context context) {
        super(context);

        // initViews must run first, since adjustLayoutWidth looks up a view that only exists after
        // inflation.
        initViews();
        adjustLayoutWidth();
    }

    public Bar_BMenu_Editor_Color(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
        adjustLayoutWidth();
    }

    // Stretches the menu bar to the full screen width.
    private void adjustLayoutWidth() {
        View layoutBottomMenu = findViewById(Ids.color_menu_layout);
        android.view.ViewGroup.LayoutParams params = layoutBottomMenu.getLayoutParams();
        params.width = DensityUtil.getScreenWidth(getContext());
    }

    protected void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The layout is attached to this bar, so the findViewById lookups that follow search its
        // children.
        inflater.inflate(Layouts.bar_bmenu_editor_color, this, true);

        seekBar = (DotSeekBar) findViewById(Ids.color_seek_bar);
        seekBar.setZeroInMid();
        // 50 matches saturationValue, the value of the item selected at start.
        seekBar.setProgress(50);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Writes progress to the item that is selected at callback time, whether a drag or
                // a setProgress call caused it. For example, with Saturation selected, dragging to
                // 80 sets saturationValue to 80 and reports (Saturation, 80).
                switch (selectedItem) {
                    case Saturation:
                        saturationValue = progress;
                        break;
                    case RChannel:
                        rChannelValue = progress;
                        break;
                    case GChannel:
                        gChannelValue = progress;
                        break;
                    case BChannel:
                        bChannelValue = progress;
                        break;
                    case Hue:
                        hueValue = progress;
                        break;
                    case Temperature:
                        temperatureValue = progress;
                        break;


                    default:
                        break;
                }

                // Storing happens before this check, so values are kept even while no listener is
                // set.
                if (listener != null)
                    listener.onValueChanged(selectedItem, progress);
            }
        });

        findViewById(Ids.color_saturation_button).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignored until a listener is set. A click on the already selected item is also
                // ignored, so the bar is not reset.
                if (listener == null)
                    return;
                if (selectedItem == ColorBMenuItem.Saturation)
                    return;
                // Unmarking all icons before marking one leaves a single icon selected.
                clearSelectors();
                setSelectorState(ColorBMenuItem.Saturation, true);

                // The selected item is changed before the bar moves, so a callback triggered here
                // stores and reports under Saturation, not under the item selected before.
                seekBar.setProgress(saturationValue);

            }
        });
        findViewById(Ids.color_r_channel_button).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener == null)
                    return;
                if (selectedItem == ColorBMenuItem.RChannel)
                    return;
                clearSelectors();
                setSelectorState(ColorBMenuItem.RChannel, true);

                seekBar.setProgress(rChannelValue);
            }
        });
        findViewById(Ids.color_g_channel_button).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener == null)
                    return;
                if (selectedItem == ColorBMenuItem.GChannel)
                    return;
                clearSelectors();
                setSelectorState(ColorBMenuItem.GChannel, true);


                seekBar.setProgress(gChannelValue);
            }
        });
        findViewById(Ids.color_b_channel_button).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener == null)
                    return;
                if (selectedItem == ColorBMenuItem.BChannel)
                    return;
                clearSelectors();
                setSelectorState(ColorBMenuItem.BChannel, true);


                seekBar.setProgress(bChannelValue);
            }
        });

        findViewById(Ids.color_hue_button).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener == null)
                    return;
                if (selectedItem == ColorBMenuItem.Hue)
                    return;
                clearSelectors();
                setSelectorState(ColorBMenuItem.Hue, true);


                // Continuing the Saturation example, picking Hue moves the bar from 80 to 0,
                // hueValue stays 0, and the listener receives (Hue, 0). Picking Saturation again
                // brings the bar back to 80.
                seekBar.setProgress(hueValue);
            }
        });
        findViewById(Ids.color_temperature_button).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener == null)
                    return;
                if (selectedItem == ColorBMenuItem.Temperature)
                    return;
                clearSelectors();
                setSelectorState(ColorBMenuItem.Temperature, true);


                seekBar.setProgress(temperatureValue);
            }
        });

        saturationIcon = (ImageView) findViewById(Ids.color_saturation_icon);
        rChannelIcon = (ImageView) findViewById(Ids.color_r_channel_icon);
        gChannelIcon = (ImageView) findViewById(Ids.color_g_channel_icon);
        bChannelIcon = (ImageView) findViewById(Ids.color_b_channel_icon);
        hueIcon = (ImageView) findViewById(Ids.color_hue_icon);
        temperatureIcon = (ImageView) findViewById(Ids.color_temperature_icon);

        // Marks the default item's icon. The icon lookups above must come first.
        setSelectorState(ColorBMenuItem.Saturation, true);
    }

    /**
     * Unmarks all six icons without touching selectedItem.
     */
    public void clearSelectors() {
        saturationIcon.setSelected(false);
        rChannelIcon.setSelected(false);
        gChannelIcon.setSelected(false);
        bChannelIcon.setSelected(false);
        hueIcon.setSelected(false);
        temperatureIcon.setSelected(false);
    }

    /**
     * Sets the icon state of one item. selectedItem follows only when isSelect is true, so false
     * just unmarks the icon.
     */
    public void setSelectorState(ColorBMenuItem item, boolean isSelect) {
        if (item == ColorBMenuItem.Saturation) {
            saturationIcon.setSelected(isSelect);
        } else if (item == ColorBMenuItem.RChannel) {
            rChannelIcon.setSelected(isSelect);
        } else if (item == ColorBMenuItem.GChannel) {
            gChannelIcon.setSelected(isSelect);
        } else if (item == ColorBMenuItem.BChannel) {
            bChannelIcon.setSelected(isSelect);
        } else if (item == ColorBMenuItem.Hue) {
            hueIcon.setSelected(isSelect);
        } else if (item == ColorBMenuItem.Temperature) {
            temperatureIcon.setSelected(isSelect);
        }

        if (isSelect) {
            selectedItem = item;
        }
    }

    public interface ColorChangeListener {
        /**
         * Receives the selected item and the new progress on each seek bar change.
         */
        public void onValueChanged(ColorBMenuItem item, int value);
    }

    public void setOnMenuClickListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    /** Drops the listener when the menu is taken down. */
    public void dispose() {
        listener = null;
    }
}
