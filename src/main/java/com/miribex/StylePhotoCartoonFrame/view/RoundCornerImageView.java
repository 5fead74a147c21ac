/*
 * An ImageView whose content is drawn clipped to a rounded rectangle the size of the view.
 */
package com.miribex.StylePhotoCartoonFrame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundCornerImageView extends ImageView {
    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int w = getWidth();
        int h = getHeight();
        // Both corner radii are 14 pixels, not dp, so the rounding looks smaller on denser
        // screens; the path is rebuilt on each draw so it follows size changes.
        path.addRoundRect(new RectF(0, 0, w, h), 14.0f, 14.0f, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
