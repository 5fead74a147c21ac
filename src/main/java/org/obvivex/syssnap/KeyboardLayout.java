package org.obvivex.syssnap;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout that reports its height changes, which the soft keyboard causes in a resizing
 * window: shown (true) when it got shorter, with the old and new height and their difference.
 */
public class KeyboardLayout extends RelativeLayout {
    /** Told when the layout's height changes. */
    public interface OnSizeChangedListener {
        void onSizeChanged(boolean keyboardShown, int preHeight, int nowHeight, int diff);
    }

    private OnSizeChangedListener listener;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null && oldh > 0 && h != oldh) {
            listener.onSizeChanged(h < oldh, oldh, h, oldh - h);
        }
    }
}
