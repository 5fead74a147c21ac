/*
 * Draws a horizontal progress bar as two rounded rectangles: a background, and a fill whose width
 * is the progress percent of the view width. Centred text shows the percent or, at 100, an
 * optional custom string. Progress moves in two phases: progressRunnable climbs one step per 30 ms
 * up to 70, and from then on setProgress maps a real 0–100 value onto the 70–100 span. Colours and
 * corner radius come from styled attributes read in the constructor.
 */
package com.miribex.sticker.online;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import stickerres.StyleIds;

public class RoundedRectProgressBar extends View
{

    private Paint paint = null;
    private int backgroundColor = Color.GRAY;
    private int progressColor = Color.GREEN;
    private int textColor = Color.WHITE;
    private float cornerRadius;
    /**
     * The shown value, 0 to 100. onDraw caps it at 100 before drawing the text.
     */
    int progress = 0;
    /**
     * The last value passed to setProgress. The animation reads it to jump straight to 100 if the
     * real work finished before the bar reached 70.
     */
    private int targetProgress = 0;
    private String customText = null;
    public RoundedRectProgressBar(Context context) {
        this(context, null);
    }

    public RoundedRectProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedRectProgressBar(Context context, AttributeSet attrs, int defAttrStyle)
    {
        super(context, attrs, defAttrStyle);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // getIndexCount only lists attributes actually set, so an unset colour keeps its field
        // default, the same as the fallback given to getColor.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, StyleIds.ROUNDED_RECT_PROGRESS_BAR, defAttrStyle, 0);
        int num = typedArray.getIndexCount();
        for (int i=0; i<num; i++) {
            int res = typedArray.getIndex(i);
            if (res == StyleIds.BACKGROUND_COLOR) {
                backgroundColor = typedArray.getColor(res, Color.GRAY);
            } else if (res == StyleIds.PROGRESS_COLOR) {
                progressColor = typedArray.getColor(res, Color.GREEN);
            } else if (res == StyleIds.TEXT_COLOR) {
                textColor = typedArray.getColor(res, Color.WHITE);
            } else if (res == StyleIds.CORNER_RADIUS) {
                cornerRadius = typedArray.getDimensionPixelSize(res, 0);
            }
        }
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        RectF rect = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        paint.setColor(progressColor);
        paint.setStyle(Paint.Style.FILL);
        RectF progressRect = new RectF(0, 0, getMeasuredWidth() * progress/100.0f, getMeasuredHeight());
        canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint);


        paint.setColor(textColor);
        // Text height follows the bar, so a 40 px tall bar uses 16 px text.
        paint.setTextSize(getMeasuredHeight()/2.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        if(progress >= 100)
        {
            progress = 100;
        }
        String text = progress + "%";
        if(progress == 100)
        {
            if(customText != null)
            {
                text = customText;
            }
        }

        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centres the text box vertically. With height 40, top -30 and bottom 8, (40 - 8 - 30) / 2
        // = 1, and the baseline is 1 + 30 = 31.
        int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top)/2 - fontMetrics.top;


        canvas.drawText(text, getMeasuredWidth()/2.0f, baseline, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }



    Handler handler = new Handler();


    // Advances the progress by one step every 30 ms until it reaches 70%.
    Runnable progressRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            progress += 1;
            // Rescheduling stops once 70 is reached, and from then on only setProgress moves the
            // bar.
            if(progress < 70)
            {
                handler.postDelayed(progressRunnable, 30);
            }
            if(progress >= 70)
            {
                if(targetProgress >= 100)
                {
                    progress = 100;
                }
            }
            postInvalidate();
        }
    };

    public void setProgress(int progress)
    {
        targetProgress = progress;
        // Below 70 only the target is stored, so real progress never pulls the bar backward during
        // the animation.
        if(this.progress < 70 )
        {
            return;
        }
        // The real progress fills the remaining 30% of the bar.
        this.progress = (int)(progress * 0.3) + 70;
        if(progress >= 100)
        {
            this.progress = 100;
        }
            postInvalidate();

    }

    public void setTextString(String text)
    {
        // Replaces the percent label only while progress is 100. Below that, the percent is still
        // drawn.
        this.customText = text;
        postInvalidate();
    }

    public void setOnProgressListener(OnProgressListener listener)
    {
    }

    public static interface OnProgressListener
    {
    }
}
