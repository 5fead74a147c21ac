/*
 * ImageView whose measuring first sets the raw width and height measure specs as its size and then
 * runs the normal AppCompatImageView measuring; any exception thrown during either step is caught
 * and ignored.
 */
package com.miribex.sticker.online;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class MeasureImageView extends AppCompatImageView {
    public MeasureImageView(Context context) {

        super(context);
    }

    public MeasureImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public MeasureImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
            // This call sets the measured size again, so its result is kept whenever it completes.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }catch (Exception e){

        }


    }
}
