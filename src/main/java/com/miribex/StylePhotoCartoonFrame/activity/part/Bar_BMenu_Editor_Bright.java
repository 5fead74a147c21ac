/*
 * Builds a bottom menu bar of five adjustment buttons that share one seek bar and keeps a separate
 * value for each adjustment. Each constructor inflates the layout first and then widens it,
 * because the width step looks up a view inside the inflated layout. A button click marks its
 * icon, makes its item the selected one and moves the shared seek bar to that item's stored value.
 * Every later progress change is saved into the selected item's field and passed to the listener
 * together with the item. The selected item is the shared state that ties the buttons, the seek
 * bar callback and the stored values together.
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

public class Bar_BMenu_Editor_Bright extends RelativeLayout {
    private ImageView brightnessIcon;
    private ImageView contrastIcon;
    private ImageView highlightIcon;
    private ImageView shadowIcon;
    private ImageView sharpenIcon;
    private DotSeekBar seekBar;

    /**
     * Receives every value change. While it is null, button clicks are ignored and seek bar
     * changes are only stored.
     */
    BrightChangeListener listener;

    public enum BrightBMenuItem {
        Brightness, Contrast, Highlight, Shadow, Sharpen,

    }

    /**
     * Holds the seek bar position for each item, restored when that item's button is picked.
     * Highlight and Shadow start at 0 and the rest at 50, which matches the seek bar's starting
     * position of 50 for the default Brightness item.
     */
    private int brightnessValue = 50;
    private int contrastValue = 50;
    private int highlightValue = 0;
    private int shadowValue = 0;
    private int sharpenValue = 50;

    /**
     * Decides which stored value a progress change is written to. Only setSelectorState with
     * isSelect true changes it.
     */
    private BrightBMenuItem selectedItem = BrightBMenuItem.Brightness;

    public Bar_BMenu_Editor_Bright(Context context) {
        super(context);

        // Inflation must run before adjustLayoutWidth, or its findViewById would find nothing.
        initViews();
        adjustLayoutWidth();
    }

    public Bar_BMenu_Editor_Bright(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
        adjustLayoutWidth();
    }

    // Stretches the menu bar to the full screen width.
    private void adjustLayoutWidth() {
        View layoutBottomMenu = findViewById(Ids.bright_menu_layout);
        android.view.ViewGroup.LayoutParams params = layoutBottomMenu.getLayoutParams();
        params.width = DensityUtil.getScreenWidth(getContext());
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Attaching the inflated views directly under this bar lets the findViewById calls below
        // search them.
        inflater.inflate(Layouts.bar_bmenu_editor_bright, this, true);

        seekBar = (DotSeekBar) findViewById(Ids.bright_seek_bar);
        seekBar.setZeroInMid();
        // Matches brightnessValue, the value of the item selected by default.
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
                // Stores progress under whichever item is selected when the callback runs, whether
                // the change came from a drag or from setProgress.
                switch (selectedItem) {
                    case Brightness:
                        brightnessValue = progress;
                        break;
                    case Contrast:
                        contrastValue = progress;
                        break;
                    case Highlight:
                        highlightValue = progress;
                        break;
                    case Shadow:
                        shadowValue = progress;
                        break;
                    case Sharpen:
                        sharpenValue = progress;
                        break;

                    default:
                        break;
                }

                // The value above is stored even with no listener, so it is kept until one is
                // registered.
                if (listener != null)
                    listener.onValueChanged(selectedItem, progress);
            }
        });

        findViewById(Ids.bright_brightness_button).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks do nothing until a listener is set, and clicking the item that is already
                // selected is skipped.
                if (listener == null)
                    return;
                if (selectedItem == BrightBMenuItem.Brightness)
                    return;
                // Clearing every icon first keeps exactly one icon marked.
                clearSelectors();
                setSelectorState(BrightBMenuItem.Brightness, true);

                // selectedItem is switched before the bar moves, so any progress callback this
                // triggers stores and reports the value under Brightness. For example, after
                // Highlight was dragged to 30, this click moves the bar from 30 to 50 and the
                // listener receives (Brightness, 50).
                seekBar.setProgress(brightnessValue);

            }
        });
        findViewById(Ids.bright_contrast_button).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener == null)
                    return;
                if (selectedItem == BrightBMenuItem.Contrast)
                    return;
                clearSelectors();
                setSelectorState(BrightBMenuItem.Contrast, true);

                seekBar.setProgress(contrastValue);
            }
        });
        findViewById(Ids.bright_highlight_button).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener == null)
                    return;
                if (selectedItem == BrightBMenuItem.Highlight)
                    return;
                clearSelectors();
                setSelectorState(BrightBMenuItem.Highlight, true);


                seekBar.setProgress(highlightValue);
            }
        });
        findViewById(Ids.bright_shadow_button).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener == null)
                    return;
                if (selectedItem == BrightBMenuItem.Shadow)
                    return;
                clearSelectors();
                setSelectorState(BrightBMenuItem.Shadow, true);


                seekBar.setProgress(shadowValue);
            }
        });

        findViewById(Ids.bright_sharpen_button).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener == null)
                    return;
                if (selectedItem == BrightBMenuItem.Sharpen)
                    return;
                clearSelectors();
                setSelectorState(BrightBMenuItem.Sharpen, true);


                seekBar.setProgress(sharpenValue);
            }
        });

        brightnessIcon = (ImageView) findViewById(Ids.bright_brightness_icon);
        contrastIcon = (ImageView) findViewById(Ids.bright_contrast_icon);
        highlightIcon = (ImageView) findViewById(Ids.bright_highlight_icon);
        shadowIcon = (ImageView) findViewById(Ids.bright_shadow_icon);
        sharpenIcon = (ImageView) findViewById(Ids.bright_sharpen_icon);

        // Marks the default item. The icon fields must be assigned above before this call.
        setSelectorState(BrightBMenuItem.Brightness, true);
    }

    /**
     * Unmarks all five icons but leaves selectedItem unchanged.
     */
    public void clearSelectors() {
        brightnessIcon.setSelected(false);
        contrastIcon.setSelected(false);
        highlightIcon.setSelected(false);
        shadowIcon.setSelected(false);
        sharpenIcon.setSelected(false);

    }

    /**
     * Sets one item's icon state. Only a true isSelect makes the item the selected one, so passing
     * false just unmarks its icon.
     */
    public void setSelectorState(BrightBMenuItem item, boolean isSelect) {
        if (item == BrightBMenuItem.Brightness) {
            brightnessIcon.setSelected(isSelect);
        } else if (item == BrightBMenuItem.Contrast) {
            contrastIcon.setSelected(isSelect);
        } else if (item == BrightBMenuItem.Highlight) {
            highlightIcon.setSelected(isSelect);
        } else if (item == BrightBMenuItem.Shadow) {
            shadowIcon.setSelected(isSelect);
        } else if (item == BrightBMenuItem.Sharpen) {
            sharpenIcon.setSelected(isSelect);
        }

        if (isSelect) {
            selectedItem = item;
        }
    }

    public interface BrightChangeListener {
        /**
         * Called with the selected item and the new seek bar progress on every progress change.
         */
        public void onValueChanged(BrightBMenuItem item, int value);
    }

    public void setOnMenuClickListener(BrightChangeListener listener) {
        this.listener = listener;
    }

    /** Drops the listener when the menu is taken down. */
    public void dispose() {
        listener = null;
    }
}
