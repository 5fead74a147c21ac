/*
 * ImageView that can draw a stroked border over its image, either square-cornered or with rounded
 * corners. The border is off by default. The setters only store values and do not invalidate, so a
 * change appears at the next redraw.
 */
package org.obvivex.sysutillib.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BorderImageView extends ImageView {
	int borderColor = Color.GRAY;
	float borderWidth = 2.0f;
	Paint borderPaint = new Paint();
	RectF borderRect = new RectF();
	boolean showBorder = false;
	boolean circleState = false;
	float radius = 0f;
	public BorderImageView(Context context) {
		super(context);
	}
	public BorderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public BorderImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(showBorder){
			borderRect.left = 0;
			borderRect.top = 0;
			// The right and bottom edges are pulled in by borderWidth so the stroke stays inside
			// the view. For example, a 100-pixel-wide view with a width of 2 puts the right edge
			// at 98. The stroke is centered on the rectangle, so half of it falls outside at the
			// left and top.
			borderRect.right = this.getWidth() - borderWidth;
			borderRect.bottom = this.getHeight() - borderWidth;
			borderPaint.setColor(borderColor);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setStrokeWidth(borderWidth);
			if (circleState) {
				canvas.drawRoundRect(borderRect, radius, radius, borderPaint);
			} else {
				canvas.drawRect(borderRect, borderPaint);
			}
		}
	}
	public void setShowBorder(boolean show){
		showBorder = show;
	}
	/** Rounds the border's corners by the radius set with setRadius. */
	public void setCircleState(boolean circle){
		circleState = circle;
	}
	/**
	 * The radius is stored as a float and takes effect only while circleState is true.
	 */
	public void setRadius(int radius){
		this.radius = radius;
	}
}
