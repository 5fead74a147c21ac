/*
 * Declares what a collage element supports: drawing with a canvas and paint, rotation, touch
 * handling, translation and scaling.
 */
package org.obvivex.collagelayout;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public interface ISupportOperation {

    void draw(Canvas canvas, Paint paint);

    void rotate(float delta);

    void onTouch(MotionEvent event);

    void translate(float x, float y);

    void scale(float x, float y);
}
