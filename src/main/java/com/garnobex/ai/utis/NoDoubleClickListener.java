package com.garnobex.ai.utis;

import android.os.SystemClock;
import android.view.View;

/** A click listener that drops clicks coming within the given milliseconds of the last one taken. */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    private final int delay;
    private long lastClickTime;

    public NoDoubleClickListener(int delay) {
        this.delay = delay;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime == 0 || now - lastClickTime >= delay) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    protected abstract void onNoDoubleClick(View v);
}
