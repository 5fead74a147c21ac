/*
 * Builds the doodle screen's tool row from a layout and turns its clicks and slider moves into
 * OnToolsBoxListener calls. The eraser switch flips its own selected state and then reports
 * whether it is now on or off. The size switch goes through setSizeOpen, which shows or hides the
 * slider row and reports expand or collapse. Each report is skipped while no listener is set, so
 * events before setOnToolsBoxListener are lost. clearSelection changes the eraser state without
 * calling the listener.
 */
package com.miribex.doodle.view.bottomview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.galmerix.photocartoonframe.R;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

/**
 * The doodle screen's tool row: cancel, reset, the eraser switch, the size switch (which opens
 * the size slider) and confirm.
 */
public class ToolsBoxView extends LinearLayout {
    /** What the tool row reports. */
    public interface OnToolsBoxListener {
        void onCancelClick();

        void onConfirmClick();

        void onResetClick();

        void onSizeChanged(IndicatorSeekBar seekBar, int progress);

        void onCollapse();

        void onExpand();

        void onEraserSelected();

        void onEraserUnselected();

        void onSizeTouchStart();

        void onSizeTouchEnd();
    }

    /**
     * May stay null. Every callback below checks it before reporting.
     */
    private OnToolsBoxListener listener;
    private final View eraser;
    private final View size;
    private final View sizeRow;
    private final IndicatorSeekBar sizeBar;
    /**
     * These are the views that setToolsEnabled and setToolsFocusable switch together: reset,
     * eraser, the size switch and the slider. Cancel and confirm are not in the array and keep
     * their state.
     */
    private final View[] tools;

    public ToolsBoxView(Context context) {
        this(context, null);
    }

    public ToolsBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // With attachToRoot true, the layout's views become children of this LinearLayout, so the
        // findViewById lookups below can find them. Inflating must come first.
        LayoutInflater.from(context).inflate(R.layout.doodle_tools_box, this, true);
        View cancel = findViewById(R.id.doodle_tools_cancel);
        View reset = findViewById(R.id.doodle_tools_reset);
        View confirm = findViewById(R.id.doodle_tools_confirm);
        eraser = findViewById(R.id.doodle_tools_eraser);
        size = findViewById(R.id.doodle_tools_size);
        sizeRow = findViewById(R.id.doodle_tools_size_row);
        sizeBar = findViewById(R.id.doodle_tools_size_bar);
        tools = new View[]{reset, eraser, size, sizeBar};
        cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancelClick();
            }
        });
        confirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onConfirmClick();
            }
        });
        reset.setOnClickListener(v -> {
            if (listener != null) {
                listener.onResetClick();
            }
        });
        eraser.setOnClickListener(v -> {
            // The state is flipped first and then read back, so the report matches what the switch
            // now shows. Off then click calls onEraserSelected. The state still flips when there
            // is no listener.
            eraser.setSelected(!eraser.isSelected());
            if (listener != null) {
                if (eraser.isSelected()) {
                    listener.onEraserSelected();
                } else {
                    listener.onEraserUnselected();
                }
            }
        });
        // The slider opens whenever its row is not VISIBLE, whether GONE or INVISIBLE, and closes
        // otherwise.
        size.setOnClickListener(v -> setSizeOpen(sizeRow.getVisibility() != VISIBLE));
        sizeBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                if (listener != null) {
                    // onSeeking gets no bar argument, so the field sizeBar is passed along with
                    // the raw integer progress.
                    listener.onSizeChanged(sizeBar, seekParams.progress);
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                if (listener != null) {
                    listener.onSizeTouchStart();
                }
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                if (listener != null) {
                    listener.onSizeTouchEnd();
                }
            }
        });
    }

    public void setOnToolsBoxListener(OnToolsBoxListener listener) {
        this.listener = listener;
    }

    /** The size slider opens (onExpand) or closes (onCollapse). */
    public void setSizeOpen(boolean open) {
        // The switch's selected state mirrors the row's visibility. GONE removes the row from
        // layout, so the tool box shrinks when the slider closes.
        size.setSelected(open);
        sizeRow.setVisibility(open ? VISIBLE : GONE);
        // The listener is called even when nothing changed: setSizeOpen(false) on a closed row
        // still calls onCollapse.
        if (listener != null) {
            if (open) {
                listener.onExpand();
            } else {
                listener.onCollapse();
            }
        }
    }

    /** A paint was picked: the eraser switch goes off without a report. */
    public void clearSelection() {
        eraser.setSelected(false);
    }

    /** Puts the size slider at position (0–100) without a report. */
    public void setSelectedResDefaultSize(float position) {
        // Math.round on a float rounds half up and returns an int: 12.5 becomes 13, 12.4 becomes
        // 12.
        sizeBar.setProgress(Math.round(position));
    }

    public void setToolsEnabled(boolean enabled) {
        for (View v : tools) {
            v.setEnabled(enabled);
        }
    }

    public void setToolsFocusable(boolean focusable) {
        for (View v : tools) {
            v.setFocusable(focusable);
        }
    }
}
