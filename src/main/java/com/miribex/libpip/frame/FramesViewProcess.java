/*
 * Draws one frame bitmap stretched into a frameWidth by frameHeight rectangle at the view's
 * top-left corner. setCurrentRes discards the previous bitmap and builds a new one in one of two
 * ways. An image-type resource has its own bitmap scaled to frameWidth. Otherwise, the resource's
 * edge and corner images are composed into a frame of frameWidth by frameHeight. The public
 * frameWidth and frameHeight fields must be set before setCurrentRes, because both build paths
 * read them at that point. releaseFrame recycles the bitmap and clears the resource without
 * redrawing.
 */
package com.miribex.libpip.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.bramerel.pics.freecollagemodule.widget.frame.FrameBorderRes;

import bitmaputil.BitmapUtil;

import frames.FrameBitmapFactory;
import com.bramerel.pics.freecollagemodule.widget.frame.TBorderRes;

public class FramesViewProcess extends View{
	private Bitmap frameBitmap = null;
	private boolean frameLoaded = false;
	private Context context;
	Paint paint = new Paint();
	Matrix matrix = new Matrix();
	public int frameWidth;
	public int frameHeight;
	private FrameBorderRes currentRes;

	public FramesViewProcess(Context context) {
		super(context);
		this.context = context;
	}
	public FramesViewProcess(Context context,AttributeSet atrr) {
		super(context,atrr);
		this.context = context;
	}
	public Bitmap getBitmap()
	{
		return frameBitmap;
	}
	public void setCurrentRes(FrameBorderRes res)
	{
		this.currentRes = res;
		// The old bitmap is recycled before any rebuild, so a bitmap obtained earlier from
		// getBitmap must not be drawn after the resource changes.
		if(frameBitmap != null && !frameBitmap.isRecycled())
			frameBitmap.recycle();
		frameBitmap = null;
		// A null resource leaves the view blank and redraws it at once.
		if(currentRes == null)
		{
			invalidate();
			return;
		}
		// The eight edge and corner URIs are copied into a TBorderRes, which is only used by the
		// factory path below.
		TBorderRes imageRes = new TBorderRes(getContext());
        imageRes.setName(res.getName());

        imageRes.setLeftUri(res.getLeftUri());
        imageRes.setRightUri(res.getRightUri());
        imageRes.setTopUri(res.getTopUri());
        imageRes.setBottomUri(res.getBottomUri());

        imageRes.setLeftTopCornorUri(res.getLeftTopCornorUri());
        imageRes.setLeftBottomCornorUri(res.getLeftBottomCornorUri());
        imageRes.setRightTopCornorUri(res.getRightTopCornorUri());
        imageRes.setRightBottomCornorUri(res.getRightBottomCornorUri());
		Bitmap return_bmp = null;
		if (res.getBorderType() != null
                && res.getBorderType() == FrameBorderRes.BorderType.IMAGE) {

            Bitmap localBitmap = res.getLocalImageBitmap();
            return_bmp = BitmapUtil.scaleBitmap(localBitmap, frameWidth);
            // the source is dropped once a scaled copy replaces it
            if (localBitmap != return_bmp && !localBitmap.isRecycled())
                localBitmap.recycle();
        } else {
            return_bmp = FrameBitmapFactory.createFrameBitmap(context, frameWidth, frameHeight, imageRes, null);
        }
		// If building yields null, frameBitmap stays null and nothing is drawn, although
		// frameLoaded is still set.
		if (return_bmp != null) {
			frameBitmap = return_bmp;
		}
		frameLoaded =true;
		invalidate();
	}

	public void releaseFrame() {
		if(frameBitmap != null && !frameBitmap.isRecycled())
			frameBitmap.recycle();
			frameBitmap = null;
			currentRes = null;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(frameBitmap != null && !frameBitmap.isRecycled()) {
			// A zero height falls back to a square and is written back to the field. For example,
			// frameWidth 500 with no height draws into 500x500.
			if(frameHeight == 0) frameHeight = frameWidth;
			Rect rect= new Rect(0, 0, frameWidth,frameHeight);
			// A null source rectangle means the whole bitmap is scaled into the destination
			// rectangle.
			canvas.drawBitmap(frameBitmap,null, rect, paint);
		}
	}

	public FrameBorderRes getCurrentRes() {
		return currentRes;
	}
}
