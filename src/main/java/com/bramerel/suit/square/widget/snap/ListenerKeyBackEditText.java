package com.bramerel.suit.square.widget.snap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The snap-text input. The soft keyboard takes the Back key before key listeners see it; this
 * field hands Back to its OnKeyListener first, so the editor can close the snap bar.
 */
public class ListenerKeyBackEditText extends AppCompatEditText {
    private OnKeyListener keyListener;

    public ListenerKeyBackEditText(Context context) {
        super(context);
    }

    public ListenerKeyBackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        keyListener = listener;
        super.setOnKeyListener(listener);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && keyListener != null && keyListener.onKey(this, keyCode, event)) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
