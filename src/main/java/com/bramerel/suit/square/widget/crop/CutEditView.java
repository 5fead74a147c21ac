/*
 * Shows the bitmap passed to setCropBitmap in an inner CropArea, which keeps the crop box in
 * bitmap pixels, with a bottom bar holding Cancel and OK. Every draw and every touch re-fits the
 * bitmap to the view with a centred scale matrix and its inverse. Touches are therefore converted
 * to bitmap coordinates before they move or resize the box, and the box is converted back to view
 * coordinates for drawing. OK clamps the box to the bitmap, writes that region as a JPEG and
 * reports its file Uri. A missing bitmap, a missing listener or any write failure falls back to
 * onCutCancel.
 */
package com.bramerel.suit.square.widget.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmerix.photocartoonframe.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * In-place crop of the square editor: the photo with a crop box (drag a corner to size it, drag
 * inside to move it) and Cancel / OK. OK writes the boxed part as cacheDir/SquareArt_&lt;time&gt;.jpg
 * and hands its file Uri to onCutFinish; Cancel and the back key call onCutCancel.
 */
public class CutEditView extends FrameLayout {
    public interface OnCutViewListener {
        void onCutCancel();

        void onCutFinish(Uri uri);
    }

    private OnCutViewListener listener;
    private Bitmap bitmap;
    private final CropArea area;

    public CutEditView(Context context) {
        super(context);
        setBackgroundColor(getResources().getColor(R.color.square_canvas_bg));
        // Being clickable makes the view consume taps that miss its children, so they don't reach
        // views underneath.
        setClickable(true);
        area = new CropArea(context);
        int barHeight = (int) (56 * getResources().getDisplayMetrics().density);
        // Both -1 values are MATCH_PARENT; the bottom margin stops the crop area from sitting
        // under the 56dp button bar.
        LayoutParams areaParams = new LayoutParams(-1, -1);
        areaParams.bottomMargin = barHeight;
        addView(area, areaParams);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundResource(R.color.square_bar);
        bar.addView(button(context, R.string.square_cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        }), new LinearLayout.LayoutParams(0, -1, 1));
        bar.addView(button(context, R.string.square_ok, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishCrop();
            }
        }), new LinearLayout.LayoutParams(0, -1, 1));
        LayoutParams barParams = new LayoutParams(-1, barHeight);
        barParams.gravity = Gravity.BOTTOM;
        addView(bar, barParams);
    }

    private static TextView button(Context context, int text, OnClickListener click) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(context.getResources().getColor(R.color.square_bar_text));
        view.setOnClickListener(click);
        return view;
    }

    public void setCropBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The reset comes before invalidate so the next draw shows a box covering the whole new
        // bitmap; reset does nothing while the bitmap is null.
        area.reset();
        area.invalidate();
    }

    public void setOnCutViewListener(OnCutViewListener listener) {
        this.listener = listener;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by cancelling; every other key returns false and is left unhandled
        // here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancel();
            return true;
        }
        return false;
    }

    private void cancel() {
        if (listener != null) {
            listener.onCutCancel();
        }
    }

    private void finishCrop() {
        // With no usable bitmap or no listener there is nothing to save or report, so this falls
        // back to cancel, which itself does nothing when the listener is null.
        if (bitmap == null || bitmap.isRecycled() || listener == null) {
            cancel();
            return;
        }
        RectF c = area.crop;
        // Rounds the box to whole pixels and clamps it inside the bitmap. For example, on a
        // 1000x800 bitmap a box at left 950.4 with width 80 gives left 950 and width min(50, 80) =
        // 50.
        int left = Math.max(0, Math.round(c.left));
        int top = Math.max(0, Math.round(c.top));
        int width = Math.min(bitmap.getWidth() - left, Math.round(c.width()));
        int height = Math.min(bitmap.getHeight() - top, Math.round(c.height()));
        // The millisecond timestamp gives each save its own file name in the cache directory.
        File file = new File(getContext().getCacheDir(), "SquareArt_" + System.currentTimeMillis() + ".jpg");
        try {
            // Math.max(1, …) keeps createBitmap from getting a zero size, which it rejects with
            // IllegalArgumentException.
            Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, Math.max(1, width), Math.max(1, height));
            FileOutputStream out = new FileOutputStream(file);
            try {
                cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // Any exception while cropping, opening or writing the file ends in cancel instead of
            // a finish call.
            cancel();
            return;
        }
        // Reached only after the stream is closed, so the Uri points at a fully written JPEG.
        listener.onCutFinish(Uri.fromFile(file));
    }

    /** Draws the photo fitted in the view, dims it outside the box and moves or sizes the box. */
    private class CropArea extends View {
        /**
         * The box is held in bitmap pixel coordinates, not view coordinates, which is why
         * finishCrop can cut with it directly.
         */
        final RectF crop = new RectF();
        private final Paint dim = new Paint();
        private final Paint frame = new Paint();
        /**
         * toView maps bitmap pixels to view pixels and toBitmap is its inverse; fit recomputes
         * both on each draw and touch, so a size change needs no extra step.
         */
        private final Matrix toView = new Matrix();
        private final Matrix toBitmap = new Matrix();
        /**
         * The corner being dragged, 0 to 3, or -1 when a drag moves the whole box. It is set on
         * ACTION_DOWN and cleared by any action other than down or move.
         */
        private int corner = -1;
        /**
         * The last touch point in bitmap coordinates, so each move applies only the change since
         * the previous event.
         */
        private float lastX;
        private float lastY;

        CropArea(Context context) {
            super(context);
            dim.setColor(0x99000000);
            frame.setColor(Color.WHITE);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        }

        void reset() {
            if (bitmap != null) {
                crop.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
        }

        private void fit() {
            // CENTER keeps the aspect ratio and centres the bitmap. For example, a 2000x1000
            // bitmap in a 1000x1000 view scales by 0.5 and sits 250 px from the top and from the
            // bottom.
            toView.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            toView.invert(toBitmap);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A width of zero means the view has not been laid out yet, and fitting into an empty
            // rectangle would give a degenerate matrix.
            if (bitmap == null || bitmap.isRecycled() || getWidth() == 0) {
                return;
            }
            fit();
            canvas.drawBitmap(bitmap, toView, null);
            RectF box = new RectF();
            toView.mapRect(box, crop);
            RectF img = new RectF();
            toView.mapRect(img, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            // Four rectangles dim the image around the box: full-width bands above and below it,
            // then side pieces only between the box's top and bottom, so no area is darkened
            // twice.
            canvas.drawRect(img.left, img.top, img.right, box.top, dim);
            canvas.drawRect(img.left, box.bottom, img.right, img.bottom, dim);
            canvas.drawRect(img.left, box.top, box.left, box.bottom, dim);
            canvas.drawRect(box.right, box.top, img.right, box.bottom, dim);
            canvas.drawRect(box, frame);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (bitmap == null) {
                return false;
            }
            fit();
            float[] p = {event.getX(), event.getY()};
            // Touches are mapped into bitmap pixels so that slop, limits and the box all share one
            // unit.
            toBitmap.mapPoints(p);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    corner = nearestCorner(p[0], p[1]);
                    lastX = p[0];
                    lastY = p[1];
                    return true;
                case MotionEvent.ACTION_MOVE:
                    drag(p[0] - lastX, p[1] - lastY);
                    lastX = p[0];
                    lastY = p[1];
                    invalidate();
                    return true;
                default:
                    corner = -1;
                    return true;
            }
        }

        /** 0..3 = left-top, right-top, right-bottom, left-bottom when within a tenth of the picture; else -1 (move). */
        private int nearestCorner(float x, float y) {
            // Slop is a tenth of the longer bitmap side. For example, a 1200 px side gives 120, so
            // a touch within 120 px of a corner on both axes grabs it. Corners are checked in
            // order, so on a small box the first match wins.
            float slop = Math.max(bitmap.getWidth(), bitmap.getHeight()) / 10f;
            float[][] corners = {{crop.left, crop.top}, {crop.right, crop.top}, {crop.right, crop.bottom}, {crop.left, crop.bottom}};
            for (int i = 0; i < 4; i++) {
                if (Math.abs(corners[i][0] - x) < slop && Math.abs(corners[i][1] - y) < slop) {
                    return i;
                }
            }
            return -1;
        }

        private void drag(float dx, float dy) {
            // min is the smallest allowed box side, the same tenth of the longer side used as the
            // corner slop.
            float min = Math.max(bitmap.getWidth(), bitmap.getHeight()) / 10f;
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            if (corner == -1) {
                // The move delta is clamped so the box stays inside the bitmap; with left at 10, a
                // dx of -30 becomes -10.
                dx = Math.max(-crop.left, Math.min(w - crop.right, dx));
                dy = Math.max(-crop.top, Math.min(h - crop.bottom, dy));
                crop.offset(dx, dy);
                return;
            }
            // Corners 0 and 3 drive the left edge and 1 and 2 the right; each edge stays within
            // the bitmap and at least min away from the opposite edge.
            if (corner == 0 || corner == 3) {
                crop.left = Math.max(0, Math.min(crop.right - min, crop.left + dx));
            } else {
                crop.right = Math.min(w, Math.max(crop.left + min, crop.right + dx));
            }
            // Corners 0 and 1 drive the top edge and 2 and 3 the bottom, clamped the same way as
            // the sides.
            if (corner == 0 || corner == 1) {
                crop.top = Math.max(0, Math.min(crop.bottom - min, crop.top + dy));
            } else {
                crop.bottom = Math.min(h, Math.max(crop.top + min, crop.bottom + dy));
            }
        }
    }
}
