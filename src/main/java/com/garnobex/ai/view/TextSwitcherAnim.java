package com.garnobex.ai.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/** Turns the processing dialog's line of text over every two seconds while a run is going. */
public class TextSwitcherAnim {
    private static final int DURATION = 2000;
    private static final String[] TEXTS = {"Uploading your photo...", "Processing...", "Almost done..."};
    private final TextSwitcher textSwitcher;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int index;
    private boolean flipping;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            index = (index + 1) % TEXTS.length;
            textSwitcher.setText(TEXTS[index]);
            handler.postDelayed(this, DURATION);
        }
    };

    public TextSwitcherAnim(final Activity activity, TextSwitcher textSwitcher) {
        this.textSwitcher = textSwitcher;
        if (textSwitcher.getChildCount() == 0) {
            textSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
                @Override
                public View makeView() {
                    TextView textView = new TextView(activity);
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(0xFFFFFFFF);
                    return textView;
                }
            });
        }
        textSwitcher.setInAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
        textSwitcher.setOutAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
    }

    public void startFlipping() {
        if (flipping) {
            return;
        }
        flipping = true;
        index = 0;
        textSwitcher.setCurrentText(TEXTS[0]);
        handler.postDelayed(next, DURATION);
    }

    public void stopFlipping() {
        flipping = false;
        handler.removeCallbacks(next);
    }
}
