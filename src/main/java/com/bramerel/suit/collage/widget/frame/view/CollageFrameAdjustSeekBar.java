/*
 * Draws a progress label for a value meant to run from 0 to 100. The label is a fixed filled path
 * drawn at the canvas origin, plus text whose x position slides with the progress so the text
 * stays centred over a 16dp thumb slot. All three constructors call init, which builds the path
 * and both paints once. setProgress only stores the value, and onDraw reads it.
 */
package com.bramerel.suit.collage.widget.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import util.DensityUtil;

public class CollageFrameAdjustSeekBar extends View {
    private int mThumbWidth;
    private Paint mPaint;
    private Paint mBgPaint;

    private int mTextSize;

    private Path textBg = new Path();
    private Rect mProgressTextRect = new Rect();


    private int mProgress = 0; //0到100


    public CollageFrameAdjustSeekBar(Context context) {
        super(context);
        init();
    }

    public CollageFrameAdjustSeekBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CollageFrameAdjustSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The thumb width sets both the side padding and the travel range of the label in onDraw.
        mThumbWidth = DensityUtil.dp2px(getContext(),16.0f);
        mTextSize = DensityUtil.dp2px(getContext(),6.0f);
        // The path coordinates are raw pixels, not converted by density.
        textBg.reset();
        textBg.moveTo(15.583014f, 35.909817f);
        textBg.cubicTo(15.848468f, 35.527893f, 16.204662f, 35.059753f, 16.666103f, 34.508442f);
        textBg.cubicTo(18.16894f, 32.712917f, 20.311506f, 30.637423f, 23.261782f, 28.266882f);
        textBg.cubicTo(27.721245f, 25.564703f, 30.5f, 20.760565f, 30.5f, 15.472715f);
        textBg.cubicTo(30.5f, 7.2033954f, 23.784784f, 0.5f, 15.5f, 0.5f);
        textBg.cubicTo(7.2152157f, 0.5f, 0.5f, 7.2033954f, 0.5f, 15.472715f);
        textBg.cubicTo(0.5f, 20.050333f, 2.5719862f, 24.287315f, 6.070813f, 27.114172f);
        textBg.lineTo(6.8847866f, 27.771818f);
        textBg.lineTo(6.8312354f, 27.783339f);
        textBg.cubicTo(6.986763f, 27.908974f, 7.199525f, 28.07996f, 7.524801f, 28.341122f);
        textBg.cubicTo(9.014606f, 29.537275f, 9.92376f, 30.281368f, 10.955957f, 31.167046f);
        textBg.cubicTo(11.404114f, 31.551586f, 11.826534f, 31.922607f, 12.223146f, 32.28094f);
        textBg.cubicTo(13.86767f, 33.766743f, 15.009871f, 34.967793f, 15.583014f, 35.909817f);
        textBg.close();

        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#ff484848"));
        mPaint.setTextSize(mTextSize);

        mBgPaint = new Paint();
        mBgPaint.setColor(Color.parseColor("#ffffffff"));

        mBgPaint.setStyle(Paint.Style.FILL);


        setPadding(mThumbWidth / 2, 0, mThumbWidth / 2, 0);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background path is drawn at the origin on every frame and does not follow the
        // progress.
        canvas.drawPath(textBg, mBgPaint);

        mPaint.getTextBounds("", 0, 0, mProgressTextRect);


        // Values outside 0–100 are not clamped; for example, 150 gives 1.5 and pushes the label
        // past the right end.
        float progress = mProgress * 1.0f / 100;

        // This equals (thumb - textWidth) / 2 + progress * (width - thumb), with integer division
        // in the first term. Example: thumb 48, text 20, width 500, progress 0.5 gives 14 - 24 +
        // 250 = 240; at progress 1 it gives 14 + 452 = 466.
        float progressTextWidth = (mThumbWidth - mProgressTextRect.width()) / 2 - mThumbWidth * progress + progress * getWidth();


        // Adding half the measured text height to the view's vertical centre places the baseline
        // so that the text box is centred vertically.
        float baseY = getHeight() / 2.0f + mProgressTextRect.height() / 2.0f ;


        float progressTextHeight = baseY;
        float t_w = getWidth();
        int h_t_w = mThumbWidth / 2;
        // At zero the formula gives the same x as the else branch, and negative progress is pinned
        // to the start. Only the positive branch moves mProgressTextRect to the drawn spot.
        if (progress > 0) {
            canvas.drawText("", progressTextWidth, progressTextHeight, mPaint);
            mProgressTextRect.offsetTo((int) progressTextWidth, (int) progressTextHeight);
        } else {
            canvas.drawText("", (mThumbWidth - mProgressTextRect.width()) / 2, progressTextHeight, mPaint);
        }

    }

    /**
     * Nothing here requests a redraw.
     */
    public void setProgress(int mProgress) {
        this.mProgress = mProgress;
    }
}
