/*
 * Draws a progress bar as a rounded background rectangle, a rounded fill whose width tracks a
 * 0-100 value, and a centred label showing the percent or, at 100, an optional text. startProgress
 * runs a timed animation that counts the shown value up to 70 by itself. Only after that does
 * setProgress move it, squeezing the real 0-100 value into 70-100. targetProgress carries a finish
 * reported during the animation, so the bar jumps to 100 when the animation reaches 70.
 */
package com.miribex.StylePhotoCartoonFrame.widget.sticker_online.online;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.galmerix.photocartoonframe.R;

/**
 * 圆角矩形的ProgressBar
 */

public class RoundedRectProgressBar extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // setting attribute
    private int backgroundColor = Color.GRAY;
    private int progressColor = Color.GREEN;
    private int textColor = Color.WHITE;
    private float cornerRadius;

    // progress，取值为0-100
    int progress = 0;
    private int targetProgress = 0;

    private String textString = null;


    Handler handler = new Handler();
    /**
     * Adds one and reposts itself after 30 ms while the value is below 70, so from 0 it stops at
     * 70 after about 70 steps, roughly 2.1 seconds.
     */
    Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            progress++;
            if (progress < 70) {
                handler.postDelayed(progressRunnable, 30);
            }
            // If setProgress already reported 100 or more, reaching 70 jumps straight to 100;
            // otherwise the value waits at 70 for the next setProgress call.
            if (progress >= 70 && targetProgress >= 100) {
                progress = 100;
            }
            Log.d("ttt", "progress=" + progress);
            postInvalidate();
        }
    };

    public RoundedRectProgressBar(Context context) {
        this(context, null);
    }

    public RoundedRectProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedRectProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // init attribute from xml
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.RoundedRectProgressBar,
                defStyleAttr, 0);
        int n = typedArray.getIndexCount();
        // Each attribute set in XML is matched by its position in the styleable array; attributes
        // left unset keep the defaults given on the fields.
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0:
                    backgroundColor = typedArray.getColor(attr, Color.GRAY);
                    break;
                case 1:
                    progressColor = typedArray.getColor(attr, Color.GREEN);
                    break;
                case 2:
                    cornerRadius = typedArray.getDimensionPixelSize(attr, 0);
                    break;
                case 3:
                    textColor = typedArray.getColor(attr, Color.WHITE);
                    break;
            }
        }
        typedArray.recycle();

    }

    public void startProgress() {
        handler.post(progressRunnable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // draw background
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        RectF oval = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(oval, cornerRadius, cornerRadius, paint);

        // draw progress
        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.FILL);
        // Fill width scales with progress: 50 on a 200 px wide view draws the fill from 0 to 100
        // px.
        RectF oval2 = new RectF(0, 0, getMeasuredWidth() * progress / 100f, getMeasuredHeight());
        canvas.drawRoundRect(oval2, cornerRadius, cornerRadius, paint);

        // draw text
        paint.setColor(textColor);
        paint.setTextSize(getMeasuredHeight() / 2.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        if (progress >= 100) {
            progress = 100;
        }
        String str = progress + "%";
        // The custom text and the listener apply only at 100 with textString set; because this
        // runs inside onDraw, each redraw in that state calls onProgressFull again.
        if (progress == 100) {
            if (textString != null) {
                str = textString;
                if (progressListener != null) {
                    progressListener.onProgressFull();
                }
            }
        }
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the text box vertically, with top negative and bottom positive: height 50, top
        // -20, bottom 5 gives (50 - 5 - 20) / 2 + 20 = 32.
        int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2
                - fontMetrics.top;
        int baseline2 = getMeasuredHeight();
        canvas.drawText(str, getMeasuredWidth() / 2f, baseline, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * set the progress
     *
     * @param progress 0-100
     */
    public void setProgress(int progress) {
        Log.d("ttt", "trueProgress=" + progress);
        // The target is stored on every call, but before the animation reaches 70 the shown value
        // is left for the runnable to handle.
        targetProgress = progress;
        if (this.progress < 70) {
            return;
        }
        // Maps real progress into 70-100: 50 gives 70 + 15 = 85; 100 or more is clamped to 100.
        this.progress = (int) (progress * 0.3) + 70;
        if (progress >= 100) {
            this.progress = 100;
        }
        postInvalidate();
    }

    public void setTextString(String str) {
        textString = str;
        Log.d("ttt", "str=" + str);
        postInvalidate();
    }

    public interface ProgressFullListener {
        void onProgressFull();
    }

    public void setonProgressListner(ProgressFullListener listener) {
        progressListener = listener;
    }

    public ProgressFullListener progressListener = null;
}
