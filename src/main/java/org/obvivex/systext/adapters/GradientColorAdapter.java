/*
 * Paints each gradient onto its own 48 × 48 bitmap, left to right, and shows that bitmap as the
 * swatch.
 */
package org.obvivex.systext.adapters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.List;

/**
 * Gradient swatches; a tap hands on the gradient's colours and its position.
 */
public class GradientColorAdapter extends ColorSwatchAdapter<int[]> {
    public GradientColorAdapter(List<int[]> gradients) {
        super(gradients);
    }

    @Override
    protected Drawable swatch(int[] colors) {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // Null positions spread the colours evenly across the width. LinearGradient needs at least
        // two colours, and CLAMP holds the end colours beyond the edges.
        paint.setShader(new LinearGradient(0, 0, 48, 0, colors, null, Shader.TileMode.CLAMP));
        new Canvas(bitmap).drawRect(0, 0, 48, 48, paint);
        return new BitmapDrawable(null, bitmap);
    }
}
