/*
 * Only onDraw differs from ImageView. The three constructors pass straight through, so the view
 * can be built in code or inflated from XML, with or without a default style.
 */
package org.obvivex.sysutillib.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that skips drawing when its bitmap has been recycled, instead of crashing. */
public class IgnoreRecycleImageView extends ImageView {

    public IgnoreRecycleImageView(Context context) {
        super(context);
    }

    public IgnoreRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IgnoreRecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        // Only a BitmapDrawable is checked. Other drawables, and a null drawable, go to the normal
        // drawing.
        if (d instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) d).getBitmap();
            if (bmp != null && bmp.isRecycled()) {
                // The whole ImageView draw is skipped for this frame, so no image content is
                // drawn.
                return;
            }
        }
        super.onDraw(canvas);
    }
}
