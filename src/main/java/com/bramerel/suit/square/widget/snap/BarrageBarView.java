package com.bramerel.suit.square.widget.snap;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmerix.photocartoonframe.R;

/**
 * The snap (barrage text) bar of the square editor: a row of text/background colour pairs, a
 * keyboard button and a close button. It sits above the soft keyboard while that is open.
 */
public class BarrageBarView extends LinearLayout {
    public interface OnSnapBarListener {
        void onSnapColorChanged(int textColor, int bgColor);

        void onInputClick();

        void onBarClose();
    }

    /** Text colour and background colour of each choice. */
    private static final int[][] COLORS = {
            {Color.WHITE, 0x99000000},
            {Color.BLACK, 0xCCFFFFFF},
            {Color.WHITE, 0xFFE53935},
            {Color.BLACK, 0xFFFFEB3B},
            {Color.WHITE, 0xFF1E88E5},
            {Color.WHITE, 0xFF43A047},
    };

    private final ListenerKeyBackEditText editText;
    private final InputMethodManager inputManager;
    private OnSnapBarListener listener;

    public BarrageBarView(Context context, ListenerKeyBackEditText editText, InputMethodManager inputManager) {
        super(context);
        this.editText = editText;
        this.inputManager = inputManager;
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.color.square_bar);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(button(context, R.string.square_close, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBarClose();
                }
            }
        }), new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        addView(button(context, R.string.square_keyboard, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInputClick();
                }
            }
        }), new LayoutParams(LayoutParams.WRAP_CONTENT, size));
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        LinearLayout colors = new LinearLayout(context);
        scroll.addView(colors);
        for (final int[] pair : COLORS) {
            TextView choice = new TextView(context);
            choice.setText("A");
            choice.setGravity(android.view.Gravity.CENTER);
            choice.setTextColor(pair[0]);
            choice.setBackgroundColor(pair[1]);
            choice.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSnapColorChanged(pair[0], pair[1]);
                    }
                }
            });
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = size / 6;
            colors.addView(choice, lp);
        }
        addView(scroll, new LayoutParams(0, size, 1));
    }

    private static TextView button(Context context, int text, OnClickListener click) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(android.view.Gravity.CENTER);
        view.setPadding(24, 0, 24, 0);
        view.setTextColor(context.getResources().getColor(R.color.square_bar_text));
        view.setOnClickListener(click);
        return view;
    }

    public void setOnSnapBarListener(OnSnapBarListener listener) {
        this.listener = listener;
    }

    /** Shows the bar and opens the keyboard on the snap text field. */
    public void show() {
        setVisibility(VISIBLE);
        editText.setVisibility(VISIBLE);
        editText.requestFocus();
        inputManager.showSoftInput(editText, 0);
    }

    /** Closes the keyboard and forgets the listener. */
    public void dispose() {
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        listener = null;
    }

    /** The root's height went from pre to now: a shrink of diff means the keyboard opened, so the bar moves up by it. */
    public void onKeyboardSizeChanged(int pre, int now, int diff) {
        setTranslationY(now < pre ? -Math.abs(diff) : 0);
    }
}
