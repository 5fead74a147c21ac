/*
 * Draws a seek-bar value bubble: a fixed closed path filled white, then a text label whose
 * horizontal position follows a 0–100 progress value. Every constructor calls init, which builds
 * the path, both paints and the padding; setProgress only stores the value, and onDraw reads it to
 * place the label.
 */
package com.bramerel.pics.freecollagemodule.widget.frame.view;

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
    private Paint mPaint;
    private int mTextSize;
    private int mThumbWidth;

    private Path textBg=new Path();
    private Rect mProgressTextRect = new Rect();
    private Paint mBgPaint;
    private int mProgress=0;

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
        // Thumb width and text size are converted from dp to pixels, but the path below uses raw
        // coordinates and does not scale with density.
        mThumbWidth = DensityUtil.dp2px(getContext(), 16);
        mTextSize = DensityUtil.dp2px(getContext(), 6);

        textBg.reset();
        textBg.moveTo(15.583014f,35.909817f);
        textBg.cubicTo(15.848468f,35.527893f,16.204662f,35.059753f,16.666103f,34.508442f);
        textBg.cubicTo(18.16894f,32.712917f,20.311506f,30.637423f,23.261782f,28.266882f);
        textBg.cubicTo(27.721245f,25.564703f,30.5f,20.760565f,30.5f,15.472715f);
        textBg.cubicTo(30.5f,7.2033954f,23.784784f,0.5f,15.5f,0.5f);
        textBg.cubicTo(7.2152157f,0.5f,0.5f,7.2033954f,0.5f,15.472715f);
        textBg.cubicTo(0.5f,20.050333f,2.5719862f,24.287315f,6.070813f,27.114172f);
        textBg.lineTo(6.8847866f,27.771818f);
        textBg.lineTo(6.8312354f,27.783339f);
        textBg.cubicTo(6.986763f,27.908974f,7.199525f,28.07996f,7.524801f,28.341122f);
        textBg.cubicTo(9.014606f,29.537275f,9.92376f,30.281368f,10.955957f,31.167046f);
        textBg.cubicTo(11.404114f,31.551586f,11.826534f,31.922607f,12.223146f,32.28094f);
        textBg.cubicTo(13.86767f,33.766743f,15.009871f,34.967793f,15.583014f,35.909817f);
        textBg.close();


        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#ff484848"));
        mPaint.setTextSize(mTextSize);

        mBgPaint = new Paint();
        mBgPaint.setColor(Color.parseColor("#ffffffff"));
        mBgPaint.setStyle(Paint.Style.FILL);
        // onDraw does not read this padding; it places the label from mThumbWidth and getWidth
        // only.
        setPadding(mThumbWidth / 2, 0, mThumbWidth / 2, 0);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(textBg,mBgPaint);
        //绘制文字
        mPaint.getTextBounds("", 0, 0, mProgressTextRect);
        // Progress is treated as a percentage, so 50 gives a ratio of 0.5.
        float progressRatio = mProgress  * 1.0f /100f;
        // The label moves from half the thumb width at ratio 0 to getWidth minus half the thumb
        // width at ratio 1, less half the text width. With a 48 px thumb, a 600 px view and zero
        // text width, progress 50 gives 24 - 24 + 300 = 300.
        float x = (mThumbWidth - this.mProgressTextRect.width()) / 2 - mThumbWidth * progressRatio + progressRatio * getWidth();
        float y = getHeight() / 2f + mProgressTextRect.height() / 2f;

        if (progressRatio > 0f) {
            canvas.drawText("",x, y, mPaint);
            mProgressTextRect.offsetTo((int) x, (int) y);
        } else {
            // At ratio 0 or below, the label stays at the left start position.
            canvas.drawText("", (mThumbWidth - this.mProgressTextRect.width()) / 2, y, mPaint);
        }
    }

    /**
     * Only the value is stored here; no redraw is requested, so the change shows on the next
     * onDraw.
     */
    public void setProgress(int progress){
        this.mProgress=progress;
    }
}
