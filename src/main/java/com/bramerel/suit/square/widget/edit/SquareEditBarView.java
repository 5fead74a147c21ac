/*
 * Builds a white horizontal row of equal-width text buttons in code, one per LABELS entry plus a
 * trailing close button, and routes each tap to a single listener. A label button reports its
 * style number and the close button reports closing. Taps are dropped while no listener is set.
 */
package com.bramerel.suit.square.widget.edit;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import util.DensityUtil;

/**
 * The square editor's edit bar: zoom in (1), zoom out (2), turn clockwise (3) and anticlockwise
 * (4), mirror left to right (5) and top to bottom (6), original (7), and close.
 */
public class SquareEditBarView extends LinearLayout {

    public interface OnSizeEditBarViewListener {
        void onSizeEditClose();

        void onSizeEditClick(int style);
    }

    /**
     * Order matters because the index plus one is the style number sent on tap, so inserting or
     * reordering a label changes which action the listener receives.
     */
    private static final String[] LABELS = {"Zoom +", "Zoom -", "Turn R", "Turn L", "Flip H", "Flip V", "Original"};

    private OnSizeEditBarViewListener listener;

    public SquareEditBarView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        for (int i = 0; i < LABELS.length; i++) {
            // Copied into a final local so each click handler keeps its own value; for example the
            // fifth label, at index 4, reports style 5.
            final int style = i + 1;
            addButton(context, LABELS[i], new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSizeEditClick(style);
                    }
                }
            });
        }
        addButton(context, "X", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSizeEditClose();
                }
            }
        });
    }

    private void addButton(Context context, String label, OnClickListener click) {
        TextView button = new TextView(context);
        button.setText(label);
        button.setTextColor(Color.DKGRAY);
        button.setGravity(Gravity.CENTER);
        int pad = DensityUtil.dip2px(context, 6);
        // Vertical padding is twice the horizontal: 6dp at the sides, 12dp at the top and bottom.
        button.setPadding(pad, pad * 2, pad, pad * 2);
        button.setOnClickListener(click);
        // Width 0 with weight 1 gives every button, the close one included, an equal share of the
        // row, so each of the 8 buttons takes an eighth.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setOnSizeEditBarViewListener(OnSizeEditBarViewListener listener) {
        this.listener = listener;
    }
}
